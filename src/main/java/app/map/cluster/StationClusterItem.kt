/*
 * Wraps a Station as a clustering item with a fixed position, a title taken from the station name,
 * and a price used for ranking.
 */
package app.map.cluster

import app.models.station.Station
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.Marker

class StationClusterItem(
    lat: Double = 0.0,
    lng: Double = 0.0,
    val station: Station = Station(),
    private val snippet: String = "")
    : com.google.maps.android.clustering.ClusterItem {

    private val latLng: LatLng = LatLng(lat, lng)

    var marker: Marker? = null

    val price: Float
        get() {
            // The placeholder maps to Float.MAX_VALUE, so unpriced stations sort last. Any other
            // text that is not a number makes toFloat throw NumberFormatException.
            return if (station.getFuelPrice() != "-.---") station.getFuelPrice().toFloat() else Float.MAX_VALUE
        }

    override fun getSnippet(): String = snippet

    override fun getPosition(): LatLng = latLng

    override fun getTitle(): String = station.name ?: ""

}
