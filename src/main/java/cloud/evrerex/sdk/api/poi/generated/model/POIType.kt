/*
 * Lists the two point-of-interest kinds, and Gson and Moshi map each one to its capitalized
 * string.
 */
package cloud.evrerex.sdk.api.poi.generated.model

import com.google.gson.annotations.SerializedName
import com.squareup.moshi.Json

/**
*
* Values: GasStation,SpeedCamera
*/
enum class POIType(val value: String) {

    @SerializedName("GasStation")
    @Json(name = "GasStation")
    GASSTATION("GasStation"),
    @SerializedName("SpeedCamera")
    @Json(name = "SpeedCamera")
    SPEEDCAMERA("SpeedCamera");
}
