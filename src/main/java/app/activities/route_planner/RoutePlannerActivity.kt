/*
 * Lets the user enter a start and end point, calculates two alternative roads between them, shows
 * both on an osmdroid map, then stores the chosen route in the search profile and closes. An
 * intent extra picks fuel or electric mode. The mode decides which search box is bound, whether
 * state-of-charge inputs are checked and which loader saveRoute uses. loadRoute builds a new Route
 * and hands it to RoutePlanner. Its road callbacks draw each road with a tappable label, flatten
 * the road's points into strings on the route and unlock the controls. Tapping a label swaps which
 * road's data the route carries, and saveRoute's result callbacks all end in onRouteChosen.
 */
package app.activities.route_planner

import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.location.Location
import android.os.Bundle
import android.text.Editable
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast

import androidx.core.content.res.ResourcesCompat
import androidx.preference.PreferenceManager

import app.analytics.AnalyticsHelper
import app.analytics.EventParam
import app.analytics.ScreenName
import app.activities.main.MainActivity
import app.activities.menu.MenuActivity
import app.models.City
import app.models.Route
import app.models.ElectricRoute
import app.models.FuelRoute
import app.models.profile.RouteProfile
import app.models.profile.SearchProfile
import app.views.ClearableAutoCompleteTextView

import base.BaseActivity

import com.google.maps.android.ui.IconGenerator

import org.osmdroid.config.Configuration

import de.ralvatia.R

import app.location.FusedLocationSource
import app.location.LocationListener
import app.location.LocationSource

import app.obtevia.RouteOverlay

import enums.PowerSource
import enums.RouteType
import enums.SearchMode

import org.osmdroid.bonuspack.routing.Road
import org.osmdroid.bonuspack.routing.RoadManager
import org.osmdroid.util.GeoPoint
import org.osmdroid.views.MapView

import routing.ChargingStopsLoader
import routing.FuelRouteListener
import routing.RoadListener
import routing.RouteListener
import routing.RoutePlanner
import routing.RouteSettings

import app.search2.CityRepository
import app.search2.SearchController

import app.core2.AppLog
import app.core2.SimpleTextWatcher

/**
 * The activity passes itself as the listener to RoutePlanner, RouteSettings and
 * ChargingStopsLoader, so road and route results arrive through the override methods below.
 */
class RoutePlannerActivity : BaseActivity(), RoadListener, FuelRouteListener, RouteListener {

    companion object

    /**
     * True from the first current-position request until the user edits the field holding the
     * current-position text; while true, loadRoute needs a fix and saveRoute loads from
     * currentLocation.
     */
    private var usingCurrentPosition: Boolean = false
    /**
     * These two flags mark which field shows currentPositionText; the text watchers set one and
     * clear the other whenever that exact text is entered.
     */
    private var startPointCurrentPosition: Boolean = false
    private var endPointCurrentPosition: Boolean = false
    /**
     * Set by the location callback registered in onCreate and reset to null on a location error;
     * it stays null until a fix arrives.
     */
    private var currentLocation: Location? = null
    private lateinit var locationClient: LocationSource
    private lateinit var currentPositionButton: ImageView
    private lateinit var startPointEditText: ClearableAutoCompleteTextView
    private lateinit var endPointEditText: ClearableAutoCompleteTextView
    private lateinit var socStartEditText: EditText
    private lateinit var socEndEditText: EditText
    private lateinit var switchPointsButton: ImageView
    private lateinit var loadRouteSettingsButton: Button
    private lateinit var createRouteButton: Button
    private lateinit var routeMap: MapView
    private lateinit var progressBar: ProgressBar
    private lateinit var errorMessageTextView: TextView
    private lateinit var iconGenerator: IconGenerator
    private lateinit var routeMarker: View
    private lateinit var anchor: ImageView
    private lateinit var routeDetailsBackground: View
    private lateinit var routeTitle: TextView
    private lateinit var routeDistance: TextView
    private lateinit var routeTime: TextView
    /**
     * Filled from resources in onCreate and read with !! by the drawing code, so no road may be
     * drawn before onCreate has run.
     */
    private var optimalRouteColor: Int? = null
    private var alternativeRouteColor: Int? = null
    private var routeMarkerColor: Int? = null
    private lateinit var currentPositionText: String
    /**
     * A new Route is created on every loadRoute; callbacks and tap handlers read it, so none of
     * them may run before the first load.
     */
    private lateinit var route: Route
    private lateinit var optimalRoad: Road
    private lateinit var alternativeRoad: Road
    /**
     * Starts true, matching onOptimalRoadLoaded writing the optimal road's points into the route
     * by default.
     */
    private var optimalSelected: Boolean = true
    private var alternativeRoadLoaded: Boolean = false
    /**
     * Rebuilt by each extractRoutePoints call, so it holds only the road processed last;
     * buildReducedPointsString has to read it right after.
     */
    private lateinit var mReducedGeoPoints: ArrayList<Location>
    private var optimalRoadLoaded: Boolean = false
    private var optimalRouteDistance: Double = 0.0
    private var alternativeRouteDistance: Double = 0.0
    /**
     * Minimum accumulated path length in meters, as returned by GeoPoint.distanceToAsDouble,
     * before extractRoutePoints keeps another point.
     */
    private val reducedPointSpacing: Float = 1000f
    private var endPointSearchText: String = ""
    private var startPointSearchText: String = ""
    private var alternativeGeoPointsText: String = ""
    private var optimalGeoPointsText: String = ""
    private var alternativeRoutePoints: String = ""
    private var optimalRoutePoints: String = ""
    private val trackingParams = AnalyticsHelper.createPageBundle("route_planner")
    override val trackingScreen = ScreenName.ROUTE_PLANNER
    override fun adContentUrl() = "site:www.fuelprices.example Super, Diesel, Spritpreis, Auto, Benzin"
    /**
     * Both pending flags start true and are cleared only when the matching road arrives;
     * updateControlsState accepts a road that is either loaded or still pending.
     */
    private var alternativeRoadPending = true
    private var optimalRoadPending = true
    private var startText = ""
    private var endText = ""
    private val suggestionProvider = CityRepository(this)
    private var isFuelRoute = true
    /**
     * Prefilled into the electric-mode inputs by bindViews; validateSocInputs overwrites them with
     * the parsed values, which may be null.
     */
    private var socStart: Int? = 80
    private var socEnd: Int? = 20

    /**
     * Fills the shared suggestion adapter once CityRepository delivers its cities.
     */
    class CitySearchCallback(private val adapter: ArrayAdapter<String>) : CityRepository.CityCallback {
        override fun onCitiesLoaded(cities: List<City>) {
            // Appends the names to whatever the adapter already holds; earlier entries are not
            // cleared.
            adapter.addAll(cities.map { city -> city.name })
            adapter.notifyDataSetChanged()
        }
    }

    /**
     * Updates the load route button enable state.
     *
     * The button can only be clicked if there is text in the start- AND the end point box.
     */
    private fun updateLoadButtonEnabled() {
        // Called from both text watchers, so the button state follows every edit of either field.
        loadRouteSettingsButton.isEnabled =
            startPointEditText.text.isNotEmpty() && endPointEditText.text.isNotEmpty()
    }

    /**
     * Adds route overlay to the map.
     */
    private fun addRoadToMap(road: Road, routeType: Boolean, routeText: RouteOverlay) {
        try {
            // Clear all overlays once more than two are shown
            if (routeMap.overlays.size > 2) {
                // Each call adds two overlays, a road and its label, so two drawn roads leave
                // four. The next call, such as the first redraw in applyRouteType, empties the
                // list, and the two calls there leave exactly two roads again.
                routeMap.overlays.clear()
                routeMap.invalidate()
            }
            val roadOverlay = RoadManager.buildRoadOverlay(road).apply {
                // applyRouteType passes the selection here, so the selected road is drawn in
                // optimalRouteColor and the other one in alternativeRouteColor.
                outlinePaint.color = if (routeType) optimalRouteColor!! else alternativeRouteColor!!
                outlinePaint.strokeWidth = 8f
            }
            // Index 0 draws the road beneath the overlays already present, while the label is
            // appended so it stays above every road line.
            routeMap.overlays.add(0, roadOverlay)
            routeMap.overlays.add(routeText)
            routeMap.invalidate()
        } catch (ex: Exception) {
            // Drawing errors are logged and swallowed, so a failed road simply does not appear.
            AppLog.logException("${this}::addRoadToMap", ex)
        }
    }

    /**
     * Sets the route text color.
     */
    private fun setRouteTextColor(color: Int) {
        routeTitle.setTextColor(color)
        routeDistance.setTextColor(color)
        routeTime.setTextColor(color)
    }

    /**
     * Creates the route marker with its text.
     */
    private fun createRouteOverlay(routeType: RouteType, road: Road?, isOptimalRoad: Boolean): RouteOverlay {
        // Fills the shared routeMarker views, snapshots them into a bitmap icon for a new
        // RouteOverlay and sets its click handling. The snapshot must come after the texts and
        // tints are set, because the same views are reused for every label.
        val routeText = RouteOverlay(routeType, routeMap) // The current text to display
        try {
            // Set route text display on route
            val distance = road?.getLengthDurationText(this@RoutePlannerActivity, -1)?.substringBefore(",")
            // The Fast road's label sits three quarters along mRouteHigh and the Short road's at
            // one quarter, keeping the two labels apart. With 100 points the indexes are 75 and
            // 25; with 10 points, integer division gives 6 and 2.
            if (routeType == RouteType.Fast) {
                routeTitle.text = getString(R.string.optimal_route_text)
                routeText.setPosition(road?.mRouteHigh?.get(road.mRouteHigh.size / 4 * 3))
                // Each road's length is stored so applyRouteType can put the matching value into
                // an ElectricRoute later without the Road.
                optimalRouteDistance = road?.mLength ?: 0.0 // Get optimal route distance
            } else {
                routeTitle.text = getString(R.string.alternative_route_text)
                routeText.setPosition(road?.mRouteHigh?.get(road.mRouteHigh.size / 4))
                alternativeRouteDistance = road?.mLength ?: 0.0 // Get alternative route distance
            }

            // Set route marker colors
            if (isOptimalRoad) {
                // isOptimalRoad means this road is the highlighted one, so its label gets the
                // route color with white text; the other label uses the marker color.
                anchor.drawable.setTint(optimalRouteColor!!)
                routeDetailsBackground.background.setTint(optimalRouteColor!!)

                setRouteTextColor(Color.WHITE)
                // Only the highlighted road writes its length into an ElectricRoute, so the route
                // carries the distance of the selection.
                if (route is ElectricRoute) {
                    val distanceValue = road?.mLength ?: 0.0
                    (route as ElectricRoute).distance = distanceValue
                }
            } else {
                anchor.drawable.setTint(routeMarkerColor!!)
                routeDetailsBackground.background.setTint(routeMarkerColor!!)

                setRouteTextColor(getColor(R.color.overlay))
            }

            // The distance is the part of the length/duration text before the first comma, and the
            // duration is the part after ", ".
            val duration = road?.getLengthDurationText(this@RoutePlannerActivity, -1)?.substringAfter(", ")
            routeDistance.text = distance
            routeTime.text = duration

            // IconGenerator renders the detached routeMarker view, so the bitmap reflects the
            // texts and tints set above.
            iconGenerator.setContentView(routeMarker)
            iconGenerator.setBackground(ResourcesCompat.getDrawable(resources, R.drawable.none, theme))
            val textBitmap = iconGenerator.makeIcon()
            routeText.setIcon(BitmapDrawable(resources, textBitmap))

            // Set route marker click listener
            routeText.setOnMarkerClickListener { marker, _ ->
                applyRouteType((marker as RouteOverlay).routeType)
                // Returning true consumes the tap, so the map does not also handle it.
                true
            }
        } catch (ex: Exception) {
            // Failures such as an empty mRouteHigh, whose get(0) throws, are only printed; the
            // overlay is still returned, possibly without position or icon.
            ex.printStackTrace()
        }
        return routeText
    }

    /**
     * Builds reduced points string from the reduced points set and sets controls state.
     */
    private fun buildReducedPointsString(): String {
        // Joins mReducedGeoPoints as "lat,lon" pairs separated by ";", with no trailing separator.
        val result = StringBuilder()
        if (mReducedGeoPoints.size > 0) {
            // The capacity estimate counts twice the first latitude's text length plus two
            // separators per point: a latitude printed as 52.52 gives (5 * 2 + 2) = 12 characters
            // per point.
            result.ensureCapacity((mReducedGeoPoints[0].latitude.toString().length * 2 + 2) * mReducedGeoPoints.size)
        }
        for (i in mReducedGeoPoints.indices) {
            val point = mReducedGeoPoints[i]
            result.append(point.latitude)
            result.append(",")
            result.append(point.longitude)
            if (i < mReducedGeoPoints.size - 1) {
                result.append(";")
            }
        }
        val reducedPointsString = result.toString()
        // Runs here so that every road callback, once its strings are built, gives
        // updateControlsState a chance to unlock the inputs.
        updateControlsState()
        return reducedPointsString
    }

    /**
     * Extracts route geo points and creates a reduced geo points array every reducedPointSpacing meters.
     */
    private fun extractRoutePoints(road: Road): String {
        // Returns every mRouteHigh point as a "lat,lon;…" string and, as a side effect, keeps a
        // thinned copy in mReducedGeoPoints.
        val geoPoints = road.mRouteHigh
        mReducedGeoPoints = ArrayList()
        // Get reduced route points
        val result = StringBuilder()
        var distance = 0.0f
        for (i in geoPoints.indices) {
            val point = geoPoints[i]
            result.append(point.latitude)
            result.append(",")
            result.append(point.longitude)
            if (i < geoPoints.size - 1) {
                result.append(";")
            }

            // Add the first point and then one point every reducedPointSpacing meters
            if (i == geoPoints.size - 1) {
                // The last point has no following segment, so it is never added to
                // mReducedGeoPoints.
                break
            }

            val nextPoint = geoPoints[i + 1]
            val location = point.toLocation()
            // The distance counts the segment from point i to i+1 before point i is tested.
            distance += point.distanceToAsDouble(nextPoint).toFloat()
            // The first point is always kept, and distance is not reset for it. With segments of
            // 400 m each, point 0 is kept (400), point 1 is skipped (800), and point 2 is kept at
            // 1200 ≥ 1000, which resets the count.
            if (i == 0) {
                mReducedGeoPoints.add(location)
            } else if (distance >= reducedPointSpacing) {
                mReducedGeoPoints.add(location)

                // Reset distance
                distance = 0f
            }
        }
        // The search texts are copied from the current route, so route must already be set by
        // loadRoute.
        startPointSearchText = route.routeStart.searchText ?: ""
        endPointSearchText = route.routeEnd.searchText ?: ""
        return result.toString()
    }

    /**
     * Binds one of two search boxes depending on isFuelRoute; isFuelRoute must therefore be read
     * before this runs.
     */
    private fun bindViews() {
        if (isFuelRoute) {
            // Fuel mode shows the route search box and looks up its inputs from the activity's
            // view hierarchy.
            findViewById<LinearLayout>(R.id.route_planner_search_box).visibility = View.VISIBLE

            startPointEditText = findViewById(R.id.start_point_edittext)
            endPointEditText = findViewById(R.id.end_point_edittext)
            currentPositionButton = findViewById(R.id.currentPositionButton)
            switchPointsButton = findViewById(R.id.switch_button)
        } else {
            val chargingStopLayout = findViewById<LinearLayout>(R.id.charging_stop_planner_search_box)
            chargingStopLayout.visibility = View.VISIBLE

            // Electric mode also binds the state-of-charge inputs and prefills them from socStart
            // and socEnd.
            socStartEditText = chargingStopLayout.findViewById(R.id.soc_start)
            socStartEditText.setText(socStart.toString())
            socEndEditText = chargingStopLayout.findViewById(R.id.soc_end)
            socEndEditText.setText(socEnd.toString())

            // Limit input to 100
            listOf(socStartEditText, socEndEditText).forEach { editText ->
                editText.addTextChangedListener(SocLimitWatcher(editText))
            }

            // These use the same IDs as the fuel box but are looked up inside the charging-stop
            // box, so the fields refer to its copies.
            startPointEditText = chargingStopLayout.findViewById(R.id.start_point_edittext)
            endPointEditText = chargingStopLayout.findViewById(R.id.end_point_edittext)
            currentPositionButton = chargingStopLayout.findViewById(R.id.currentPositionButton)
            switchPointsButton = chargingStopLayout.findViewById(R.id.switch_button)
        }

        // These controls are shared by both modes and are bound outside the branch.
        loadRouteSettingsButton = findViewById(R.id.load_setting_button)
        createRouteButton = findViewById(R.id.create_route_button)

        // Init MapView
        routeMap = findViewById(R.id.route_map)
        progressBar = findViewById(R.id.progress_spinner)
        errorMessageTextView = findViewById(R.id.error_message_textview)

        // Init routePlanner textView and anchor
        routeMarker = layoutInflater.inflate(R.layout.route_marker, null)
        // routeMarker is inflated without a parent and never attached; it exists only to be
        // rendered into label bitmaps.
        anchor = routeMarker.findViewById(R.id.route_anchor)
        routeDetailsBackground = routeMarker.findViewById(R.id.route_details)
        routeTitle = routeMarker.findViewById(R.id.route_title_textview)
        routeDistance = routeMarker.findViewById(R.id.route_distance_textview)
        routeTime = routeMarker.findViewById(R.id.route_time_textview)
    }

    override fun onFuelRouteReady(route: FuelRoute) {
        // Stations loaded by RouteSettings end here and finish the activity through onRouteChosen.
        onRouteChosen(route)
    }

    override fun onFuelRouteFailed(e: Exception?, errorCode: Int) {
        // Only a toast and a log entry are produced; the activity stays open.
        Toast.makeText(this@RoutePlannerActivity, getString(R.string.route_load_failed), Toast.LENGTH_SHORT).show()
        AppLog.error(this, "onStationsFailed $e")
    }

    /**
     * Copies only latitude and longitude into a new Location.
     */
    private fun GeoPoint.toLocation(): Location {
        val location = Location("")
        location.latitude = this.latitude
        location.longitude = this.longitude
        return location
    }

    override fun onRouteReady(route: ElectricRoute) {
        // Charging stops loaded successfully end the same way as a fuel route.
        onRouteChosen(route)
    }

    override fun onRouteFailed(route: ElectricRoute, e: Exception?, errorCode: Int) {
        // A failed charging-stop load still passes the route to onRouteChosen, so the route is
        // stored and the activity closes anyway.
        onRouteChosen(route)
        AppLog.error(this, "onChargingStopsFailed $e")
    }

    /**
     * Marks the optimal road as done, draws it highlighted, stores its point strings and writes
     * them into the route as the default selection.
     */
    override fun onOptimalRoadLoaded(road: Road) {
        AppLog.debug("${this}::onOptimalRoadLoaded", road.toString())

        // Set optimal route variables
        optimalRoadLoaded = true
        optimalRoadPending = false
        val routeText = createRouteOverlay(RouteType.Fast, road, true)
        addRoadToMap(road, true, routeText)
        optimalRoad = road
        // extractRoutePoints must run before buildReducedPointsString, because it rebuilds
        // mReducedGeoPoints that the latter joins.
        optimalGeoPointsText = extractRoutePoints(optimalRoad)
        optimalRoutePoints = buildReducedPointsString()
        route.geoPoints = optimalGeoPointsText
        route.searchText.text = optimalRoutePoints

        // Zoom to the optimal route bounding box
        if (road.mBoundingBox != null) {
            try {
                // Zooms with animation and a 60-pixel border; a failure only logs and leaves the
                // previous view.
                routeMap.zoomToBoundingBox(road.mBoundingBox, true, 60)
            } catch (ex: Exception) {
                AppLog.logException("${this}::onOptimalRoadLoaded.zoomToBoundingBox", ex)
            }
        }
    }

    /**
     * The alternative road is drawn unhighlighted, and its strings are kept in fields until the
     * user taps its label; the route itself is not changed here.
     */
    override fun onAlternativeRoadLoaded(road: Road) {
        AppLog.debug("${this}::onAlternativeRoadLoaded", road.toString())

        // Set alternative route variables
        alternativeRoadLoaded = true
        alternativeRoadPending = false
        val routeText = createRouteOverlay(RouteType.Short, road, false)
        addRoadToMap(road, false, routeText)
        alternativeRoad = road
        alternativeGeoPointsText = extractRoutePoints(alternativeRoad)
        alternativeRoutePoints = buildReducedPointsString()
    }

    /**
     * Requests current position from fused location client.
     */
    private fun requestCurrentPosition() {
        // The client is started on every tap, but the callback from onCreate stops it after the
        // first fix.
        locationClient.start()
        if (!usingCurrentPosition) {
            usingCurrentPosition = true
            startPointCurrentPosition = true
            // Setting the text fires the start field's watcher, which marks the start point as the
            // current position.
            startPointEditText.setText(currentPositionText)
        }
    }

    /**
     * Loads the route according to the search box values.
     */
    private fun loadRoute() {
        // Without a fix yet, loading stops here and the user has to try again once a location has
        // arrived.
        if (usingCurrentPosition && currentLocation == null) {
            Toast.makeText(this, "Standort konnte nicht ermittelt werden", Toast.LENGTH_LONG).show()
            return
        }
        errorMessageTextView.visibility = View.GONE
        AnalyticsHelper.logEventIfChanged(this, trackingParams, EventParam.create("load_route"))

        startText = startPointEditText.text.toString()
        endText = endPointEditText.text.toString()
        if (startText.isNotEmpty() && endText.isNotEmpty()) {
            // A fresh route object is created on every load, so settings from an earlier load are
            // not carried over.
            route = if (isFuelRoute) {
                FuelRoute()
            } else {
                ElectricRoute()
            }

            // Validation runs after the route is created because validateSocInputs casts route to
            // ElectricRoute; on failure the map stays hidden and the new route has no search texts
            // yet.
            if (!isFuelRoute && !validateSocInputs()) {
                return
            }
            route.routeStart.searchText = startText
            route.routeEnd.searchText = endText
            route.isStartPointCurrentPosition = startPointCurrentPosition
            route.isEndPointCurrentPosition = endPointCurrentPosition
            val routeLayout = findViewById<ViewGroup>(R.id.route_map_layout)
            routeLayout.visibility = View.VISIBLE
            // Results come back through onOptimalRoadLoaded, onAlternativeRoadLoaded or
            // onNoRouteFound.
            startRouteCalculation()
        } else {
            Toast.makeText(this, getString(R.string.load_settings_error), Toast.LENGTH_LONG).show()
        }
    }

    /**
     * Applies selected route type by updating route settings.
     */
    private fun applyRouteType(routeType: RouteType) {
        // Called from a label tap. It copies the chosen road's stored strings and distance into
        // the route, then redraws both roads so the chosen one is highlighted.
        route.routeType = routeType
        optimalSelected = routeType == RouteType.Fast
        route.geoPoints = if (optimalSelected) optimalGeoPointsText else alternativeGeoPointsText
        route.searchText.text = if (optimalSelected) optimalRoutePoints else alternativeRoutePoints
        if (route is ElectricRoute) {
            (route as ElectricRoute).distance = if (optimalSelected) optimalRouteDistance else alternativeRouteDistance
        }

        // Draw routes.
        if (::optimalRoad.isInitialized) {
            // With both roads drawn, the first addRoadToMap here clears the four overlays and the
            // second adds its pair, leaving two roads and two labels.
            val routeText = createRouteOverlay(RouteType.Fast, optimalRoad, optimalSelected)
            addRoadToMap(optimalRoad, optimalSelected, routeText)
        }
        if (::alternativeRoad.isInitialized) {
            val alternativeRouteText = createRouteOverlay(RouteType.Short, alternativeRoad, !optimalSelected)
            addRoadToMap(alternativeRoad, !optimalSelected, alternativeRouteText)
        }
    }

    /**
     * Creates route.
     */
    private fun saveRoute() {
        AnalyticsHelper.logEventIfChanged(this, trackingParams, EventParam.create("save_route"))
        // Fuel stations are loaded only when both the route object and the mode are fuel; every
        // other case is treated as an electric route.
        if (route is FuelRoute && isFuelRoute) {
            val routeSettings = RouteSettings(this, route as FuelRoute, this)
            // With a current-position fix, loading starts from that location instead of the
            // geocoded start text.
            if (usingCurrentPosition && currentLocation != null) {
                routeSettings.loadWithStart(route as FuelRoute, currentLocation!!)
            } else {
                routeSettings.load(route as FuelRoute)
            }
        } else {
            val electricRouteLoader = ChargingStopsLoader(this, route as ElectricRoute, this)
            if (usingCurrentPosition && currentLocation != null) {
                electricRouteLoader.loadChargingStopsAtLocation(route as ElectricRoute, currentLocation!!)
            } else {
                electricRouteLoader.loadChargingStops(route as ElectricRoute)
            }
        }
        // The button stays disabled until updateControlsState enables it again.
        createRouteButton.isEnabled = false
    }

    private fun onRouteChosen(route: Route) {
        // A route already in the profile is not added a second time.
        if (!RouteProfile.get(this).contains(route)) {
            RouteProfile.get(this).addRoute(this, route)
        }

        val routeFuel = route is FuelRoute
        val routePowerSource = if (routeFuel) {
            PowerSource.fuel
        } else {
            PowerSource.electric
        }

        val currentPowerSource = SearchProfile.get(this).powerSource
        // The SearchController flag is set only when the route's power source differs from the one
        // currently in the search profile.
        SearchController.setActiveDrawChangedEnabled(currentPowerSource != routePowerSource)

        // The profile switches to route search with this route and power source and is saved
        // before the activity closes.
        SearchProfile.get(this).apply {
            if (routeFuel) {
                fuelRoute = route as FuelRoute
            } else if (route is ElectricRoute) {
                electricRoute = route
            }
            currentRoute = route
            searchMode = SearchMode.Route
            powerSource = routePowerSource
            save(this@RoutePlannerActivity)
        }

        // MainActivity.useElectricRoute is cleared only for electric routes.
        if (routePowerSource == PowerSource.electric) {
            MainActivity.useElectricRoute = false
        }

        // These static flags make MainActivity refresh and MenuActivity finish when they resume.
        MainActivity.isActive = true
        MainActivity.shouldRefresh = true
        MenuActivity.setFinishOnResume(true)
        Toast.makeText(this@RoutePlannerActivity, getString(R.string.route_loaded), Toast.LENGTH_SHORT).show()
        // Leaves the activity through the back dispatcher once the route is stored.
        onBackPressedDispatcher.onBackPressed()
    }

    /**
     * Show Progress Spinner as Activity overlay while map is loading.
     */
    private fun showProgressSpinner(show: Boolean) {
        // The inputs are disabled even when show is false; updateControlsState calls this first
        // and enables them afterwards, so that order must be kept.
        try {
            progressBar.visibility = if (show) View.VISIBLE else View.GONE
            startPointEditText.isEnabled = false
            endPointEditText.isEnabled = false
            loadRouteSettingsButton.isEnabled = false
            createRouteButton.isEnabled = false
        } catch (ex: Exception) {
            AppLog.logException("${this}::showProgressSpinner", ex)
        }
    }

    /**
     * Starts calculating route.
     */
    private fun startRouteCalculation() {
        showProgressSpinner(true)
        // A new planner is created per calculation with the current route and location, which may
        // be null.
        val routePlanner = RoutePlanner(this, route, currentLocation, this)
        routePlanner.geocodeStartPoint()
    }

    /**
     * Flips the start and end points.
     */
    private fun flipStartAndEnd() {
        // The swap happens only when both fields have text; each dropdown is dismissed because
        // setText triggers new suggestions.
        AnalyticsHelper.logEventIfChanged(this, trackingParams, EventParam.create("flip_start_and_end"))
        if (startPointEditText.text.isNotEmpty() && endPointEditText.text.isNotEmpty()) {
            val temp = startPointEditText.text
            startPointEditText.setText(endPointEditText.text)
            startPointEditText.dismissDropDown()
            endPointEditText.setText(temp)
            endPointEditText.dismissDropDown()
        }
    }


    /**
     * Hides the map and shows the error view; updateControlsState runs first so the inputs are
     * usable again.
     */
    override fun onNoRouteFound() {
        updateControlsState()
        findViewById<ViewGroup>(R.id.route_map_layout).visibility = View.GONE
        errorMessageTextView.visibility = View.VISIBLE
        Toast.makeText(this, getString(R.string.no_route_found), Toast.LENGTH_SHORT).show()
    }

    /**
     * Hides the spinner and re-enables the inputs once neither road is still loading.
     */
    private fun updateControlsState() {
        // A road counts as settled when it is loaded or still pending; only when both roads are
        // settled are the spinner hidden and the controls enabled.
        if ((alternativeRoadLoaded || alternativeRoadPending) && (optimalRoadLoaded || optimalRoadPending)) {
            showProgressSpinner(false)
            startPointEditText.isEnabled = true
            endPointEditText.isEnabled = true
            loadRouteSettingsButton.isEnabled = true
            createRouteButton.isEnabled = true
        }
    }

    /**
     * Copies the state of charge inputs into the electric route, or shows an error if they are invalid.
     */
    private fun validateSocInputs(): Boolean {
        // Non-numeric or empty input becomes null and fails the check below.
        socStart = socStartEditText.text.toString().toIntOrNull()
        socEnd = socEndEditText.text.toString().toIntOrNull()

        // The start charge must be at least 1 and the end charge at least 10: "5" and "10" pass,
        // while "0" or an empty field shows soc_error. The upper limit of 100 comes from
        // SocLimitWatcher.
        if (socStart != null && socStart!! >= 1 && socEnd != null && socEnd!! >= 10) {
            (route as ElectricRoute).apply {
                this.socStart = this@RoutePlannerActivity.socStart!!
                this.socEnd = this@RoutePlannerActivity.socEnd!!
            }
        } else {
            errorMessageTextView.visibility = View.VISIBLE
            errorMessageTextView.text = getString(R.string.soc_error)
            return false
        }
        return true
    }

    public override fun onStart() {
        super.onStart()
        // Sends the page event each time the activity starts, subject to logEventIfChanged.
        AnalyticsHelper.logEventIfChanged(this, trackingParams)
    }

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The osmdroid configuration is loaded before setContentView inflates the MapView.
        Configuration.getInstance().load(this, PreferenceManager.getDefaultSharedPreferences(this))
        setContentView(R.layout.activity_route_planner)

        // Defaults to fuel mode when the intent has no extra.
        isFuelRoute = intent.getBooleanExtra("is_fuel_route_key", true)
        bindViews()

        // Get color values from resources
        optimalRouteColor = getColor(R.color.blue_500)
        alternativeRouteColor = getColor(R.color.route)
        routeMarkerColor = getColor(R.color.route_marker)
        currentPositionText = getString(R.string.current_position)

        // One location client is kept for the activity; requestCurrentPosition starts it.
        locationClient = FusedLocationSource(this)
        locationClient.addSingleCallback(object : LocationListener {
            override fun onLocation(location: Location) {
                // The client stops after the first fix, so currentLocation holds that single
                // reading until the next request.
                locationClient.stop()
                currentLocation = location
            }

            override fun onError(e: Exception) {
                currentLocation = null
                AppLog.error(this@RoutePlannerActivity, "Error getting current position")
            }
        })

        // Both fields share this adapter, which CitySearchCallback fills asynchronously.
        val adapter = ArrayAdapter<String>(this, android.R.layout.simple_dropdown_item_1line)

        val callback = CitySearchCallback(adapter)
        suggestionProvider.requestCities(callback)

        // Attach a click listener to the button
        currentPositionButton.setOnClickListener {
            // A tap requests the location and puts the current-position text into the start field
            // the first time.
            requestCurrentPosition()
        }

        startPointEditText.addTextChangedListener(object : SimpleTextWatcher() {
            override fun afterTextChanged(s: Editable) {
                // Entering the current-position text marks the start field and unmarks the end
                // field. Changing it to anything else afterwards, e.g. typing one more letter,
                // turns off current-position use for both load and save.
                if (s.toString() == currentPositionText) {
                    startPointCurrentPosition = true
                    endPointCurrentPosition = false
                }
                if (s.toString() != currentPositionText && startPointCurrentPosition) {
                    usingCurrentPosition = false
                    startPointCurrentPosition = false
                }
                updateLoadButtonEnabled()
            }
        })
        // A threshold of 1 shows suggestions after the first typed character.
        startPointEditText.threshold = 1;
        startPointEditText.setAdapter(adapter);

        // Mirrors the start field's watcher with the roles of the two flags swapped.
        endPointEditText.addTextChangedListener(object : SimpleTextWatcher() {
            override fun afterTextChanged(s: Editable) {
                if (s.toString() == currentPositionText) {
                    startPointCurrentPosition = false
                    endPointCurrentPosition = true
                }
                if (s.toString() != currentPositionText && endPointCurrentPosition) {
                    usingCurrentPosition = false
                    endPointCurrentPosition = false
                }
                updateLoadButtonEnabled()
            }
        })
        endPointEditText.threshold = 1;
        endPointEditText.setAdapter(adapter);

        switchPointsButton.setOnClickListener {
            flipStartAndEnd()
        }

        loadRouteSettingsButton.setOnClickListener {
            loadRoute()
        }

        createRouteButton.setOnClickListener {
            saveRoute()
        }

        // The map is controlled by touch gestures only, without zoom buttons.
        routeMap.setBuiltInZoomControls(false)
        routeMap.setMultiTouchControls(true)

        // Created here, after bindViews, and used by createRouteOverlay to render label bitmaps.
        iconGenerator = IconGenerator(this)

        supportActionBar?.run {
            // The title follows the same mode flag that chose the search box.
            if (isFuelRoute) {
                setTitle(getString(R.string.route_title))
            } else {
                setTitle(getString(R.string.charging_stop_planner_title))
            }
            setDisplayHomeAsUpEnabled(true)
        }
    }

    /**
     * Caps a numeric field at 100 as the user types.
     */
    class SocLimitWatcher(
        private val editText: EditText,
    ) : SimpleTextWatcher() {

        override fun afterTextChanged(s: Editable) {
            val input = s.toString().toIntOrNull()
            // Non-numeric or empty text is left alone. "150" becomes "100"; setText fires the
            // watcher again, but 100 is not above the limit, so the change stops there.
            if (input != null && input > 100) {
                editText.setText("100")
                // Moves the cursor to the end after the replacement.
                editText.setSelection(editText.length())
            }
        }
    }
}
