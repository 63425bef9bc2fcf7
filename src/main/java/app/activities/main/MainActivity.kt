/*
 * Runs the main search screen: a map, plus a bottom sheet that holds the result list, the
 * charging-stop list and station details. refreshSearch is the hub. Depending on the profile it
 * posts a charging-stops request for an electric route, hands off to the DorraFen controller, or
 * downloads stations and passes them to the map controller, list adapter, recommendation view and
 * sortStations. Location comes from a lazily built FusedLocationSource whose LocationCallback and
 * LocationResultHandler call back into refreshSearch, loadPendingStation and sortStations.
 * Companion fields hold state shared across instances, such as the last response code, pending
 * sheet moves and the current page. onCreate must set up the binding, bottom sheet and controllers
 * before any refresh; onStart restarts location and onStop drops the provider.
 */
package app.activities.main

import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.content.res.Resources
import android.graphics.Rect
import android.location.Location
import android.os.Bundle
import android.util.TypedValue
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.analytics.AnalyticsHelper
import app.analytics.AnalyticsSender
import app.analytics.EventParam
import app.analytics.ScreenName
import app.activities.faq.FaqActivity
import app.ads.ConsentManager
import app.models.FirebaseRemoteConfigHandler
import app.models.GlobalSettings
import app.models.api.Chargeprice
import app.models.api.GetStationDetailsParams
import app.models.api.GetStationResponse
import app.models.api.GetStationsResponse
import app.models.api.PostChargingStopsParams
import app.models.api.SearchSettings
import app.models.profile.SearchProfile
import app.models.station.Station
import app.billing.BillingController
import dorrafen.DorraFenController
import com.google.android.gms.maps.model.LatLng
import com.google.android.material.bottomsheet.BottomSheetBehavior
import executors.BackgroundExecutor
import app.databinding.ActivityMainBinding
import de.ralvatia.R
import app.stationdetails.ElectricStationDetails
import app.stationdetails.FuelStationDetails
import app.stationdetails.StationDetailsView
import app.stations.StationFilter
import app.favorites.FavoritesManager
import app.location.FusedLocationSource
import app.location.LocationSource
import app.map.cluster.GoogleMapController
import app.api2.ApiClient
import app.api2.DownloadCallback
import network.FuelNames
import org.joda.time.DateTime
import app.search.AdContentSource
import app.search.ChargingStopsAdapter
import app.search.RecommendationView
import app.search.StationSearchAdapter
import app.search2.SearchController
import enums.MissingPriceMode
import enums.PowerSource
import enums.RefreshSource
import enums.SearchMode
import enums.SortMode
import app.core2.AppPreferences.PreferenceKey
import app.core2.AppLog
import app.core2.AppPreferences
import app.core2.DelayedRunner
import util.DeviceInfo
import util.LaunchTracker
import app.core2.ListUtil
import app.core2.LocationPermissions
import util.LocationUtils
import app.core2.PageType
import app.core2.ReviewPrompt
import app.core2.ViewBinder
import app.core2.ViewUtils
import java.util.Locale
import kotlin.math.roundToInt

class MainActivity : AppCompatActivity(), AdContentSource{


    /**
     * This is created on the first showStationDetails call, as fuel or electric details depending
     * on the profile's search type at that moment.
     */
    var detailController: StationDetailsView? = null
    /**
     * Registered in onCreate; every result it delivers goes to handleDetailsResult.
     */
    var resultLauncher: ActivityResultLauncher<Intent>? = null
    private set
    /**
     * Used only in Favorites mode. onStationSelected toggles it, and onLocationChanged removes the
     * matching station from the list and then clears it.
     */
    private var favoriteStationId: String? = null
    /**
     * Null means no refresh has finished yet. refreshOnStart, LocationCallback and the map-bounds
     * step in refreshSearch all treat null as the first search, and granting location permission
     * sets it back to null on purpose.
     */
    var lastRefreshTime: DateTime? = null
    private var stationAdapter: StationSearchAdapter? = null
    lateinit var binding: ActivityMainBinding
    var mapController: GoogleMapController? = null
    lateinit var bottomSheetBehavior: BottomSheetBehavior<ConstraintLayout>
    lateinit var searchSettings: SearchSettings
    lateinit var recommendationController: RecommendationView
    lateinit var dorraFenController: DorraFenController
    lateinit var searchController: SearchController
    /**
     * Built on demand by getLocationProvider and set to null in onStop, so each start gets a fresh
     * source with a new LocationCallback.
     */
    internal var locationProvider: LocationSource? = null
    private lateinit var stationDetailsView: LinearLayout
    private lateinit var progressBar: View
    /**
     * Set by LocationResultHandler on its first fix and cleared on a location error; it controls
     * the one-time distance recompute and re-sort.
     */
    internal var locationReceived = false
    /**
     * Most paths replace this list rather than change it. sortStations is the exception: it sorts
     * it in place and passes it to the adapter.
     */
    internal var stations: MutableList<Station> = ArrayList()
    val searchStateBundle: Bundle = AnalyticsHelper.createPageBundle("search")
    private val searchParams: Bundle = AnalyticsHelper.createPageBundle("search")
    /**
     * Requires both a stored route and Route search mode; either one alone counts as a normal
     * search.
     */
    val isRouteSearch: Boolean
        get() {
            val profile = SearchProfile.get(this)
            return profile.currentRoute != null && profile.searchMode == SearchMode.Route
        }

    /**
     * Reading this creates and registers a location source through getLocationProvider if none
     * exists, so even a plain read can start location wiring.
     */
    val location: Location?
        get() = getLocationProvider()?.location

    /**
     * Only an OK result that carries the refresh_details extra reloads the details view.
     */
    fun handleDetailsResult(activityResult: ActivityResult) {
        if (activityResult.resultCode == RESULT_OK) {
            val data = activityResult.data
            if (data != null && data.hasExtra("refresh_details")) {
                detailController?.refresh(true)
            }
        }
    }

    /**
     * The drag handle cycles collapsed to half-expanded to collapsed; from expanded it goes to
     * half-expanded. Dragging, settling and other states are left unchanged.
     */
    private fun onBottomSheetToggleClick(view: View) {
        when (bottomSheetBehavior.state) {
            BottomSheetBehavior.STATE_EXPANDED -> bottomSheetBehavior.state =
                BottomSheetBehavior.STATE_HALF_EXPANDED

            BottomSheetBehavior.STATE_COLLAPSED -> bottomSheetBehavior.state =
                BottomSheetBehavior.STATE_HALF_EXPANDED
            BottomSheetBehavior.STATE_HALF_EXPANDED -> bottomSheetBehavior.state = BottomSheetBehavior.STATE_COLLAPSED
        }
    }

    /**
     * Returns false so the touch is not consumed. A finger lifted inside the handle calls
     * performClick, which runs onBottomSheetToggleClick.
     */
    fun onBottomSheetTouch(view: View, motionEvent: MotionEvent): Boolean {
        if (isActionUp(motionEvent) && isInsideView(motionEvent, view)) {
            view.performClick()
        }
        return false
    }

    /**
     * In Favorites mode this only records or clears the selected id, alternating on each call, and
     * the list is not scrolled. Other modes scroll the list to the station.
     */
    fun onStationSelected(stationId: String) {
        val searchMode = SearchProfile.get(this).searchMode
        if (searchMode == SearchMode.Favorites) {
            if (favoriteStationId != null) {
                favoriteStationId = null
                return
            }
            favoriteStationId = stationId
            return
        }
        stationAdapter?.scrollToStation(stationId)
    }

    fun resetMap() {
        mapController?.moveToCurrentLocation()
    }

    /**
     * Refreshes when the companion flag asks for it or when no refresh has completed yet.
     */
    fun refreshOnStart() {
        if (shouldRefresh || lastRefreshTime == null) {
            refreshSearch("MainActivity::onStart, shouldRefresh", RefreshSource.MANUAL)
        }
    }

    /**
     * In Favorites mode the station picked through onStationSelected is dropped from the list and
     * the map. This runs before the camera moves, and the result list is made visible again.
     */
    fun onLocationChanged(currentLocation: Boolean, location: Location?) {
        val searchMode = SearchProfile.get(this).searchMode
        if (searchMode == SearchMode.Favorites) {
            val newStationList =
                stations.filter { it.id != favoriteStationId }.toMutableList()
            stations = newStationList
            mapController?.updateStations(newStationList)
            displayStations(stations)
            favoriteStationId = null
        }
        if (currentLocation) {
            bottomSheetBehavior.state = BottomSheetBehavior.STATE_COLLAPSED
        }
        location?.let {
            GoogleMapController.setSkipCameraMove(true)
            mapController?.moveToLocation(it)
        }
        findViewById<LinearLayout>(R.id.searchResultsWrapper).visibility = View.VISIBLE
    }

    /**
     * Stores the status in the shared responseCode, which noResultsMessage and isServerError read.
     * It then clears the results so the empty-list text can explain the failure; for example, 503
     * gives the server_503 text.
     */
    private fun setResultCodeAndRefresh(statusCode: Int) {
        responseCode = statusCode
        clearResults()
    }

    /**
     * Collapsed needs no change, and dragging or expanded uses wrap-content. Any other state sizes
     * the details to the part of the sheet below the view's top on screen: with a sheet 2000 px
     * tall and the view's top at y=1200, the visible height is 800, the fraction is 0.4 and the
     * height becomes 800.
     */
    private fun updateStationDetailsHeight() {
        val state = bottomSheetBehavior.state
        if (state == BottomSheetBehavior.STATE_COLLAPSED) {
            return
        }
        val expandedStates = listOf(
            BottomSheetBehavior.STATE_DRAGGING,
            BottomSheetBehavior.STATE_EXPANDED
        )
        val isExpandedState = expandedStates.contains(state)
        if (isExpandedState) {
            stationDetailsView.layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
            stationDetailsView.requestLayout()
            AppLog.debug(
                this,
                "::setStationDetailsScrollViewHeight -> stationDetailsView.layoutParams.height: " + stationDetailsView.layoutParams.height
            )
            return
        }
        val sheetHeight = findViewById<ConstraintLayout>(R.id.bottomSheet).height
        val location = intArrayOf(0, 0)
        stationDetailsView.getLocationOnScreen(location)
        val visibleHeight = sheetHeight - location[1]
        val visibleFraction = visibleHeight / sheetHeight.toFloat()
        val desiredHeight = sheetHeight.toFloat() * visibleFraction
        AppLog.debug(
            this,
            "::setStationDetailsScrollViewHeight -> bottomSheetHeight: $sheetHeight, visibleHeight: $visibleHeight, visibleFraction: $visibleFraction, desiredHeight: $desiredHeight"
        )
        stationDetailsView.layoutParams.height = desiredHeight.toInt()
        stationDetailsView.requestLayout()
        AppLog.debug(
            this,
            "::setStationDetailsScrollViewHeight -> stationDetailsView.layoutParams.height: " + stationDetailsView.layoutParams.height
        )
    }

    /**
     * A download happens only while FaqActivity holds no response; FaqCallback fills it in on
     * success.
     */
    fun cacheFaq() {
        if (FaqActivity.getResponse() == null) {
            ApiClient(FaqCallback(), this).getFaq()
        }
    }

    fun showNoInternetDialog() {
        val dialog = AlertDialog.Builder(this)
            .setMessage(R.string.no_internet_connection)
            .setTitle(R.string.no_internet_connection_title)
            .setPositiveButton(R.string.ok) { obj: DialogInterface, i: Int ->
                obj.dismiss()
            }.create()
        dialog.show()
    }

    fun resetSearchText() {
        searchController.resetSearchText()
    }

    /**
     * Setting lastRefreshTime to now here also restarts the 119-second timer in isRefreshDue after
     * a failure. The progress bar is hidden before updateNoResultsText, because that method keeps
     * the message hidden while progress shows.
     */
    fun clearResults() {
        stations = ArrayList()
        lastRefreshTime = DateTime.now()
        recommendationController.updateRecommendation(null)
        displayStations(ArrayList())
        mapController?.updateStations()
        hideProgressBar()
        updateNoResultsText()
    }

    /**
     * The no-results text is re-evaluated only when the progress bar was hidden. Once it is
     * visible, updateNoResultsText hides both message views.
     */
    fun showLoadingState() {
        val searchHere = findViewById<View>(R.id.searchHereButton)
        ViewUtils.run { searchHere.hideView() }
        if (progressBar.visibility == View.GONE) {
            progressBar.visibility = View.VISIBLE
            updateNoResultsText()
        }
    }

    /**
     * Each call builds a new adapter over the given list. For electric searches with a valid
     * location, distances are recomputed first, so the rows show the distance from the current
     * position.
     */
    private fun displayStations(incoming: MutableList<Station>) {
        findViewById<ProgressBar>(R.id.listProgressBar).visibility = View.GONE

        // Set an adapter on the RecyclerView to display the list of fuel stations
        val searchList = findViewById<RecyclerView>(R.id.searchResultList)
        stations = incoming
        if (SearchProfile.get(this).isElectricSearch() && LocationUtils.isValidLocation(location)) {
            for (station in incoming) {
                station.setDistanceData(location)
            }
        }
        stationAdapter = StationSearchAdapter(this, this, incoming)
        searchList.adapter = stationAdapter
        searchList.layoutManager = LinearLayoutManager(this)
    }

    /**
     * The dialog appears only on launches whose count is a multiple of 5 (0, 5, 10, ...), only for
     * electric searches, only when it has not been turned off, and only when a vehicle or tariff
     * is missing. The neutral button stores the setting that turns it off for good.
     */
    fun showVehicleTariffDialog() {
        val profile = SearchProfile.get(this)
        val hasSelectedTariffs = profile.electricParams.selectedTariffIds.isNotEmpty()
        val hasSelectedVehicle = profile.electricParams.selectedVehicle != null
        val dontShowAgain = AppPreferences.getBooleanOrDefault(
            this, AppPreferences.PreferenceKey.DONT_SHOW_VEHICLE_DIALOG, false
        )
        var launchCount = AppPreferences.getInt(
            this,
            AppPreferences.PreferenceKey.APP_LAUNCH_COUNT,
            0
        )
        if (launchCount % 5 == 0 && profile.powerSource == PowerSource.electric && !dontShowAgain && (!hasSelectedVehicle || !hasSelectedTariffs)) {
            AlertDialog.Builder(this)
                .setTitle(R.string.dialog_to_vehicle_tariff_select_title)
                .setMessage(R.string.dialog_to_vehicle_tariff_select_text)
                .setCancelable(false)
                .setPositiveButton(R.string.go_now) { dialog: DialogInterface, which: Int ->
                    searchController.showElectricFilterPage()
                    dialog.dismiss()
                }
                .setNegativeButton(R.string.do_it_later) { dialog: DialogInterface, which: Int ->
                    launchCount = 0
                    dialog.dismiss()
                }
                .setNeutralButton(R.string.show_no_more) { dialog: DialogInterface, which: Int ->
                    AppPreferences.putBoolean(
                        applicationContext,
                        AppPreferences.PreferenceKey.DONT_SHOW_VEHICLE_DIALOG,
                        true
                    )
                    dialog.dismiss()
                }
                .create()
                .show()
        }
    }

    /**
     * The ad context is picked in this order: a fixed electric query for electric searches, then
     * the first shown station's web page, then a page built from the first saved station in the
     * search settings, then a fixed fuel query.
     */
    override fun adContentUrl(): String {
        if (SearchProfile.get(this).powerSource == PowerSource.electric) {
            return "site:www.station-finder.example Ladesäule, E-Tankstelle, Strom, Batterie, Akku, Laden, CHAdeMo, CSS, Typ2, Schnellladesäule, Supercharger"
        }
        if (stations.isNotEmpty()) {
            val station = stations[0]
            return station.webUrl()
        }
        if (ListUtil.hasItems(searchSettings.stations)) {
            return "https://station-finder.example/tankstelle/" + searchSettings.stations[0].toString()
        }
        return "site:www.station-finder.example Super, Diesel, Spritpreis, Auto, Benzin"
    }

    /**
     * This runs after ChargingStopsCallback or directly from refreshSearch. A non-empty route
     * error clears the list, and only a 400 still draws the route. Otherwise the list switches to
     * a ChargingStopsAdapter, and only stops that have a station are put on the map.
     */
    internal fun onElectricRouteLoaded() {
        recommendationController.updateRecommendation(null)
        searchController.updateSearchText()
        searchController.setLoading(false)
        // The error is set by ChargingStopsCallback on every result; it is empty after success.
        if (SearchProfile.get(this).electricRoute?.error!!.isNotEmpty()) {
            clearResults()
            if (SearchProfile.get(this).electricRoute?.statusCode == 400) {
                mapController?.drawRoute(SearchProfile.get(this).electricRoute, true)
            }
        } else {
            val csList: MutableList<Station?> = ArrayList()
            applySheetState()
            updateNoResultsText()
            SearchProfile.get(this).electricRoute?.chargingStops?.forEach {
                if (it.station != null) {
                    csList.add(it.station)
                }
            }
            val searchList = findViewById<RecyclerView>(R.id.searchResultList)
            searchList.adapter =
                ChargingStopsAdapter(SearchProfile.get(this).electricRoute!!, this)
            searchList.layoutManager = LinearLayoutManager(this)
            mapController?.updateStations(csList.filterNotNull())
        }
    }

    /**
     * A collapsed sheet means the map fills the screen, so the map version of the message is used;
     * every other state uses the list version. Both stay hidden while the progress bar shows or
     * the message is blank, but the text is always set.
     */
    internal fun updateNoResultsText() {
        AppLog.debug(this, "updateNoResultsText")
        val isMapExpanded = bottomSheetBehavior.state == BottomSheetBehavior.STATE_COLLAPSED
        val screenShowPairs = listOf(
            Pair(R.id.noResultTextViewForMap, isMapExpanded),
            Pair(R.id.noResultTextViewForList, !isMapExpanded)
        )
        for ((viewId, shouldShow) in screenShowPairs) {
            val element = findViewById<TextView>(viewId)
            val shouldDisplay =
                shouldShow && !noResultsMessage.isBlank() && findViewById<View>(
                    R.id.progressBar
                ).visibility != View.VISIBLE
            ViewUtils.run { element.setVisible(shouldDisplay) }
            ViewBinder.setText(element, noResultsMessage)
        }
    }

    /**
     * False until a refresh has completed. After that it turns true once the last refresh is more
     * than 119 seconds old, or 10 seconds in test mode: a refresh at 12:00:00 becomes due at
     * 12:02:00 in normal mode.
     */
    fun isRefreshDue(): Boolean {
        val lastRefresh = lastRefreshTime
        return lastRefresh != null && lastRefresh.isBefore(DateTime.now().minusSeconds(if (DeviceInfo.isTestMode()) 10 else 119))
    }

    /**
     * GlobalSettings reports whether the night mode changed since its last check. If it did, the
     * activity starts its own intent again so the new theme applies.
     */
    override fun onApplyThemeResource(theme: Resources.Theme, resId: Int, first: Boolean) {
        val nightModeChanged = GlobalSettings.updateNightModeState(this)
        AppLog.debug(this, "::onApplyThemeResource -> nightModeChanged: $nightModeChanged")
        super.onApplyThemeResource(theme, resId, first)
        if (nightModeChanged) {
            AppLog.debug(this, "::onApplyThemeResource -> Night mode has changed, restarting...")
            this.startActivity(intent)
        }
    }

    /**
     * The back button closes whatever currentPage names: details, search page or electric filters.
     * It only leaves the screen when no page is open. Any other page type opens the fuel filters
     * page.
     */
    override fun onBackPressed() {
        when (currentPage) {
            PageType.NONE -> super.onBackPressed()

            PageType.DETAIL_PAGE -> detailController?.hideDetails()

            PageType.SEARCH_PAGE -> searchController.getSearchBarController().hideSearchPage()

            PageType.ELECTRIC_FILTER_PAGE -> searchController.hideSearchFiltersPanel()

            else -> searchController.showFuelFiltersPage()
        }
    }

    /**
     * After a configuration change the search runs again, and the same top-margin dimension is
     * reapplied to the sheet offset, the list and details padding and both filter panels, so they
     * stay aligned at the new size.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        refreshSearch("onConfigurationChanged", RefreshSource.MANUAL)
        val bottomMarginPx = resources.getDimension(R.dimen.bottomCard_marginTop).roundToInt()
        bottomSheetBehavior.setExpandedOffset(bottomMarginPx)
        val stationItemList = findViewById<View>(R.id.searchResultList)
        stationItemList?.setPadding(0, 0, 0, bottomMarginPx)
        val stationDetailsWrapper = findViewById<View>(R.id.stationDetailsWrapper)
        stationDetailsWrapper?.setPadding(0, 0, 0, bottomMarginPx)
        val filterLayoutParams =
            findViewById<LinearLayout>(R.id.searchFilter).layoutParams as CoordinatorLayout.LayoutParams
        filterLayoutParams.topMargin = bottomMarginPx
        val otherFilterLayoutParams =
            findViewById<LinearLayout>(R.id.otherSearchFilters).layoutParams as CoordinatorLayout.LayoutParams
        otherFilterLayoutParams.topMargin = bottomMarginPx
    }

    /**
     * Order matters here. The theme is chosen before the binding inflates, the binding is set
     * before any findViewById, and the bottom sheet and controllers exist before initMapAsync and
     * the first refreshSearch, which read them.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        ApiClient.registerNetworkCallback(this)
        super.onCreate(savedInstanceState)
        AnalyticsHelper.maybeShowConsentDialog(this)
        SearchProfile.checkIntentForOpenFavorites(this, intent)
        GlobalSettings.updateNightModeState(this)

        this.initBilling()
        this.cacheFaq()
        Chargeprice.loadConfig(this)

        resultLauncher =
            registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result: ActivityResult ->
                this.handleDetailsResult(result)
            }

        this.handleIntentExtras()
        searchSettings = SearchSettings(this, SearchProfile.get(this))
        when (SearchProfile.get(this).powerSource) {
            PowerSource.fuel -> setTheme(R.style.Theme_Main_NoActionBar)
            PowerSource.electric -> setTheme(R.style.Theme_Main_Green)
            else -> {}
        }
        // The inflated binding is tied to the shared search profile before becoming the content
        // view.
        binding = ActivityMainBinding.inflate(layoutInflater) as ActivityMainBinding
        binding.setSearchProfile(SearchProfile.get(this))
        setContentView(binding.root)

        // Must be assigned before anything calls updateNoResultsText or restoreSheetState, because
        // both read this lateinit field.
        bottomSheetBehavior = BottomSheetBehavior.from(findViewById<ConstraintLayout>(R.id.bottomSheet))

        // Bottom sheet drag handle
        findViewById<View>(R.id.bottomSheetToggle).apply {
            setOnClickListener { view: View -> onBottomSheetToggleClick(view) }
            setOnTouchListener { view, motionEvent ->
                onBottomSheetTouch(view, motionEvent)
            }
        }

        stationDetailsView = findViewById(R.id.stationDetails)
        progressBar = findViewById(R.id.progressBar)
        // Each slide event schedules a details-height update 100 ms later. A state change also
        // updates the message views, stores the state for restoreSheetState and logs which view
        // the user sees: collapsed is map, half-expanded is map and list, anything else is list.
        bottomSheetBehavior.addBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
            override fun onSlide(view: View, v: Float) {
                DelayedRunner().scheduleOnce(100L) { updateStationDetailsHeight() }
            }

            override fun onStateChanged(view: View, newState: Int) {
                DelayedRunner().scheduleOnce { updateStationDetailsHeight() }
                updateNoResultsText()
                AppPreferences.putInt(
                    this@MainActivity,
                    PreferenceKey.BOTTOM_SHEET_STATE,
                    newState
                )
                AnalyticsHelper.logEventIfChanged(
                    this@MainActivity,
                    searchStateBundle,
                    EventParam(
                        "search_page_view",
                        when (bottomSheetBehavior.state) {
                            BottomSheetBehavior.STATE_COLLAPSED -> "map"
                            BottomSheetBehavior.STATE_HALF_EXPANDED -> "map_and_list"

                            else -> "list"
                        }
                    )
                )
            }
        })
        window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        recommendationController = RecommendationView(this)
        dorraFenController = DorraFenController(this)
        searchController = SearchController(this)
        ReviewPrompt.launchReviewInBackground(this)
        initMapAsync()

        // Map and user-position searches wait for the map bounds or a location fix. Other modes
        // with existing search text refresh at once.
        if (SearchProfile.get(this).searchText.hasText() && SearchProfile.get(this).searchMode !in listOf(
                SearchMode.Map,
                SearchMode.UserPosition
            )
        ) {
            refreshSearch("MainActivity::onCreate in if")
        }
    }

    /**
     * Clears the shared isActive flag, so the first onStart of a later instance does not log the
     * screen view.
     */
    override fun onDestroy() {
        super.onDestroy()
        mapController?.release()
        isActive = false
    }

    /**
     * A recreate extra rebuilds the activity, so theme and layout are applied again.
     */
    override fun onNewIntent(intent: Intent) {
        if (intent.hasExtra("recreate")) {
            intent.extras?.remove("recreate")
            recreate()
        }
        super.onNewIntent(intent)
    }

    /**
     * Request code 1 is the location request. Any result that is not DENIED counts as granted.
     * With nothing granted, a rationale is shown and an empty search falls back to fixed
     * coordinates. With a grant, lastRefreshTime is reset so the first fix triggers a fresh
     * search.
     */
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        when (requestCode) {
            1 -> {
                LocationPermissions.setRequestPending(false)
                val grantedResults: MutableList<Int> = ArrayList()
                for (res in grantResults) {
                    if (res != PackageManager.PERMISSION_DENIED) {
                        grantedResults.add(res)
                    }
                }
                if (grantedResults.isEmpty()) {
                    LocationPermissions.showRationale(
                        this,
                        R.string.permission_rationale_location_search
                    )
                    if (!SearchProfile.get(this).searchText.hasText()) {
                        SearchProfile.get(this).searchText.setCoordinates(LatLng(49.804, 9.98))
                        refreshSearch("onRequestPermissionsResult")
                    }
                } else {
                    lastRefreshTime = null
                    getLocationProvider()?.start()
                }
                mapController?.enableMyLocation()
            }
        }
    }

    /**
     * Returning to the screen refreshes only when isRefreshDue says the last results are stale.
     */
    override fun onResume() {
        super.onResume()
        if (isRefreshDue()) {
            refreshSearch()
        }
    }

    /**
     * onStop set the provider to null, so starting it here builds a new one. handleIntentExtras
     * runs again so a station id delivered with a new start is picked up. A pending route search
     * re-applies the power source; otherwise refreshOnStart runs after 3 seconds.
     */
    override fun onStart() {
        AppLog.debug(this, "::onStart")
        super.onStart()
        getLocationProvider()?.start()
        restoreSheetState()
        SearchProfile.checkIntentForOpenFavorites(this, intent)
        AnalyticsSender.get()?.sendAppeared(this, refreshSource)

        // Log search screen view for this page type
        if (isActive) {
            AnalyticsHelper.logEventIfChanged(this, searchStateBundle)
        }
        detailController?.refreshIfVisible()
        LaunchTracker.track(this)
        GlobalSettings.updateDefaultNightMode(this)
        FavoritesManager.syncFavorites(this)

        ApiClient.getEnvironmentName().let { env ->
            if (env.isNotEmpty()) {
                findViewById<TextView>(R.id.debuggingAppTitle).apply {
                    visibility = View.VISIBLE
                    text = env
                }
            }
        }

        handleIntentExtras()
        // Without a location the pending station waits; the location callbacks call
        // loadPendingStation once a fix or an error arrives.
        if (location != null) {
            loadPendingStation()
        }
        ConsentManager.collectDelayed(this)
        val profile = SearchProfile.get(this)
        if (SearchController.pendingRouteSearch && profile.currentRoute != null) {
            SearchController.pendingRouteSearch = false
            searchController.setPowerSource(profile.powerSource, true)
        } else {
            DelayedRunner.scheduleDelayed(3000L) {
                refreshOnStart()
            }
        }
        if (SearchProfile.get(this).searchMode == SearchMode.Favorites) {
            searchController.showFavorites()
        }
        mapController?.enableMyLocation()

        FirebaseRemoteConfigHandler(this).refresh()
        // Set last, so the screen-view log earlier in this method runs only from the second start
        // onward.
        isActive = true
    }

    /**
     * Stops updates and drops the source, so the next onStart builds a new one with fresh
     * callbacks.
     */
    override fun onStop() {
        super.onStop()
        getLocationProvider()?.stop()
        locationProvider = null
    }

    /**
     * These fields are shared by every MainActivity instance and last as long as the process, so
     * they survive a recreate.
     */
    companion object {
        var shouldRefresh: Boolean = false
        var pendingCollapse: Boolean = false
        var pendingExpand: Boolean = false

        /**
         * 0 until the first response. refreshSearch and setResultCodeAndRefresh write it;
         * noResultsMessage and isServerError read it.
         */
        var responseCode = 0
        var isActive = false

        /**
         * True means the next route refresh posts a charging-stops request. requestElectricRoute
         * sets it to false, so later refreshes only redisplay the loaded route, and nothing in
         * this class sets it back.
         */
        var useElectricRoute: Boolean = true
        var currentPage: PageType = PageType.NONE
        val isServerError: Boolean
            get() = responseCode >= 500
    }


    /**
     * Taken from the station_id extra by handleIntentExtras and used by loadPendingStation.
     */
    var pendingStationId: String? = null

    /** The result list's adapter; null until the first results are shown. */
    internal fun getStations2(): StationSearchAdapter? = stationAdapter

    /** The list adapter is made for one power source: switching to electric drops it, so the next
     * results get rows for charging stations. */
    internal fun applyElectricMode() {
        stationAdapter = null
        findViewById<RecyclerView>(R.id.searchResultList).adapter = null
    }

    /**
     * ProductsCallback caches the loaded products and then destroys the controller, so this only
     * fills the product cache.
     */
    fun initBilling() {
        BillingController(this, ProductsCallback())
    }

    /**
     * Waits until the map controller exists. The id is cleared before the request, so repeated
     * location callbacks do not request it twice, and a failed request only shows a toast.
     */
    internal fun loadPendingStation() {
        val constructor = pendingStationId
        if (constructor != null && mapController != null) {
            pendingStationId = null
            ApiClient(object : DownloadCallback<GetStationResponse> {
                override fun onDownloaded(result: GetStationResponse) {
                    showStationDetails(result.station, true)
                }

                override fun onFailed(e: java.lang.Exception, statusCode: Int) {
                    Toast.makeText(
                        this@MainActivity,
                        this@MainActivity.getString(R.string.could_not_load_pending_station_details),
                        Toast.LENGTH_SHORT
                    ).show()
                }
            }, this).getStationDetails(
                GetStationDetailsParams(
                    this,
                    constructor,
                    this.location
                )
            )
        }
    }

    fun isActionUp(motionEvent: MotionEvent): Boolean {
        return motionEvent.action == MotionEvent.ACTION_UP
    }

    /**
     * The event's x and y are relative to the view, so adding left and top moves them into the
     * parent's coordinates of the view's own rectangle. With left 100 and width 200, x=30 becomes
     * 130, which is inside.
     */
    fun isInsideView(motionEvent: MotionEvent, view: View): Boolean {
        val rect = Rect(view.left, view.top, view.right, view.bottom)
        return rect.contains(
            (view.left + motionEvent.x).toInt(),
            (view.top + motionEvent.y).toInt()
        )
    }

    /**
     * Extras are removed once read, because onStart calls this again with the same intent. The
     * power_source value must exactly match a PowerSource constant name, since valueOf throws
     * IllegalArgumentException for anything else, and the profile is saved only when the value
     * changes.
     */
    fun handleIntentExtras() {
        if (intent.hasExtra("station_id")) {
            pendingStationId = intent.getStringExtra("station_id")
            intent.removeExtra("station_id")
        }

        if (intent.hasExtra("power_source")) {
            val constructor = intent.getStringExtra("power_source")
            intent.removeExtra("power_source")
            if (constructor != null) {
                val parsed = PowerSource.valueOf(constructor)
                if (SearchProfile.get(this).powerSource !== parsed) {
                    SearchProfile.get(this).powerSource = parsed
                    SearchProfile.get(this).save(this)
                }
            }
        }
    }

    fun hideProgressBar() {
        if (progressBar.visibility == View.VISIBLE) progressBar.visibility = View.GONE
    }

    /**
     * The controller is built on the background executor, and showMap is posted to the main
     * thread. Passing force builds a new controller even when one exists.
     */
    fun initMapAsync(force: Boolean = false) {
        if (mapController == null || force) {
            BackgroundExecutor.get().execute {
                val controller = GoogleMapController(this)
                mapController = controller
                BackgroundExecutor.mainThread().execute { controller.showMap() }
            }
        }
    }

    fun refreshIfEmpty() {
        if (stations.isEmpty()) {
            refreshSearch("MainActivity::refreshIfEmpty")
        }
    }

    /**
     * The branches run in order. An electric route either posts a request or redisplays the loaded
     * route. DorraFen mode hands off to its controller. A load already in progress stops here.
     * Everything else clears the list, shows progress and downloads stations.
     */
    fun refreshSearch(
        caller: String? = MainActivity::class.java.simpleName,

        source: RefreshSource = RefreshSource.MANUAL
    ) {
        if (isRouteSearch) {
            val profile = SearchProfile.get(this)
            if (profile.electricRoute != null && profile.isElectricSearch()) {
                lastRefreshTime = DateTime.now()
                if (useElectricRoute) {
                    requestElectricRoute()
                } else {
                    onElectricRouteLoaded()
                }
                return
            }
        }
        if (isRouteSearch) {
            searchController.updateSearchText()
            applySheetState()
        }
        if (isDorraFenMode) {
            recommendationController.updateRecommendation(null)
            AppLog.debug(this, "refreshing, caller: $caller, dorraFen")
            dorraFenController.refresh()
            return
        }
        // The visible progress bar acts as the in-flight marker, so overlapping refreshes are
        // dropped.
        if (isProgressVisible) {
            return
        }
        val latitude = this.location?.latitude
        val longitude = this.location?.longitude
        AppLog.debug(this, "refreshing, caller: $caller, location: $latitude,$longitude")
        AnalyticsHelper.logEventIfChanged(
            this,
            this.buildSearchParams(),
            EventParam.create("refresh")
        )
        findViewById<RecyclerView>(R.id.searchResultList).adapter = null
        findViewById<ProgressBar>(R.id.listProgressBar).visibility = View.VISIBLE
        searchController.setLoading(true)
        showLoadingState()
        shouldRefresh = false
        val profile = SearchProfile.get(this)
        if (!profile.searchText.hasText()) {
            resetSearchText()
        }
        // Map bounds apply only after the first completed refresh, so the first search uses the
        // profile's own location.
        if (mapController != null && lastRefreshTime != null) {
            searchSettings = mapController!!.applyMapBounds(searchSettings)
        }
        // Favorites with no saved stations do not contact the server; the 204 leads
        // noResultsMessage to show the no-favorites text.
        if (profile.searchMode == SearchMode.Favorites && searchSettings.stations.isEmpty()) {
            setResultCodeAndRefresh(204)
            return
        }
        ApiClient(object : DownloadCallback<GetStationsResponse> {
            override fun onDownloaded(result: GetStationsResponse) {
                lastRefreshTime = DateTime.now()
                // A response without a header counts as 200.
                responseCode = result.header?.code ?: 200
                if (GlobalSettings.get(this@MainActivity).missingPrice == MissingPriceMode.EndOfList) {
                    StationFilter().filterResponse(result)
                }
                // The previous list is still in stations at this point, so the refresh event is
                // sent only when earlier results are being replaced.
                if (stations.isNotEmpty()) {
                    AnalyticsSender.get()?.sendRefreshed(this@MainActivity, refreshSource)
                }
                mapController?.updateStations(result.getStations() as MutableList<Station>)
                displayStations(result.getStations() as MutableList<Station>)
                recommendationController.updateRecommendation(result)
                hideProgressBar()
                SearchProfile.get(this@MainActivity).save(this@MainActivity)
                // Only electric results are re-sorted here; fuel results keep the order of the
                // response.
                if (SearchProfile.get(this@MainActivity).isElectricSearch()) {
                    sortStations()
                }
            }

            override fun onFailed(e: java.lang.Exception, statusCode: Int) {
                setResultCodeAndRefresh(statusCode)
            }
        }, this).getStations(
            searchSettings
        )
    }

    /**
     * The same bundle is reused on every call and keys are never removed, so a fuel_type or
     * search_mode written earlier stays in later bundles.
     */
    fun buildSearchParams(): Bundle {
        val profile = SearchProfile.get(this)
        searchParams.putString("power_source", profile.powerSource.toString().lowercase(Locale.ROOT))
        searchParams.putString("sort_mode", profile.sortMode.toString().lowercase(Locale.ROOT))
        if (profile.isFuelSearch()) {
            searchParams.putString("fuel_type", FuelNames.getName(this, profile.fuelParams.fuel))
        }
        if (profile.searchMode == SearchMode.Favorites) {
            searchParams.putString("search_mode", "favorites")
        }
        return searchParams
    }

    /**
     * A missing vehicle is sent as an empty string, and ChargingStopsCallback maps a 422 reply to
     * the no-vehicle message.
     */
    fun requestElectricRoute() {
        val profile = SearchProfile.get(this)
        val params = PostChargingStopsParams(
            profile.electricRoute!!, profile.electricParams.selectedVehicle ?: "",
            profile.electricParams.selectedTariffIds,
            profile.electricParams.plugtypes,
            profile.electricParams.averageConsumption
        )
        useElectricRoute = false
        ApiClient(ChargingStopsCallback(profile, this), this)
            .postChargingStops(params)
    }

    /**
     * The color is read from the theme chosen in onCreate, so fuel and electric screens get
     * different values.
     */
    fun getPrimaryColor(): Int {
        val typedValue = TypedValue()
        theme.resolveAttribute(R.attr.colorPrimary, typedValue, true)
        return typedValue.data
    }

    val refreshSource: ScreenName
        get() = when (SearchProfile.get(this).searchMode) {
            SearchMode.Favorites -> ScreenName.FAVORITE
            else -> ScreenName.SEARCH
        }

    /**
     * The first call builds the source and adds LocationCallback as its single callback. That
     * callback then registers a LocationResultHandler for later updates.
     */
    fun getLocationProvider(): LocationSource? {
        if (locationProvider == null) {
            val newLp = FusedLocationSource(this)
            locationProvider = newLp
            newLp.addSingleCallback(LocationCallback(this))
        }
        return locationProvider
    }

    /**
     * Distance sorting can push unpriced stations to the end, price sorting is cheapest first with
     * unpriced last, power is highest first, and actuality is newest first. Any other mode sorts
     * by zip code. The sort is in place and the existing adapter gets the new order.
     */
    fun sortStations() {
        val missingPrice = GlobalSettings.get(this).missingPrice
        if (stations.isNotEmpty()) {
            when (SearchProfile.get(this).sortMode) {
                // Distance mode uses DistanceComparator, which also pushes priceless stations to the
                // end when that setting is on.
                SortMode.Distance -> if (stations.size > 1) {
                    stations.sortWith(
                        DistanceComparator(missingPrice)
                    )
                }

                SortMode.Price -> if (stations.size > 1) stations.sortWith(
                    PriceFloatComparator()
                )

                SortMode.KW -> if (stations.size > 1)  stations.sortWith(
                    ChargePowerComparator()
                )

                SortMode.Actuality -> if (stations.size > 1)  stations.sortWith(
                    FuelTimestampComparator()
                )

                else -> if (stations.size > 1) stations.sortWith(
                    ZipCodeComparator()
                )
            }
            stationAdapter?.updateStations(stations)
        }
    }

    /**
     * A pending expand moves the sheet to half-expanded once and is cleared. pendingCollapse is
     * not cleared here, so it applies on every call until other code resets it.
     */
    fun applySheetState() {
        if (pendingExpand) {
            bottomSheetBehavior.state = BottomSheetBehavior.STATE_HALF_EXPANDED
            pendingExpand = false
        } else if (pendingCollapse) {
            bottomSheetBehavior.state = BottomSheetBehavior.STATE_COLLAPSED
        }
    }

    /**
     * The message is chosen in order: no favorites, then an empty string when stations exist
     * (which hides both views), offline, route error, 503, other 5xx, missing user location, and
     * finally the fuel or electric no-results text.
     */
    val noResultsMessage: String
        get() {
            val profile = SearchProfile.get(this)
            return if (profile.searchMode == SearchMode.Favorites && searchSettings.stations.isEmpty()) {
                getString(R.string.no_favorites_present)
            } else if (stations.isNotEmpty()) {
                ""
            } else if (!ApiClient.isOnline()) {
                getString(R.string.no_internet_connection)
            } else if (this.isRouteSearch && profile.isElectricSearch() && profile.electricRoute != null) {
                SearchProfile.get(this).electricRoute!!.error
            } else if (responseCode == 503) {
                getString(R.string.server_503)
            } else if (responseCode >= 500) {
                getString(R.string.server_500)
            } else if (profile.searchMode == SearchMode.UserPosition && location == null) {
                getString(R.string.cannot_get_location)
            } else if (profile.isFuelSearch()) {
                getString(R.string.error_no_results_fuel)
            } else {
                getString(R.string.error_no_results_electric)
            }
        }

    /**
     * Falls back to expanded unless the device is set to restore the stored state. The try covers
     * the lateinit sheet field, so any exception is logged and the state is not changed.
     */
    fun restoreSheetState() {
        var state = BottomSheetBehavior.STATE_EXPANDED
        try {
            val behavior = bottomSheetBehavior
            if (DeviceInfo.shouldRestoreSheetState(this)) {
                state = AppPreferences.getInt(this, PreferenceKey.BOTTOM_SHEET_STATE,
                    BottomSheetBehavior.STATE_EXPANDED
                )
            }
            behavior.state = state
        } catch (e: Exception) {
            AppLog.logException(this, e)
        }
    }

    /**
     * Favorites mode ignores a DorraFen sort, so that search goes through the normal download.
     */
    val isDorraFenMode: Boolean
        get() {
            val profile = SearchProfile.get(this)
            return profile.sortMode === SortMode.DorraFen && profile.searchMode !== SearchMode.Favorites
        }

    val isProgressVisible: Boolean
        get() {
            val progress = findViewById<View>(R.id.progressBar)
            return progress != null && progress.visibility == View.VISIBLE
        }

    /**
     * Offline, this shows a dialog and returns false without opening details. Otherwise it sets
     * currentPage to the details page for back handling, opens the station in the details view and
     * returns true.
     */
    fun showStationDetails(station: Station?, scrollToStation: Boolean = true): Boolean {
        if (!ApiClient.isOnline()) {
            showNoInternetDialog()
            return false
        }

        if (detailController == null) {
            detailController = if (SearchProfile.get(this).isFuelSearch())
                FuelStationDetails(this@MainActivity)
            else ElectricStationDetails(this@MainActivity)
        }
        // From a collapsed sheet the details appear at once and the sheet jumps to half-expanded.
        // From any other state they slide in, and the details height is fixed after the animation
        // ends.
        val dontAnimate = bottomSheetBehavior.state == BottomSheetBehavior.STATE_COLLAPSED
        binding.setStation(station)

        station?.also { station ->
            currentPage = PageType.DETAIL_PAGE
            val mapCenter =
                if (!scrollToStation || mapController== null) null else mapController!!.mapCenterLocation
            detailController?.showStation(station, dontAnimate, mapCenter)
        }

        if (dontAnimate) {
            ViewUtils.run { findViewById<View>(R.id.stationDetails).setVisible() }
            bottomSheetBehavior.state = BottomSheetBehavior.STATE_HALF_EXPANDED
            findViewById<LinearLayout>(R.id.searchResultsWrapper).visibility = View.GONE
        } else {
            ViewUtils.slideInFromBottom(findViewById(R.id.stationDetails), callback = object : ViewUtils.AnimationCallback {
                override fun onComplete() {
                    DelayedRunner().scheduleOnce { updateStationDetailsHeight() }
                    findViewById<LinearLayout>(R.id.searchResultsWrapper).visibility = View.GONE
                }
            })
        }
        // Skipping the next camera callback keeps the map move from being treated as a user pan.
        if (scrollToStation) {
            val pos = station?.getLocation()
            if (pos != null) {
                GoogleMapController.setSkipCameraMove(true)
                mapController?.moveToLocation(pos)
            }
        }
        return true
    }
}
