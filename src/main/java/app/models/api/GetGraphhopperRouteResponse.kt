/*
 * Holds a routing reply as a list of paths, each with distance, time, a bounding box and nested
 * coordinate lists.
 */
package app.models.api

class GetGraphhopperRouteResponse : ApiResponse() {

    val paths = ArrayList<Path>()

    class Path {
        var distance = 0.0
            private set

        var time = 0L
            private set

        val bbox = ArrayList<Double>()
        val points = Point()
    }

    class Point {
        val type = ""
        val coordinates = ArrayList<ArrayList<Double>>()
    }
}
