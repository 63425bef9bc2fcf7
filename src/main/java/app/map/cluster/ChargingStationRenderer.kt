/*
 * Draws charging stations on a Google map through the clustering library. Groups of three or more
 * stations become one bubble with a count. A single station becomes a marker that shows the power
 * of its strongest charge point, tinted red when it has a fault report and green otherwise. Each
 * kind of icon comes from filling one inflated view and rasterizing it with its own IconGenerator,
 * so every render call overwrites these two shared views before it calls makeIcon. The marker
 * drawn for a station is stored back on its StationClusterItem.
 */
package app.map.cluster

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import app.core2.ViewBinder
import app.core2.ViewUtils
import com.google.android.gms.maps.model.MarkerOptions
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.BitmapDescriptor
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.Marker
import com.google.maps.android.clustering.Cluster
import com.google.maps.android.clustering.ClusterManager
import com.google.maps.android.clustering.view.DefaultClusterRenderer
import de.ralvatia.R
import com.google.maps.android.ui.IconGenerator
import androidx.core.content.res.ResourcesCompat

class ChargingStationRenderer(val activity: Activity, map: GoogleMap?, clusterManager: ClusterManager<StationClusterItem>?) : DefaultClusterRenderer<StationClusterItem>(activity, map, clusterManager) {

    val clusterIconGenerator = IconGenerator(activity)
    val markerIconGenerator = IconGenerator(activity)
    val clusterView = LayoutInflater.from(activity).inflate(R.layout.charging_station_cluster, null)
    val markerView = LayoutInflater.from(activity).inflate(R.layout.charging_station_marker, null)


    init {
        // With a minimum of 3, one or two nearby stations are drawn as separate markers rather
        // than as a cluster.
        setMinClusterSize(3)
        // Replaces the generator's default bubble background so that only the inflated layout
        // shows in the icon.
        clusterIconGenerator.setBackground(ResourcesCompat.getDrawable(activity.resources, R.drawable.none, activity.theme))
        clusterIconGenerator.setTextAppearance(activity, R.style.MarkerTextLight)
        clusterIconGenerator.setContentView(clusterView)

        markerIconGenerator.setBackground(ResourcesCompat.getDrawable(activity.resources, R.drawable.none, activity.theme))
        markerIconGenerator.setTextAppearance(activity, R.style.MarkerTextLight)
        markerIconGenerator.setContentView(markerView)
    }


    override fun getDescriptorForCluster(cluster: Cluster<StationClusterItem>): BitmapDescriptor {
        // The text must be bound before makeIcon, which captures the view's current state; for
        // example, a cluster of 7 items shows 7.
        ViewBinder.bindText(clusterView.findViewById<TextView>(R.id.markerCount), cluster.items.size.toString())
        return BitmapDescriptorFactory.fromBitmap(clusterIconGenerator.makeIcon())
    }

    override fun onBeforeClusterItemRendered(item: StationClusterItem, markerOptions: MarkerOptions) {
        val station = item.station
        val isDirty = item.station.getGoingElectricData().hasFaultReport()
        // Picks the charge point with the largest power: powers of 11, 22 and 50 yield the 50 one.
        // A station without charge points leaves the label empty.
        val cp = station.chargePoints.maxByOrNull { it.power }
        val kw = cp?.powerText ?: ""
        val contentWrapper = markerView.findViewById<View>(R.id.contentWrapper)
        val anchor = markerView.findViewById<ImageView>(R.id.anchor)
        ViewBinder.bindChildText(markerView, R.id.kwView, kw)

        // Set for every item, so a red tint left by a faulty station never carries over to the
        // next marker drawn from the same view.
        val colorFilter = ViewUtils.createColorFilter(activity, if (isDirty) R.color.red else R.color.green_500)
        contentWrapper.background.setColorFilter(colorFilter)
        anchor.drawable.colorFilter = colorFilter

        markerOptions.icon(BitmapDescriptorFactory.fromBitmap(markerIconGenerator.makeIcon())).position(station.latLng)
    }

    override fun onClusterItemRendered(clusterItem: StationClusterItem, marker: Marker) {
        super.onClusterItemRendered(clusterItem, marker)
        // Keeps a reference so that code holding the item can reach its map marker.
        clusterItem.marker = marker
    }
}
