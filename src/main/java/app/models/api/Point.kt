/*
 * Geometry of a path: a type label and nested coordinate lists.
 */
package app.models.api

import androidx.compose.runtime.internal.StabilityInferred

@StabilityInferred(parameters = 0)
class Point {
    val type: String = ""
    val coordinates: ArrayList<ArrayList<Double>> = ArrayList()
}
