/*
 * Shows details for an electric charging station: it picks a charge point, shows its energy,
 * power, charge time and tariffs, and lets the user set either a charge range (with a selected
 * vehicle) or a charge duration (without one). Each response goes through onDownloaded, which
 * clears the adapters and calls populateDetails; that method chooses the charge point, fills the
 * texts and rebuilds the charge point and tariff adapters. Picking a point, a duration or a range
 * can call requestStationDetails, so the new response runs the same path again. selectedIndex and
 * needsSelection keep the choice across downloads until hideDetails resets them.
 */
package app.stationdetails

import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import androidx.compose.runtime.internal.StabilityInferred
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.api2.ApiClient
import app.activities.main.MainActivity
import app.models.api.GetStationDetailsParams
import app.models.api.GetStationResponse
import app.models.station.electric.ChargePoint
import app.views.ExpandableHeightRecyclerView
import com.google.android.material.slider.RangeSlider
import com.google.android.material.slider.setCustomThumbDrawable
import app.core2.AppLog
import app.core2.DelayedRunner
import app.core2.PageType
import app.core2.ViewUtils
import de.ralvatia.R
import app.obtevia.ChargeDurationDialog
import kotlin.math.roundToInt
import tracking.AnalyticsTracker

/*
 * Displays details for electric stations
 */
@StabilityInferred(parameters = 0)
class ElectricStationDetails(activity: MainActivity) : StationDetailsView(activity) {

    val root: ViewGroup = activity.findViewById(R.id.electric_station_details)
    private val scrollView = root.rootView.findViewById<ScrollView>(R.id.stationDetailsScrollView)

    private var host = activity.searchController
    val carrierText: TextView = root.findViewById(R.id.network_textview)
    val chargePointsList: RecyclerView = root.findViewById(R.id.charge_points_recyclerview)
    val chargeRangeView: LinearLayout = root.findViewById(R.id.charge_range_view)
    val chargeRangeText: TextView = root.findViewById(R.id.charge_range_details_textview)
    val chargeRangeSlider: RangeSlider = root.findViewById(R.id.charge_range_details_slider)
    private val chargeDurationView: LinearLayout = root.findViewById(R.id.charge_duration_view)
    private val chargeDurationText: TextView = findViewById(R.id.charge_duration_textview)
    private val powerSlider: ChargeDurationDialog = ChargeDurationDialog(activity)
    private val chargingPowerText: TextView = root.findViewById(R.id.charging_power_textview)
    private val chargingTimeText: TextView = root.findViewById(R.id.charging_time_textview)
    private val tariffEditButton: TextView = root.findViewById(R.id.tariff_edit_button)
    val stationTariffsList: ExpandableHeightRecyclerView = root.findViewById(R.id.station_tariffs_recyclerview)

    private var chargePointAdapter: ChargePointAdapter? = null
    private var priceAdapter: TariffAdapter? = null
    /**
     * Index into station.chargePoints, not into the plug-filtered list; -1 means no charge point
     * matched the plug filter, and methods here test for it before indexing.
     */
    private var selectedIndex = 0
    private lateinit var selectedChargePoint: ChargePoint
    /**
     * When true, the next populateDetails picks a fresh default charge point; hideDetails sets it
     * back to true.
     */
    private var needsSelection = true

    init {
        setupViews()
    }

    interface DetailPageCallback {
        fun onDetailPageShown()
    }

    override fun adContentUrl(): String {
        return "site:www.station-finder.example Ladesäule, E-Tankstelle, Strom, Batterie, Akku, Laden, CHAdeMo, CSS, Typ2, Schnellladesäule, Supercharger"
    }

    private fun onChargeRangeChanged(slider: RangeSlider, value: Float, fromUser: Boolean) {
        // Runs on every slider movement and only updates the label; saving the range to the
        // profile happens when the touch ends.
        chargeRangeText.text = String.format(activity.getString(R.string.charge_from_to), slider.values[0], slider.values[1])
    }

    /**
     * Called when the user taps the duration view
     */
    private fun onDurationClick(view: View) {
        powerSlider.showDurationPicker(object : ChargeDurationDialog.DurationListener {
            override fun onDurationSelected(duration: Float) {
                chargeDurationText.text = formatDuration(duration)
                // The new duration is not passed here; the request is re-sent with the current
                // point's power so the response reflects the changed setting.
                requestStationDetails(selectedChargePoint.power)
            }
        })
    }

    private fun onTariffEditClick(v: View) {
        host?.showElectricFilterPage()
    }

    /**
     * A selected vehicle switches the input from charge duration to charge range; the two views
     * are never shown together.
     */
    fun updateChargeSectionVisibility() {
        if (searchProfile().electricParams.selectedVehicle == null) {
            ViewUtils.hideAll(chargeRangeView)
            ViewUtils.showAsync(chargeDurationView)
        } else {
            ViewUtils.showAsync(chargeRangeView)
            ViewUtils.hideAll(chargeDurationView)
        }
    }

    fun formatDuration(duration: Float?): String {
        if (duration != null && duration > 0) {
            // Duration is split into whole hours and the remainder, e.g. 135 gives minutes 15 and
            // hours (135 - 15) / 60 = 2; null, zero or negative values give an empty string.
            val minutes = duration % 60
            val hours = (duration - minutes) / 60
            return String.format(activity.getString(R.string.charge_duration_description), hours.roundToInt(), minutes.roundToInt())
        }
        return ""
    }

    fun updateChargePointSelection() {
        // With no matching charge point, prices are cleared and power and energy show as zero.
        if (selectedIndex == -1) {
            priceAdapter?.updateChargePrices(emptyList())
            chargingPowerText.text = String.format(activity.getString(R.string.power_energy_text), 0.0, 0.0)
            chargingTimeText.text = ""
            return
        }
        val station = this.station
        if (station == null) {
            return
        }
        // selectedIndex can come from the adapter's indexOf, so it is assumed to fit the current
        // station's list.
        val chargePoint = station.chargePoints[selectedIndex]

        AppLog.debug(this.toString() + "::updateChargePointSelection", AnalyticsTracker().serialize(chargePoint))

        // Reattaching the adapter before updating it lets a selection made after populateDetails
        // refresh the tariff list.
        stationTariffsList.adapter = priceAdapter
        priceAdapter?.setChargePoint(chargePoint)
        priceAdapter?.updateChargePrices(station.chargePrices)
        chargingPowerText.text = String.format(activity.getString(R.string.power_energy_text), chargePoint.energy, chargePoint.kw)
        chargingTimeText.text = formatChargeTime(chargePoint.duration)
    }

    /**
     * Requests station details from API
     */
    fun requestStationDetails(power: Float? = null) {
        // Without a loaded station there is no id to request, so nothing happens and no loading
        // state is shown.
        val station = this.station ?: return
        // This view is passed to ApiClient, and onDownloaded is the override here that handles a
        // GetStationResponse.
        ApiClient(this, activity).getStationDetails(GetStationDetailsParams(activity, station.id, chargingPower = power))
        activity.showLoadingState()
    }

    fun populateDetails() {
        updateChargeSectionVisibility()
        val station = this.station
        // No charge points means the section keeps its previous texts and adapters.
        if (station == null || station.chargePoints.isEmpty()) {
            return
        }
        if (needsSelection) {
            // An empty plug type filter means every charge point is a candidate.
            val chargePoints = if (searchProfile().electricParams.plugtypes.isEmpty()) {
                station.chargePoints
            } else {
                val filteredChargePoints = station.chargePoints.filter {
                    searchProfile().electricParams.plugtypes.contains(it.plugType?.id)
                }
                filteredChargePoints
            }
            if (!chargePoints.isEmpty()) {
                // The default is the point with the highest energy among the candidates; its
                // position in the full list becomes selectedIndex.
                selectedChargePoint = chargePoints.maxBy { it.energy }
                selectedIndex = station.chargePoints.indexOf(selectedChargePoint)
                selectedChargePoint.isSelected = true
            } else {
                // A placeholder point keeps selectedChargePoint initialized, so later reads of its
                // power do not fail.
                selectedChargePoint = ChargePoint()
                selectedIndex = -1
            }
            needsSelection = false
        } else if (selectedIndex >= 0) {
            // On later downloads the earlier index is reused, and the point from the new response
            // is marked selected again.
            selectedChargePoint = station.chargePoints[selectedIndex]
            station.chargePoints[selectedIndex].isSelected = true
        }
        updateChargePointSelection()
        // The host calls back when the detail page is shown, which re-requests details with the
        // selected point's power.
        host?.setSearchFiltersListener(object : DetailPageCallback {
            override fun onDetailPageShown() {
                MainActivity.currentPage = PageType.DETAIL_PAGE
                requestStationDetails(selectedChargePoint.power)
            }
        })
        carrierText.text = station.getGoingElectricData().carrier
        chargeRangeSlider.values = searchProfile().electricParams.chargeRange
        chargeRangeText.text = String.format(activity.getString(R.string.charge_from_to), chargeRangeSlider.values[0], chargeRangeSlider.values[1])
        chargePointAdapter?.updateChargePoints(station.chargePoints)
        chargePointAdapter = ChargePointAdapter(activity, station.chargePoints, object : ChargePointAdapter.OnChargePointSelectedListener {
            override fun onChargePointSelected(point3: ChargePoint?) {
                // indexOf gives -1 for a null or unknown point, which updateChargePointSelection
                // treats as no selection.
                selectedIndex = station.chargePoints.indexOf(point3)
                // Without a vehicle the server has to recompute for the new power; with a vehicle
                // only the local display is refreshed, posted to the main thread.
                if (searchProfile().electricParams.selectedVehicle == null) {
                    requestStationDetails(point3?.power)
                } else {
                    DelayedRunner.postToMainThread { updateChargePointSelection() }
                }
            }
        })
        chargePointsList.adapter = chargePointAdapter
        // The tariff adapter needs a concrete charge point, so it is only built when one is
        // selected.
        if (selectedIndex >= 0) {
            priceAdapter = TariffAdapter(activity, station.chargePrices, station.chargePoints[selectedIndex])
            stationTariffsList.adapter = priceAdapter
            // The list height is recomputed after the adapter changes so its content is fully
            // shown inside the scroll view.
            stationTariffsList.updateHeight()
        }
    }

    override fun hideDetails() {
        super.hideDetails()
        // Resets the choice so the next station starts with a fresh default selection and no stale
        // host callback.
        selectedIndex = 0
        host?.setSearchFiltersListener(null)
        needsSelection = true
    }

    override fun onDownloaded(result: GetStationResponse) {
        // Distance is set on the new station before the base class handles the response.
        result.station.setDistanceData(activity.location)
        super.onDownloaded(result)
        // Adapters are dropped before populateDetails so they are rebuilt from the new station
        // data.
        resetAdapters()
        populateDetails()
    }

    /**
     * Formats minutes as e.g. 135 to "(2h 15min)*" and 45 to "(45min)*"; the hours part is left
     * out when it is zero.
     */
    fun formatChargeTime(duration: Float?): String {
        if (duration == null) {
            return ""
        }

        val s = ""
        val minutes = duration % 60
        val hours = (duration - minutes) / 60
        return "(" + (if (hours > 0) "${hours.roundToInt()}h " else s) + minutes.roundToInt() + "min)*"
    }


    fun resetAdapters() {
        carrierText.text = ""
        chargePointAdapter = null
        priceAdapter = null
    }

    private fun setupViews() {
        scrollView.isNestedScrollingEnabled = true
        // Charge points scroll horizontally and tariffs vertically.
        chargePointsList.layoutManager = LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false)
        stationTariffsList.layoutManager = LinearLayoutManager(activity, RecyclerView.VERTICAL, false)
        chargeRangeSlider.values = searchProfile().electricParams.chargeRange
        chargeRangeSlider.setCustomThumbDrawable(R.drawable.slider_thumb)
        // Keeps the two thumbs at least one unit apart, so the start of the range stays below its
        // end.
        chargeRangeSlider.setMinSeparationValue(1.0f)

        chargeRangeSlider.addOnChangeListener { slider, value, fromUser -> onChargeRangeChanged(slider, value, fromUser) }
        chargeRangeSlider.addOnSliderTouchListener(object : RangeSlider.OnSliderTouchListener {
            override fun onStartTrackingTouch(slider: RangeSlider) {}

            override fun onStopTrackingTouch(slider: RangeSlider) {
                // With no matching charge point the range change is not saved or requested.
                if (selectedIndex == -1) {
                    return
                }
                searchProfile().electricParams.chargeRange = slider.values
                searchProfile().save(activity)
                // The range only affects the result when a vehicle is selected, so only then is a
                // new request made.
                if (searchProfile().electricParams.selectedVehicle != null) {
                    requestStationDetails()
                }
            }
        })
        chargeDurationText.text = formatDuration(searchProfile().electricParams.chargeDuration)
        chargeDurationView.setOnClickListener { v: View -> onDurationClick(v) }
        tariffEditButton.setOnClickListener { v: View -> onTariffEditClick(v) }
    }
}
