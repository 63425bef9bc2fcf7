/*
 * Shows an electric route as a list with a start row, one row per charging stop and an end row.
 * getItemCount adds two to the number of stops. getItemViewType marks position 0 as start, the
 * last position as end and all others as station, and onCreateViewHolder builds the matching
 * holder. onBindViewHolder then fills each holder from the route, and tapping a station row opens
 * its details through the activity.
 */
package app.search

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.activities.main.MainActivity
import app.models.ElectricRoute
import app.models.api.PostChargingStopsResponse
import de.ralvatia.R
import kotlin.math.roundToInt

class ChargingStopsAdapter(private val route: ElectricRoute, private val activity: MainActivity) : RecyclerView.Adapter<ChargingStopsAdapter.StopViewHolder>() {

    /**
     * Every row type is built on the same inflated layout, so these shared views are looked up
     * once per holder and binding only writes to them.
     */
    abstract class StopViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val layout: RelativeLayout
        val icon: ImageView
        val titleView: TextView
        val distanceView: TextView
        val timeView: TextView
        val separator: ImageView

        init {
            layout = view.findViewById(R.id.charging_stop_layout)
            icon = view.findViewById(R.id.imageView)
            titleView = view.findViewById(R.id.title_text_view)
            distanceView = view.findViewById(R.id.distance_text_view)
            timeView = view.findViewById(R.id.time_text_view)
            separator = view.findViewById(R.id.charging_stop_separator)
        }
    }

    inner class StartViewHolder(view: View) : StopViewHolder(view) {
        val socView: TextView = view.findViewById(R.id.soc_text_view)
    }

    inner class EndViewHolder(view: View) : StopViewHolder(view) {
        val socView: TextView = view.findViewById(R.id.soc_text_view)
    }

    inner class StationViewHolder(view: View) : StopViewHolder(view) {
        val nameView: TextView = view.findViewById(R.id.name_text_view)
        val chargingView: TextView = view.findViewById(R.id.charging_text_view)
    }

    private val viewTypeStart = 0
    private val viewTypeStation = 1
    private val viewTypeEnd = 2

    /**
     * Gives hours and minutes and leaves out a zero part: 135 gives "2 h 15 " plus the localized
     * minutes word, 60 gives "1 h " with a trailing space, 45 gives a leading space, 0 gives a
     * single space and null gives an empty string.
     */
    private fun formatDuration(minutes: Int?): String {
        if (minutes != null) {
            val h = minutes / 60
            val min = minutes % 60
            return (if (h > 0) "$h h" else "") + " " + if (min > 0) "$min ${activity.getString(R.string.minutes)}"
            else ""
        }
        return ""
    }

    private fun isFirstPosition(position: Int): Boolean {
        return position == 0
    }

    private fun isLastPosition(position: Int): Boolean {
        return position == itemCount - 1
    }

    /**
     * Holders are recycled, so each branch sets the views it uses, and the station branch makes
     * the layout and name visible again every time.
     */
    override fun onBindViewHolder(holder: StopViewHolder, position: Int) {
        when (holder) {
            is StartViewHolder -> {
                holder.icon.setImageResource(R.drawable.flag_outlined)
                holder.titleView.text = String.format(activity.getString(R.string.charging_stop_starting_point), route.routeStart.searchText)
                holder.distanceView.text = String.format(
                    activity.getString(R.string.charging_stop_distance),
                    route.chargingStopStartPoint.distance.roundToInt()
                )
                holder.timeView.text = String.format(
                    activity.getString(R.string.charging_stop_time),
                    formatDuration(route.chargingStopStartPoint.minutes)
                )
                // The battery value is rounded to a whole percent, so 79.6 shows as "80 %".
                holder.socView.text = "" + route.chargingStopStartPoint.battery.roundToInt() + " %"
            }
            is EndViewHolder -> {
                holder.icon.setImageResource(R.drawable.flag_filled)
                holder.titleView.text = String.format(activity.getString(R.string.charging_stop_ending_point), route.routeEnd.searchText)
                holder.socView.text = "" + route.chargingStopEndPoint.battery.roundToInt() + " %"
                // Only the end row hides its separator, so no line is drawn below the last row.
                holder.separator.visibility = View.GONE
            }
            else -> {
                holder as StationViewHolder

                holder.layout.visibility = View.VISIBLE
                holder.nameView.visibility = View.VISIBLE
                holder.icon.setImageResource(R.drawable.charging_station)

                // Position 0 is the start row, so station row p reads chargingStops[p - 1]. With
                // three stops, positions 1 to 3 read indices 0 to 2, and position 4 is the end
                // row.
                val chargingStops: PostChargingStopsResponse.ChargingStops = route.chargingStops[position - 1]
                // The title, city and click listener are set only when the stop has a station.
                chargingStops.station?.let { station ->
                    holder.titleView.text = station.name.toString()
                    holder.nameView.text = station.city.toString()
                    holder.layout.setOnClickListener {
                        activity.showStationDetails(station)
                    }
                }
                holder.distanceView.text = String.format(activity.getString(R.string.charging_stop_distance), chargingStops.distance.roundToInt())
                holder.timeView.text = String.format(activity.getString(R.string.charging_stop_time), formatDuration(chargingStops.minutes))
                holder.chargingView.text = String.format(
                    activity.getString(R.string.charging_stop_battery_charge),
                    chargingStops.batteryMin.roundToInt(),
                    chargingStops.batteryMax.roundToInt()
                )
            }

        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): StopViewHolder {
        // Each view type inflates the same layout, and only the holder class differs. Any type
        // other than start or station gives an end holder.
        val v = LayoutInflater.from(parent.context).inflate(R.layout.charging_stop_view_holder, parent, false)
        return when (viewType) {
            viewTypeStart -> StartViewHolder(v)
            viewTypeStation -> StationViewHolder(v)
            else -> EndViewHolder(v)
        }
    }

    override fun getItemCount(): Int {
        // Counts the start and end rows as well, so a route without stops still shows two rows.
        return route.chargingStops.size + 2
    }

    override fun getItemViewType(position: Int): Int {
        // The first-position test runs before the last-position test. Since itemCount is never
        // below two, the two never match the same position.
        return when {
            isFirstPosition(position) -> viewTypeStart
            isLastPosition(position) -> viewTypeEnd
            else -> viewTypeStation
        }

    }
}
