/*
 * Collects routing options and renders them as a query string. Key, algorithm and both points are
 * always written, and every other option only when it differs from a fixed value.
 */
package app.models.api

class GetGraphhopperRouteParams {

    private val apiKey = "YOUR_GRAPHHOPPER_API_KEY"
    var startPoint = ""
    var endPoint = ""
    var algorithm = "alternative_route"
    var alternativeRouteNumber = 2
    var maxWeightFactor = 1.6
    var maxShareFactor = 0.40
    var encodePoints = false
    var includeInstruction = false

    /**
     * With the defaults, max_paths is left out because 2 matches, while max_weight_factor=1.6,
     * max_share_factor=0.4, points_encoded=false and instructions=false are all written.
     */
    fun getQuery(): String {
        val key = "key=$apiKey&"
        val algo = "algorithm=$algorithm&"
        val altRoute =
            if (alternativeRouteNumber == 2) "" else "alternative_route.max_paths=$alternativeRouteNumber&"
        val maxWeight =
            if (maxWeightFactor == 1.4) "" else "alternative_route.max_weight_factor=$maxWeightFactor&"
        val maxShare =
            if (maxShareFactor == 0.60) "" else "alternative_route.max_share_factor=$maxShareFactor&"
        val points = if (encodePoints) "" else "points_encoded=$encodePoints&"
        val instruction = if (includeInstruction) "" else "instructions=$includeInstruction&"
        return key + algo + altRoute + maxWeight + maxShare + points + instruction + "point=$startPoint&point=$endPoint"
    }

    companion object
}
