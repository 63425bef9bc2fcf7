/*
 * Holds one path from a routing response, filled by deserialization: distance, time, bounding box
 * and points.
 */
package app.models.api

import androidx.compose.runtime.internal.StabilityInferred
import com.google.gson.annotations.SerializedName

@StabilityInferred(parameters = 0)
class Path {
    var distance = 0.0
        private set
    var time: Long = 0L
        private set

    /**
     * Read from the JSON key "bbox".
     */
    @SerializedName("bbox")
    val boundingBox: ArrayList<Double> = ArrayList()

    val points: Point = Point()
}
