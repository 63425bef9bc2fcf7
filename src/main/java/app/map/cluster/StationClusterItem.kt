package app.map.cluster

import app.models.station.Station
import com.google.android.gms.maps.model.LatLng
import r5.c_2

class StationClusterItem(
    lat: Double = 0.0,
    lng: Double = 0.0,
    val station: Station = Station(),
    val snippet: String = "")
    : s9.b_2 {

    /**
     * Position comes from the constructor arguments, not from the station.
     */
    private val latLng: LatLng = LatLng(lat, lng)

    var marker: c_2? = null

    val price: Float
        get() {
            // "-.---" marks a missing price and maps to MAX_VALUE so it sorts last; any other
            // unparsable text throws here.
            return if (station.fuelPrice != "-.---") station.fuelPrice.toFloat() else Float.MAX_VALUE
        }

    override fun a(): String = snippet

    override fun getPosition(): LatLng = latLng

    override fun getTitle(): String = station.name ?: ""

}
