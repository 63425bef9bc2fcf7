/*
 * Drives the budget calculator panel inside MainActivity's scroll view, which shows three stations
 * (a best-budget pick, the nearest and the cheapest) with price, address and distance. showContent
 * swaps the panel in for the search list and checks location. checkPremiumSubscription then picks
 * between requestBudgetCalculation, whose success fills the rows through showResponse and updates
 * the map, and loadSampleData, which fills them with fixed placeholder stations and disables
 * interaction. Both paths share bindStationView and showBestStation, and the sampleMode flag tells
 * bindStationView whether rows may open station details. The view fields are looked up once in
 * init and must be set before any other method runs.
 */
package dorrafen

import android.content.ActivityNotFoundException
import android.content.Intent
import android.content.res.ColorStateList
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.ScrollView
import android.widget.TextView
import android.widget.Toast
import app.activities.budget_calculator.DorraFenSettingsActivity
import app.activities.main.MainActivity
import app.activities.premium.PremiumActivity
import app.analytics.AnalyticsHelper
import app.analytics.EventParam
import app.api2.ApiClient
import app.api2.DownloadCallback
import app.billing.BillingManager
import app.billing.SubscriptionListener
import app.core2.AppLog
import app.core2.DelayedRunner
import app.core2.RouteSettings
import app.location.LocationSource
import app.models.api.GetBudgetCalculationResponse
import app.models.station.Station
import app.models.station.StationFuel
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import de.ralvatia.R
import controller.BaseController
import org.joda.time.DateTime

/**
 * Built with the hosting MainActivity, whose search settings, location provider, map controller
 * and recommendation controller it reads and drives.
 */
class DorraFenController (val activity: MainActivity) : BaseController(activity) {
    /**
     * The same Bundle instance goes to every analytics call through analyticsBundle().
     */
    private val bundle =  Bundle()
    /**
     * Assigned before the init block runs, because property initializers execute in declaration
     * order; every other view is looked up inside this scroll view.
     */
    private val scrollView = findView(R.id.budget_calculator_scroll_view) as ScrollView
    /**
     * These lateinit views are assigned only in init when isUnavailable() is false, and reading
     * one before that throws UninitializedPropertyAccessException.
     */
    lateinit var favoriteButton: ImageButton
    lateinit var navigateTo: ImageButton
    lateinit var progressIndicator: ProgressBar
    lateinit var optimalStationLayout: ConstraintLayout
    lateinit var noLocationActiveErrorTextView: TextView
    lateinit var errorTextView: TextView
    lateinit var noPremiumUserLayout: LinearLayout
    /**
     * True while placeholder data is shown; bindStationView reads it to decide whether a row gets
     * a click listener that opens station details.
     */
    private var sampleMode: Boolean = false

    // Shows placeholder stations to users without the premium subscription
    private fun loadSampleData() {
        // Set before any binding so that bindStationView skips the detail click listeners for
        // these rows.
        sampleMode = true
        val bestStation = Station()
        bestStation.name = "Mustertankstelle"
        bestStation.address = "Musterstr. 1"
        bestStation.zipCode = "12345"
        bestStation.city = "Musterstadt"
        bestStation.distance = 2.1
        var fuel = StationFuel()
        fuel.price = "1,739"
        fuel.relativeDate = "vor 54 Min."
        bestStation.prices = arrayListOf(fuel)


        var nearestStation = Station()
        nearestStation.name = "Mustertankstelle"
        nearestStation.address = "Musterstr. 50"
        nearestStation.zipCode = "12345"
        nearestStation.city = "Musterstadt"
        nearestStation.distance = 1.5
        fuel = StationFuel()
        fuel.price = "1,759"
        fuel.relativeDate = "vor 54 Min."
        nearestStation.prices = arrayListOf(fuel)

        var cheapestStation = Station()
        cheapestStation.name = "Mustertankstelle"
        cheapestStation.address = "Musterstr. 300"
        cheapestStation.zipCode = "12345"
        cheapestStation.city = "Musterstadt"
        cheapestStation.distance = 8.5
        fuel = StationFuel()
        fuel.price = "1,729"
        fuel.relativeDate = "vor 54 Min."
        cheapestStation.prices = arrayListOf(fuel)

        showBestStation(bestStation)
        bindStationView(nearestStation, R.id.nearest_station_layout, showTime = true)
        bindStationView(cheapestStation, R.id.cheapest_station_layout)
        // Clickability is cleared after showBestStation because View.setOnClickListener makes a
        // view clickable again. Doing this earlier would leave favorite and navigate active on
        // placeholder data, and the settings listener set in init is disabled the same way.
        scrollView.findViewById<View>(R.id.budget_calculator_settings).isClickable = false
        favoriteButton.isClickable = false
        navigateTo.isClickable = false

    }

    /**
     * Fetches the real calculation for the activity's current search settings; both callbacks hide
     * the progress indicator that checkPremiumSubscription made visible.
     */
    private fun requestBudgetCalculation() {

        val apiClient = ApiClient(object : DownloadCallback<GetBudgetCalculationResponse> {
            override fun onDownloaded(result: GetBudgetCalculationResponse) {
                AppLog.debug(TAG, "onDownloaded")
                // showResponse runs before the layout is made visible, so the rows are already
                // filled when they appear.
                showResponse(result)
                progressIndicator.visibility = View.GONE
                optimalStationLayout.visibility = View.VISIBLE
                errorTextView.visibility = View.GONE
                noLocationActiveErrorTextView.visibility = View.GONE
                noPremiumUserLayout.visibility = View.GONE
                val mapController = activity.mapController
                // Only non-null stations from the response are passed to the map.
                mapController?.updateStations(listOfNotNull(result.bestBudget, result.nearest, result.cheapest))
            }

            override fun onFailed(e: Exception, statusCode: Int) {
                AppLog.error(TAG, "onFailed: ${e}")
                errorTextView.visibility = View.VISIBLE
                // Branches are checked in order: being offline wins over any status code, and 503
                // is tested before the general >= 500 case. A 503 from an online request therefore
                // shows server_503, a 502 shows server_500, and a code such as 404 falls to the
                // last text.
                errorTextView.text = if (!ApiClient.isOnline()) {
                    activity.getString(R.string.no_internet_connection)
                } else if (statusCode == 503) {
                    activity.getString(R.string.server_503)
                } else if (statusCode == 422) {
                    activity.getString(R.string.error_no_results_fuel)
                } else if (statusCode >= 500) {
                    activity.getString(R.string.server_500)
                } else {
                    // getText keeps any styled markup of this string resource, unlike getString in
                    // the other branches.
                    activity.getText(R.string.report_station_error)
                }
                progressIndicator.visibility = View.GONE
            }

        }, activity)
        apiClient.getBudgetCalculation(activity.searchSettings)
    }


    /**
     * If isUnavailable() reports true, run returns early and the lateinit views and click
     * listeners below stay unset.
     */
    init {
        AnalyticsHelper.logEventIfChanged(activity, analyticsBundle(), EventParam.create("budget_calculator"))
        AppLog.debug(TAG, "init")
        run {
            if (isUnavailable()) {
                return@run
            }

            scrollView.findViewById<View>(R.id.budget_calculator_settings).setOnClickListener { _ ->
                activity.startActivity(Intent(activity, DorraFenSettingsActivity::class.java))
            }
            scrollView.isNestedScrollingEnabled = true

            favoriteButton = scrollView.findViewById(R.id.best_station_favorite_button)
            navigateTo = scrollView.findViewById(R.id.best_station_go_to_button)
            progressIndicator = scrollView.findViewById(R.id.progressBar)
            optimalStationLayout = scrollView.findViewById(R.id.best_station_layout)
            noLocationActiveErrorTextView = scrollView.findViewById(R.id.no_localization_active_error)
            errorTextView = scrollView.findViewById(R.id.error_text_view)
            noPremiumUserLayout = scrollView.findViewById(R.id.no_premium_user_error_layout)
            scrollView.findViewById<Button>(R.id.premium_upgrade_button).setOnClickListener { _ ->
                activity.startActivity(Intent(activity, PremiumActivity::class.java))
            }
        }
    }

    /**
     * Returns the shared bundle field rather than a new Bundle, so every event from this
     * controller uses the same instance.
     */
    override fun analyticsBundle(): Bundle {
        return bundle
    }

    /**
     * The favorite state is toggled first and then read back, so the icon shows what
     * toggleFavorite stored: a heart with pink tint when it is a favorite, otherwise the
     * unselected icon with the normal icon color.
     */
    fun switchFavorite(station: Station) {
        AnalyticsHelper.logEventIfChanged(activity, analyticsBundle(), EventParam.create("favorite"))
        AppLog.debug(TAG, "switchFavorite")
        station.toggleFavorite(activity)
        if (station.isFavorite(activity)) {
            favoriteButton.setImageDrawable(drawable(R.drawable.ic_heart))
            favoriteButton.setImageTintList(
                ColorStateList.valueOf(color(R.color.pink))
            )
        } else {
            favoriteButton.setImageDrawable(drawable(R.drawable.favorite_unselect))
            favoriteButton.setImageTintList(
                ColorStateList.valueOf(color(R.color.iconColor))
            )
        }
    }

    fun navigateToStation(station: Station) {
        AnalyticsHelper.logEventIfChanged(activity, analyticsBundle(), EventParam.create("navigate"))
        AppLog.debug(TAG, "navigateTo")
        if (!station.hasCoordinates()) {
            Toast.makeText(
                activity,
                R.string.toast_station_has_no_coordinates,
                Toast.LENGTH_SHORT
            ).show()
            return
        }
        // For a station at 52.5 and 13.4 the data becomes geo:52.5,13.4?q= followed by the full
        // address and &mode=d.
        val navigationIntent = Intent(Intent.ACTION_VIEW)
        navigationIntent.setData(
            (Uri.parse("geo:" + station.lat + "," + station.lon
                    + "?q=" + station.fullAddress + "&mode=d"))
        )
        navigationIntent.addCategory(Intent.CATEGORY_BROWSABLE)
        // From API 30 (Build.VERSION_CODES.R) on, the maps app is started in a new task and, in
        // multi-window mode, adjacent to this one.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            navigationIntent.addFlags(Intent.FLAG_ACTIVITY_LAUNCH_ADJACENT or Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        // If no installed app handles the geo intent, startActivity throws
        // ActivityNotFoundException, which becomes a toast asking to install a maps app.
        try {
            activity.startActivity(navigationIntent)
        } catch (activityNotFoundException: ActivityNotFoundException) {
            Toast.makeText(
                activity,
                R.string.toast_install_maps_app,
                Toast.LENGTH_SHORT
            ).show()
        }
    }

    /**
     * Reverses showContent: the panel and all its status views are hidden and the search result
     * list is shown again.
     */
    fun hideContent() {
        AppLog.debug(TAG, "hide")
        scrollView.visibility =
        View.GONE
        hideStatusViews()
        activity.findViewById<RecyclerView>(R.id.searchResultList).visibility = View.VISIBLE
    }

    fun showContent() {
        AppLog.debug(TAG, "show")
        activity.recommendationController.hideWrapper()
        activity.findViewById<RecyclerView>(R.id.searchResultList).visibility = View.GONE
        activity.findViewById<TextView>(R.id.noResultTextViewForList).visibility = View.GONE
        scrollView.visibility =
        View.VISIBLE

        // Without location permission or a known user location, the flow stops before any billing
        // or network call. The no-location error appears only when a location provider exists and
        // is not currently requesting, so it stays hidden while a fix is still pending.
        if (!RouteSettings.canRequestLocation(activity) || activity.searchSettings.userLocation == null) {
            val locationProvider = activity.locationProvider
            if (locationProvider != null && !locationProvider.requesting) {
                noLocationActiveErrorTextView.visibility = View.VISIBLE
            }
            progressIndicator.visibility = View.GONE
            optimalStationLayout.visibility = View.GONE
            noPremiumUserLayout.visibility = View.GONE
        } else {
            // The refresh time is recorded before the subscription check, so it marks the start of
            // the attempt, not its completion.
            activity.lastRefreshTime = DateTime.now()
            checkPremiumSubscription()
        }
    }

    fun refresh() {
        AppLog.debug(TAG, "refresh")
        // Status views are cleared first because the no-location branch of showContent leaves
        // errorTextView as it was.
        hideStatusViews()
        showContent()
    }

    fun hideStatusViews() {
        progressIndicator.visibility =
        View.GONE
        optimalStationLayout.visibility =
        View.GONE
        noLocationActiveErrorTextView.visibility =
        View.GONE
        errorTextView.visibility =
        View.GONE
        noPremiumUserLayout.visibility =
        View.GONE
    }

    /**
     * A new BillingManager is created on each call, and the listener's answer decides between real
     * data and sample data.
     */
    fun checkPremiumSubscription() {
        val billingManager = BillingManager(activity)
        billingManager.checkSubscriptionStatus(object : SubscriptionListener {
            override fun onSubscriptionsRefreshed(hasDorraFen: Boolean) {
                // The subscription result is applied through DelayedRunner.postToMainThread rather than
                // straight from the listener, and every view change here happens inside that
                // block.
                DelayedRunner.postToMainThread {
                    progressIndicator.visibility =
                            View.VISIBLE
                    // With the subscription, the indicator stays visible until a callback of
                    // requestBudgetCalculation hides it; without it, sample rows are bound and the
                    // upgrade prompt is shown together with the best-station layout holding the
                    // placeholders.
                    if (hasDorraFen) {
                        requestBudgetCalculation()
                    } else {
                        loadSampleData()
                        progressIndicator.visibility =
                            View.GONE
                        noPremiumUserLayout.visibility =
                                View.VISIBLE
                        optimalStationLayout.visibility =
                                View.VISIBLE
                        noLocationActiveErrorTextView.visibility = View.GONE
                    }
                }
            }
        })
    }

    fun showBestStation(station: Station) {
        // bold is true, so bindStationView leaves the distance and price icons of this holder as
        // they are.
        bindStationView(station, R.id.best_station_holder, true)
        // The listeners capture this station, so each call replaces the previous ones and favorite
        // or navigate act on the last bound station.
        favoriteButton.setOnClickListener { _: View ->
            this.switchFavorite(station)
        }
        navigateTo.setOnClickListener { _: View ->
            this.navigateToStation(station)
        }
        // Sets the initial icon by the same rule switchFavorite applies after a toggle.
        if (station.isFavorite(activity)) {
            favoriteButton.setImageDrawable(drawable(R.drawable.ic_heart))
            favoriteButton.setImageTintList(
                ColorStateList.valueOf(color(R.color.pink))
            )
        } else {
            favoriteButton.setImageDrawable(drawable(R.drawable.favorite_unselect))
            favoriteButton.setImageTintList(
                ColorStateList.valueOf(color(R.color.iconColor))
            )
        }
    }

    /**
     * A true bold skips the icon switch; otherwise showTime shows the distance icon, as the
     * nearest row uses, and false shows the price icon, as the cheapest row uses.
     */
    fun bindStationView(station: Station, stationViewId: Int, bold: Boolean = false, showTime: Boolean = false) {
        val stationLayout = scrollView.findViewById<View>(stationViewId)
        if (!bold) {
            if (showTime) {
                stationLayout.findViewById<ImageView>(R.id.distance_icon_image_view).visibility = View.VISIBLE
                stationLayout.findViewById<ImageView>(R.id.price_icon_image_view).visibility = View.GONE
            } else {
                stationLayout.findViewById<ImageView>(R.id.distance_icon_image_view).visibility = View.GONE
                stationLayout.findViewById<ImageView>(R.id.price_icon_image_view).visibility = View.VISIBLE
            }
        }

        // Only the first price entry is shown; a null or empty list gives -.-- with empty decimal
        // and time text.
        stationLayout.findViewById<TextView>(R.id.station_price_text_view).text = if (station.prices?.isNotEmpty() == true) station.prices.first().preFloatPrice else "-.--"
        stationLayout.findViewById<TextView>(R.id.station_price9_text_view).text = if (station.prices?.isNotEmpty() == true) station.prices.first().postFloatPrice else ""
        stationLayout.findViewById<TextView>(R.id.station_time_text_view).text = if (station.prices?.isNotEmpty() == true) station.prices.first().relativeDate else ""

        stationLayout.findViewById<TextView>(R.id.station_name_text_view).text = station.name
        stationLayout.findViewById<TextView>(R.id.station_address_text_view).text = station.address
        stationLayout.findViewById<TextView>(R.id.station_zip_text_view).text = station.zipCity

        stationLayout.findViewById<TextView>(R.id.station_distance_text_view).text = station.getDistanceText()
        if (!sampleMode) {
            stationLayout.setOnClickListener { _: View ->
                activity.showStationDetails(station)
            }
        }
    }

    private fun showResponse(response: GetBudgetCalculationResponse) {
        sampleMode = false
        // bestBudget, nearest and cheapest are dereferenced with !!, so all three must be present
        // for the rows to be filled.
        showBestStation(response.bestBudget!!)
        bindStationView(response.nearest!!, R.id.nearest_station_layout, showTime = true)
        bindStationView(response.cheapest!!, R.id.cheapest_station_layout)
        // Restores the clickability that loadSampleData removed; sampleMode was cleared above so
        // the rows get their detail listeners.
        scrollView.findViewById<View>(R.id.budget_calculator_settings).isClickable = true
        favoriteButton.isClickable = true
        navigateTo.isClickable = true

    }

    companion object {
        /**
         * Prefix for every AppLog message from this controller.
         */
        private const val TAG = "::DorraFenController"
    }
}
