/*
 * Pairs a fuel id with a price threshold; both default to -1.
 */
package app.models.profile

import com.google.gson.annotations.SerializedName

class FuelIdToPriceThreshold(
    @SerializedName("fuelId")
    var fuelId: Int = -1,
    @SerializedName("threshold")
    var threshold: Float = -1f)
