/*
 * Draws fuel stations on a Google map. Each cluster appears as the bubble of its cheapest priced
 * station with a station count, and each single station appears as the same bubble without a
 * count. Both paths run through bindStation. It fills one shared inflated view and colors it by
 * comparing the price with cheap and expensive thresholds set from outside. It then rasterizes the
 * view with the IconGenerator. New markers get the icon through MarkerOptions, while
 * onClusterUpdated updates existing ones in place.
 */
package app.map.cluster

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.res.ResourcesCompat
import app.core2.AppLog
import app.models.station.Station
import com.google.android.gms.maps.model.MarkerOptions
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.Marker
import com.google.maps.android.clustering.Cluster
import com.google.maps.android.clustering.ClusterManager
import com.google.maps.android.clustering.view.DefaultClusterRenderer
import de.ralvatia.R
import com.google.maps.android.ui.IconGenerator

class StationClusterRenderer(val context: Context, map: GoogleMap?, clusterManager: ClusterManager<StationClusterItem>?) : DefaultClusterRenderer<StationClusterItem>(context, map, clusterManager) {
    /**
     * Both thresholds start at 0 and bindStation compares them by exact equality. Until the
     * setters run, no real price matches them.
     */
    private var cheapPrice: Float = 0F
    private var expensivePrice: Float = 0F
    val iconGenerator = IconGenerator(context)

    val stationCluster: View = LayoutInflater.from(context).inflate(R.layout.station_cluster, null)
    val cheapestStationView = stationCluster.findViewById<View>(R.id.cheapest_station)
    val anchor: ImageView = stationCluster.findViewById(R.id.anchor)
    val stationCount: TextView = stationCluster.findViewById(R.id.station_count)

    init {
        // Any two or more nearby stations may merge into one cluster bubble.
        setMinClusterSize(2)
        iconGenerator.setContentView(stationCluster)
        iconGenerator.setBackground(ResourcesCompat.getDrawable(context.resources, R.drawable.none, context.theme))
        iconGenerator.setTextAppearance(context, R.style.MarkerTextLight)
    }

    override fun onBeforeClusterRendered(cluster: Cluster<StationClusterItem>, markerOptions: MarkerOptions) {
        bindStation(cheapestStation(cluster), cluster, markerOptions)
    }

    override fun onClusterRendered(cluster: Cluster<StationClusterItem>, marker: Marker) {
        super.onClusterRendered(cluster, marker)
    }

    override fun onClusterUpdated(cluster: Cluster<StationClusterItem>, marker: Marker) {
        bindStation(cheapestStation(cluster), cluster, marker = marker)
    }

    fun cheapestStation(cluster: Cluster<StationClusterItem>): Station {
        // Unpriced items are dropped before taking the minimum: prices of 1.799, 1.759 and one
        // unpriced item give the 1.759 station. If no item has a price, an empty Station is bound.
        return cluster.items.filter { it?.price != Float.MAX_VALUE }.filterNotNull().minByOrNull { it.price }?.station ?: Station()
    }

    override fun onBeforeClusterItemRendered(item: StationClusterItem, markerOptions: MarkerOptions) {
        bindStation(item.station, markerOptions = markerOptions)
    }

    override fun onClusterItemRendered(clusterItem: StationClusterItem, marker: Marker) {
        super.onClusterItemRendered(clusterItem, marker)
    }

    fun bindStation(station: Station?, cluster: Cluster<StationClusterItem>? = null, markerOptions: MarkerOptions? = null, marker: Marker? = null) {
        if (station != null) {
            val fuelPrice = station.getFuelPrice()
            // Null for text that is not a number; null never equals a threshold, so such a price
            // falls through to orange.
            val fp = fuelPrice.toFloatOrNull()
            val color = ResourcesCompat.getColor(
                context.resources, when (fp) {
                    // Checked first, so when both thresholds hold the same value a matching price
                    // turns green.
                    cheapPrice -> R.color.backgroundGreen
                    expensivePrice -> R.color.backgroundRed
                    else -> R.color.backgroundOrange
                }, context.theme)
            val background =
                ResourcesCompat.getDrawable(context.resources, R.drawable.background_rounded_8dp, context.theme)
            background?.setTint(color)
            cheapestStationView.background = background
            anchor.drawable.setTint(color)
            // Without a cluster the count is 1 and its label is hidden, which is how single
            // markers differ from clusters.
            val count = cluster?.items?.size ?: 1
            stationCount.visibility = if (count > 1) View.VISIBLE else View.GONE
            stationCount.text = count.toString()
            stationCluster.findViewById<TextView>(R.id.name).setText(station.name)
            // The last digit of the price is shown in its own view
            stationCluster.findViewById<TextView>(R.id.price).text =
                fuelPrice.substring(0, fuelPrice.length - 1).replace('.', ',')
            // Together with the line above, this splits 1.799 into 1,79 and a trailing 9.
            stationCluster.findViewById<TextView>(R.id.price9).text = fuelPrice.substring(fuelPrice.length - 1)

            try {
                // makeIcon runs only after all the bindings above because it captures the shared
                // view as it stands. The callers here pass either markerOptions or marker, so only
                // one of these two lines acts.
                markerOptions?.icon(BitmapDescriptorFactory.fromBitmap(iconGenerator.makeIcon()))?.position(station.latLng)
                marker?.setIcon(BitmapDescriptorFactory.fromBitmap(iconGenerator.makeIcon()))
            } catch (e: Exception) {
                AppLog.logException(this, e)
            }
            // Runs outside the try, so an existing marker still moves even when its icon could not
            // be rebuilt.
            marker?.setPosition(station.latLng)
        }
    }

    /**
     * Thresholds only affect icons bound afterwards; markers already drawn keep their color until
     * bindStation runs for them again.
     */
    fun setCheapPrice(y: Float) {
        cheapPrice = y
    }

    fun setExpensivePrice(z: Float) {
        expensivePrice = z
    }
}
