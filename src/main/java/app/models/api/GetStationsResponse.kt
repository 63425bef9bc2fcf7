/*
 * Holds a list of stations, a location id and recommendations keyed by charging power, all taken
 * from a stations reply. sortStationList sorts the list in place with the comparator for the sort
 * mode, then passes the whole response to StationFilter. It returns the same object, so calls can
 * be chained. getStations substitutes a fresh empty list when the payload's list is null.
 */
package app.models.api

import app.models.station.Station
import app.core2.ListUtil
import com.google.gson.annotations.SerializedName
import java.util.Collections
import enums.PowerSource
import enums.SortMode
import sorting.StationComparators
import app.stations.StationFilter

open class GetStationsResponse : ApiResponse() {
    var payload = Payload()
    val locationId: Int
        get() = payload!!.locationId

    fun hasStations(): Boolean {
        return !getStations()!!.isEmpty()
    }

    fun getStations(): ArrayList<Station?>? {
        return if (payload!!.stations != null) payload!!.stations else ArrayList()
    }

    fun sortStationList(
        powerSource: PowerSource?,
        sortMode: SortMode?
    ): GetStationsResponse {
        Collections.sort(
            getStations(),
            StationComparators.forSortMode(sortMode)
        )
        StationFilter().filterResponse(this)
        return this
    }

    val recommendation: Recommendation
        get() = if (!ListUtil.isEmpty(payload!!.recommendations)) {
            ArrayList(
                payload!!.recommendations.values
            )[0]
        } else Recommendation()

    fun getRecommendation(chargingPower: Int): Recommendation? {
        return payload!!.recommendations[chargingPower]
    }

    inner class Payload {
        @SerializedName("location_id")
        var locationId = 0
        var stations: ArrayList<Station?>? = ArrayList<Station?>()
        val recommendations: Map<Int, Recommendation> = HashMap()
    }
}
