package app.map.cluster

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import app.core2.ViewBinder
import app.core2.ViewUtils2
import com.google.android.gms.maps.model.MarkerOptions
import de.ralvatia.R
import z9.b_2
import androidx.core.content.res.ResourcesCompat

/**
 * Cluster and single-station icons each have their own generator and inflated view, so styling one
 * never leaks into the other.
 */
class ChargingStationRenderer(val activity: Activity, map: p5.c_2, clusterManager: s9.c_2<StationClusterItem>) : u9.b_2<StationClusterItem>(activity, map, clusterManager) {

    val clusterIconGenerator = b_2(activity)
    val markerIconGenerator = b_2(activity)
    val clusterView = LayoutInflater.from(activity).inflate(R.layout.charging_station_cluster, null)
    val markerView = LayoutInflater.from(activity).inflate(R.layout.charging_station_marker, null)


    init {
        // Clusters of 3 or more items are drawn as clusters.
        T(3)
        clusterIconGenerator.e(ResourcesCompat.getDrawable(activity.resources, R.drawable.none, activity.theme))
        clusterIconGenerator.k(activity, R.style.MarkerTextLight)
        clusterIconGenerator.h(clusterView)

        markerIconGenerator.e(ResourcesCompat.getDrawable(activity.resources, R.drawable.none, activity.theme))
        markerIconGenerator.k(activity, R.style.MarkerTextLight)
        markerIconGenerator.h(markerView)
    }


    override fun J(cluster: s9.a_2<StationClusterItem>): r5.a_2 {
        // The shared cluster view is rebound before each render, so the icon is taken right after
        // setting the count.
        ViewBinder.bindText(clusterView.findViewById<TextView>(R.id.markerCount), cluster.c().size.toString())
        return r5.b_2.a(clusterIconGenerator.c())
    }

    override fun N(item: StationClusterItem, markerOptions: MarkerOptions) {
        val station = item.station
        val isDirty = item.station.goingElectricData.hasFaultReport()
        // The highest-power charge point supplies the label; with no charge points the label is
        // empty.
        val cp = station.chargePoints.maxByOrNull { it.power }
        val kw = cp?.powerText ?: ""
        val contentWrapper = markerView.findViewById<View>(R.id.contentWrapper)
        val anchor = markerView.findViewById<ImageView>(R.id.anchor)
        ViewBinder.bindChildText(markerView, R.id.kwView, kw)

        // Stations with a fault report are tinted red, all others green, on both the bubble and
        // the anchor.
        val colorFilter = ViewUtils2.createColorFilter(activity, if (isDirty) R.color.red else R.color.green_500)
        contentWrapper.background.setColorFilter(colorFilter)
        anchor.drawable.colorFilter = colorFilter

        markerOptions.i0(r5.b_2.a(markerIconGenerator.c())).m0(station.latLng)
    }

    override fun P(clusterItem: StationClusterItem, marker: r5.c_2) {
        super.P(clusterItem, marker)
        // Keeps the created marker on the item so it can be updated later.
        clusterItem.marker = marker
    }
}
