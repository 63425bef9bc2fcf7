package app.stationdetails

import app.analytics.AnalyticsHelper
import app.analytics.EventParam
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.compose.runtime.internal.StabilityInferred
import app.api2.ConfigRepository
import app.activities.main.MainActivity
import app.activities.main.details.statistics.StationStatisticsActivity
import app.models.Service
import app.models.api.GetStationResponse
import app.models.station.Station
import app.views.ExpandableHeightGridView
import app.core2.ViewUtils
import de.ralvatia.R
import enums.ServiceCategory

/**
 * StationDetailsView implementation for fuel stations.
 *
 * Binds station data to the details UI, delegates price rendering to [FuelPricesSection]
 * and fills the service grids.
 *
 * @param activity Main activity hosting the detail content.
 */
@StabilityInferred(parameters = 0)
class FuelStationDetails(activity: MainActivity) : StationDetailsView(activity) {
    private val fuelDetailsRoot: ViewGroup = activity.findViewById(R.id.fuel_station_details)

    init {
        bindClick(R.id.statistics) { onStatisticsClicked(it) }
    }

    /**
     * Fills the service sections after the station data was downloaded.
     *
     * @param result API response that contains the station domain model.
     */
    override fun onDownloaded(result: GetStationResponse) {
        super.onDownloaded(result)
        // Services are filled after the base class has stored the station, because
        // populateServices reads it through getStation.
        populateServices(ServiceCategory.Misc)
        populateServices(ServiceCategory.Payment)
    }

    /**
     * Opens the station statistics screen.
     *
     * @param view Statistics row view used as click anchor.
     */
    private fun onStatisticsClicked(view: View) {
        openStatistics()
    }

    /**
     * Returns the station's web URL, or fallback search keywords when there is none.
     */
    override fun adContentUrl(): String {
        // A null station or a null web URL both fall back to the fixed search keywords.
        return station?.webUrl()
            ?: "site:www.station-finder.example Super, Diesel, Spritpreis, Auto, Benzin"
    }


    /**
     * Applies station-specific UI bindings and delegates price rendering to a dedicated section.
     *
     * @param station Station currently selected by the user.
     */
    override fun applyStation(station: Station) {
        super.applyStation(station)
        showStationMenu(station)
        // A new section is created on each apply; refresh clears the shared wrapper first, so rows
        // do not pile up.
        FuelPricesSection(activity, this, station).refresh()
        // Statistics and the "no statistics" notice are mutually exclusive, chosen by the
        // station's mts flag.
        ViewUtils.run { findView(R.id.statistics).setVisible(station.mts) }
        ViewUtils.run { findView(R.id.noStatsAvailable).setVisible(!station.mts) }
    }

    /**
     * Opens the station statistics activity for the currently visible station.
     */
    private fun openStatistics() {
        // Nothing opens when no station is loaded.
        val station = this.station ?: return
        val intent = createStationIntent(StationStatisticsActivity::class.java)
        intent.putExtra("station", station)

        // Logged before the activity starts.
        AnalyticsHelper.logEventIfChanged(activity, getBundle(), EventParam.create("statistics_detail"))

        activity.startActivity(intent)
    }

    /**
     * Toggles visibility of the "extra information" section based on station information text.
     */
    private fun updateExtraInformationVisibility() {
        val extraInformation: View = findView(R.id.extra_information)
        // Shown only when the station has non-empty information text; a null station hides it.
        ViewUtils.run { extraInformation.setVisible(station?.information.isNullOrEmpty().not()) }
    }

    /**
     * Shows or hides one service section (misc or payment).
     *
     * @param category Category section to update.
     * @param visible `true` to show the section, `false` to hide it.
     */
    private fun setServicesSectionVisible(category: ServiceCategory, visible: Boolean) {
        val servicesLayout: LinearLayout = if (category == ServiceCategory.Misc) findViewById(R.id.services) else
            findViewById(R.id.payment_options)
        ViewUtils.run { servicesLayout.setVisible(visible) }
    }

    /**
     * Populates one service grid by filtering global services to station-supported entries only.
     *
     * @param category Category to fetch services for.
     */
    private fun populateServices(category: ServiceCategory) {
        val services = ConfigRepository.getServicesByType(activity, category)
        val list = ArrayList<Service>()

        for (service in services) {
            val station = this.station
            // A station without a service list matches no service, so the section is hidden.
            if (station?.services?.contains(service.id) == true) {
                list.add(service)
            }
        }

        // An empty match hides the section and returns early, after the extra-information visibility
        // has been updated.
        if (list.size <= 0) {
            setServicesSectionVisible(category, false)
            updateExtraInformationVisibility()
            return
        }
        val grid: ExpandableHeightGridView = if (category == ServiceCategory.Misc) {
            findViewById(R.id.gridViewServices)
        } else {
            findViewById(R.id.gridViewPayments)
        }
        grid.adapter = ServiceGridAdapter(activity, list)
        // The grid height is recalculated after the adapter change so every item fits inside the
        // scrolling page.
        grid.updateHeight()
        setServicesSectionVisible(category, true)
        updateExtraInformationVisibility()
    }


}
