/*
 * Request body for a charging-stops search, serialized with Gson under the SerializedName keys.
 * The constructor copies the battery start, battery end and search text from the route. It maps
 * each tariff id through Chargeprice.goingElectricTariffMap to a chargecard number, and an id
 * missing from that map becomes null. The user's coordinates stay 0.0 until setUserLatLon receives
 * a non-null location. isValidSearch checks only the search text.
 */
package app.models.api

import android.location.Location
import android.text.TextUtils
import app.models.ElectricRoute
import app.core2.ListUtil
import com.google.gson.annotations.SerializedName

class PostChargingStopsParams(
    route: ElectricRoute,
    vehicleId: String,
    tariffs: List<String>,
    plugtypes: List<Int>,
    consumption: Double
) {
    @SerializedName("lat")
    var lat = 0.0

    @SerializedName("lon")
    var lon = 0.0

    @SerializedName("battery_start")
    private val batteryStart: Int

    @SerializedName("battery_end")
    private var batteryEnd = 0

    @SerializedName("vehicle_id")
    private val vehicleId: String

    @SerializedName("chargecards")
    private var chargecards: List<Int?> = ArrayList()

    @SerializedName("plugtypes")
    private var plugtypes: List<Int>? = null

    @SerializedName("consumption")
    private val consumption: Double

    @SerializedName("searchText")
    private val searchText: String?
    fun has(s: String?): Boolean {
        return !TextUtils.isEmpty(s)
    }

    val isValidSearch: Boolean
        get() = has(searchText)

    /**
     * A null location keeps the previous coordinates rather than clearing them.
     */
    fun setUserLatLon(location: Location?) {
        if (location != null) {
            lat = location.latitude
            lon = location.longitude
        }
    }

    fun has(list: List<*>?): Boolean {
        return ListUtil.isNotEmpty(list)
    }

    init {
        batteryStart = route.socStart
        batteryEnd = route.socEnd
        this.vehicleId = vehicleId
        if (tariffs.isNotEmpty()) {
            chargecards = tariffs.map { Chargeprice.goingElectricTariffMap[it] }
        }
        this.plugtypes = plugtypes
        this.consumption = consumption
        searchText = route.searchText.searchText
    }
}
