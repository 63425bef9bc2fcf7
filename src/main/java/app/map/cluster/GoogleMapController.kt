/*
 * Shows fuel or charging stations as clustered markers on a Google map, and decides when to offer
 * a "search here" or "show route" button. showMap creates the map fragment asynchronously, and
 * onMapReady then runs setupMap, which wires the location layer, the camera-idle listener, a
 * 10-second refresh loop, the cluster manager and renderer, markers, the route line and the camera
 * fit. updateStations replaces the station list, and addMarkers feeds it into the cluster manager
 * and derives stationBounds and the centroid. lastBounds, compared in onCameraIdle and read in
 * applyMapBounds, decides when the button appears and which center and range a map search uses.
 */
package app.map.cluster

import android.Manifest
import android.annotation.SuppressLint
import android.content.pm.PackageManager
import android.location.Location
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.core.content.ContextCompat
import app.activities.main.MainActivity
import app.analytics.AnalyticsHelper
import app.analytics.EventParam
import app.core2.AppLog
import app.core2.DelayedRunner
import util.LocationUtils
import app.core2.LocationPermissions
import app.core2.ViewUtils
import enums.PowerSource
import enums.RefreshSource
import enums.SearchMode
import enums.SortMode
import executors.BackgroundExecutor
import util.DeviceInfo
import app.models.Route
import app.models.ElectricRoute
import app.models.GlobalSettings
import app.models.api.SearchSettings
import app.models.profile.SearchProfile
import app.models.station.Station
import app.stationdetails.StationDetailsView
import com.google.android.gms.maps.GoogleMapOptions
import com.google.android.gms.maps.model.CameraPosition
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.google.android.gms.maps.model.MapStyleOptions
import com.google.android.gms.maps.model.PolylineOptions
import de.ralvatia.R
import java.util.concurrent.Executors
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.TimeUnit
import kotlin.math.max
import com.google.android.gms.maps.CameraUpdate
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.SupportMapFragment

class GoogleMapController (
    private val activity: MainActivity
) : OnMapReadyCallback {

    companion object {
        /**
         * Kept in the companion object, so every controller instance shares one flag. When it is
         * true, the next camera-idle event records the visible region as lastBounds instead of
         * judging whether the button should appear.
         */
        private var skipNextCameraMove = false

        fun setSkipCameraMove(value: Boolean) {
            skipNextCameraMove = value
        }
    }

    private val rootView: View = activity.findViewById(R.id.root)
    private val mapContainer = activity.findViewById<LinearLayout>(R.id.map)
    /**
     * Cleared alongside the clustered items; markers themselves are added only through
     * clusterManager.
     */
    private val markers = mutableListOf<Any>()

    // Map state
    private var googleMap: GoogleMap? = null
    private var clusterManager: com.google.maps.android.clustering.ClusterManager<StationClusterItem>? = null
    private var renderer: com.google.maps.android.clustering.view.DefaultClusterRenderer<StationClusterItem>? = null
    private var mapFragment: SupportMapFragment? = null
    private var centerLat: Double = searchProfile.searchText.lat
    private var centerLon: Double = searchProfile.searchText.lon
    /**
     * Starts as a degenerate box at (0,0), which isValidBounds rejects until real visible bounds
     * are recorded.
     */
    private var lastBounds: LatLngBounds = LatLngBounds.Builder()
        .include(LatLng(0.0, 0.0))
        .build()
    private var cameraIdleListener: GoogleMap.OnCameraIdleListener? = null
    private var mapInitializing = false
    private var nightModeApplied = false
    /**
     * Box around all stations, computed in addMarkers; zoomToBounds uses it only when there are
     * more than three stations.
     */
    private var stationBounds: LatLngBounds? = null
    private var stations: List<Station> = ArrayList()
    private var showSearchHere = false
    private var lastLocation: Location? = null
    private var routeBoundsPending = false
    /**
     * Holds the single scheduler for the 10-second refresh loop, so that setupMap and release can
     * shut it down.
     */
    private var refreshExecutor: ScheduledExecutorService? = null

    private val centerLocation: Location = Location("map")

    val searchProfile: SearchProfile
        get() = SearchProfile.get(activity)

    /**
     * Reuses one Location object, so every caller gets the same instance and a later read
     * overwrites it; it reads (0,0) when no map exists yet.
     */
    val mapCenterLocation: Location
        get() {
            val target = googleMap?.cameraPosition?.target
            centerLocation.longitude = target?.longitude ?: 0.0
            centerLocation.latitude = target?.latitude ?: 0.0

            return centerLocation
        }

    private val locationButton: ImageView = activity.findViewById(R.id.customMyLocationButton)
    private val searchHereButton: View = activity.findViewById(R.id.searchHereButton)
    private val searchHereText: TextView = activity.findViewById(R.id.searchHereButtonTextView)

    /**
     * In Map mode the previous search text is cleared. In Location or UserPosition mode with the
     * button showing, the search switches to Map mode. In Route mode the camera is fitted to the
     * route. In every mode a manual refresh follows.
     */
    private fun onSearchHereClick(view: View) {
        if (searchProfile.searchMode == SearchMode.Map) {
            searchProfile.searchText.clear()
        }

        if (listOf(SearchMode.Location, SearchMode.UserPosition)
                .contains(searchProfile.searchMode) && showSearchHere) {
            searchProfile.searchMode = SearchMode.Map
            activity.resetSearchText()
        }

        if (searchProfile.searchMode == SearchMode.Route && !routeBoundsPending) {
            zoomToBounds()
        }

        activity.refreshSearch(
            "GoogleMapController::searchHereButton",
            RefreshSource.MANUAL
        )
    }

    /**
     * Logs the analytics event first, then either animates to the device location or shows a toast
     * when no location is known.
     */
    private fun onLocationButtonClick(view: View) {
        val analytics = AnalyticsHelper
        val params = analytics.createPageBundle("search")
        val par = EventParam.create("determine_location")
        analytics.logEventIfChanged(
            activity,
            params,
            par
        )

        if (activity.location != null) {
            moveToCurrentLocation()
        } else {
            Toast.makeText(
                activity, activity.getString(R.string.cannot_get_location),
                Toast.LENGTH_SHORT
            ).show()
        }
    }

    private fun onDelayedRefresh() {
        postViewUpdate()
    }

    /**
     * Saves the zoom to the profile, then judges the new view against lastBounds unless a
     * programmatic move was flagged or the mode is Favorites. Because && binds tighter than ||,
     * the button shows when there are no stations, or when the view leaves lastBounds and the
     * center moved more than 2500 m. For example, a 3 km pan that pushes a corner outside shows
     * it, while a 1 km pan does not.
     */
    private fun onCameraIdle() {
        searchProfile.zoom = googleMap!!.cameraPosition.zoom

        val visibleBounds = googleMap!!.projection.visibleRegion.latLngBounds

        if (!skipNextCameraMove && searchProfile.searchMode != SearchMode.Favorites) {
            val center = lastBounds.center

            val position = googleMap!!.cameraPosition
            val currentCenter = position.target

            val distance = LocationUtils.distanceBetween(currentCenter, center)

            val containsB = lastBounds.contains(visibleBounds.northeast)
            val containsA = lastBounds.contains(visibleBounds.southwest)

            showSearchHere = stations.isEmpty() || (!containsB || !containsA) && distance > 2500F

            StationDetailsView.setLastLocation(null)
        } else {
            // After a flagged move, the region it produced becomes the new reference, and the flag
            // is consumed so that only one idle event is skipped.
            lastBounds = visibleBounds
            skipNextCameraMove = false
        }

        clusterManager?.cluster()
    }

    private fun onRendererItemClick(item: StationClusterItem?): Boolean {
        return activity.showStationDetails(item?.station)
    }

    private fun onClusterItemInfoClick(item: StationClusterItem?): Boolean {
        activity.showStationDetails(item?.station)
        return true
    }

    /**
     * Zooms one level in, centered on the cluster, with a 300 ms animation, unless the map is
     * already at its maximum zoom. Returning true consumes the click in every case.
     */
    private fun onClusterClick(c: com.google.maps.android.clustering.Cluster<StationClusterItem>): Boolean {
        if (googleMap != null) {
            val zoom = googleMap!!.cameraPosition.zoom
            if (zoom < googleMap!!.maxZoomLevel) {
                val cUpdate: CameraUpdate = CameraUpdateFactory.newCameraPosition(
                    CameraPosition.Builder()
                        .target(c.position)
                        .zoom(googleMap!!.cameraPosition.zoom + 1)
                        .build()
                )

                googleMap!!.animateCamera(cUpdate, 300, null)
            }
        }

        return true
    }

    /**
     * For fuel clusters, a click opens the details of the station the renderer reports as cheapest
     * in that cluster.
     */
    private fun onFuelClusterItemInfoClick(
        renderer: StationClusterRenderer,
        c: com.google.maps.android.clustering.Cluster<StationClusterItem>
    ): Boolean {
        return activity.showStationDetails(renderer.cheapestStation(c))
    }

    /**
     * Called on the scheduler's thread, so the work is posted to the main thread.
     */
    private fun onScheduledTick() {
        DelayedRunner.postToMainThread {
            onMainThreadRefresh()
        }
    }

    private fun onMainThreadRefresh() {
        postViewUpdate()
    }

    /**
     * While progress is visible the button is hidden outright; otherwise it fades in or out
     * according to showSearchHere.
     */
    private fun updateViewState() {
        if (activity.isProgressVisible) {
            ViewUtils.hideAll(searchHereButton)
        } else {
            if (showSearchHere) {
                val text = if (searchProfile.searchMode == SearchMode.Route) {
                    // In Route mode, showing the button also sets the activity-wide electric-route
                    // flag and uses the "show route" label.
                    MainActivity.useElectricRoute = true
                    activity.getString(R.string.show_route)
                } else {
                    activity.getString(R.string.search_here)
                }

                searchHereText.text = text
                ViewUtils.fadeIn(searchHereButton)

                routeBoundsPending = false
            } else {
                ViewUtils.fadeOut(searchHereButton)
            }
        }
    }

    /**
     * Pushes the map buttons below the status bar by adding the system status_bar_height dimension
     * to their existing top margin, keeping the right margin.
     */
    fun setupButtons() {
        locationButton.setOnClickListener { onLocationButtonClick(it) }
        val params = activity.findViewById<View>(R.id.mapButtons)

        (params.layoutParams as RelativeLayout.LayoutParams).also {
            val resId = activity.resources.getIdentifier("status_bar_height", "dimen", "android")
            val statusbarHeight = activity.resources.getDimensionPixelSize(resId)

            it.setMargins(
                0, statusbarHeight + ((params.layoutParams as? ViewGroup.MarginLayoutParams)?.topMargin
                    ?: 0), (params.layoutParams as? ViewGroup.MarginLayoutParams)?.rightMargin
                    ?: 0, 0
            )
        }
    }

    /**
     * Sets the skip flag first, so the idle event after this animation only records the new
     * bounds. Route mode fits the current route, other modes fit stationBounds when there are more
     * than three stations, and with no bounds the camera stays put.
     */
    fun zoomToBounds() {
        skipNextCameraMove = true

        try {
            var bounds: LatLngBounds? = null

            if (searchProfile.searchMode == SearchMode.Route) {
                val route = searchProfile.currentRoute
                if (route != null) {
                    bounds = route.latLngBounds
                }
            } else if (stations.size > 3) {
                if (stationBounds != null) {
                    bounds = stationBounds
                }
            }

            if (bounds != null) {
                val map = rootView.findViewById<View>(R.id.map)

                // Passes the map view's width and height with 80 px padding, so the fit works from
                // the view size; any exception here is logged.
                val update = CameraUpdateFactory.newLatLngBounds(bounds, map.width, map.height, 80)
                googleMap?.animateCamera(update)
            }
        } catch (ex: Exception) {
            AppLog.logException(this, ex)
        }
    }

    fun moveToLocation(location: Location) {
        googleMap?.animateCamera(CameraUpdateFactory.newLatLngZoom(
                LatLng(location.latitude, location.longitude),
                searchProfile.zoom)
        )
    }

    /**
     * The current visible region becomes lastBounds, so the button is judged against the view in
     * which these results arrived. An empty list clears the map instead of redrawing it. A view
     * refresh is scheduled after two minutes, or immediately in test mode.
     */
    fun updateStations(stations: List<Station> = mutableListOf()) {
        this.stations = stations

        if (googleMap != null) {
            lastBounds = googleMap!!.projection.visibleRegion.latLngBounds
        }

        showSearchHere = false

        if (stations.isNotEmpty()) {
            showMap(true)
        } else {
            clearMarkers()
        }

        val refreshInterval: Long = if (DeviceInfo.isTestMode()) {
            0
        } else {
            120000 // 2 minutes
        }

        DelayedRunner.scheduleDelayed(
            refreshInterval,
            Runnable { onDelayedRefresh() }
        )

        ViewUtils.fadeOut(searchHereButton)
    }

    /**
     * The custom location button stays hidden unless fine or coarse permission is granted. The
     * built-in button is disabled so that only the custom one shows. Without permission a request
     * is started. Nothing happens before the map exists.
     */
    fun enableMyLocation() {
        locationButton.visibility = View.GONE

        if (googleMap != null) {
            // check if system allows location permission
            if (ContextCompat.checkSelfPermission(
                    activity,
                    Manifest.permission.ACCESS_FINE_LOCATION
                ) == PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(
                    activity,
                    Manifest.permission.ACCESS_COARSE_LOCATION
                ) == PackageManager.PERMISSION_GRANTED
            ) {
                googleMap?.isMyLocationEnabled = true

                val ui = googleMap?.uiSettings
                ui?.isMyLocationButtonEnabled = false

                locationButton.visibility = View.VISIBLE
            } else {
                LocationPermissions.requestPermissions(activity)
            }
        }
    }

    /**
     * Registers at most once per map; onMapReady resets the field so that a new map gets its own
     * listener.
     */
    fun registerCameraListener() {
        if (cameraIdleListener == null && googleMap != null) {
            cameraIdleListener = GoogleMap.OnCameraIdleListener {
                onCameraIdle()
            }
            googleMap?.setOnCameraIdleListener(cameraIdleListener)
        }
    }

    /**
     * Created once per controller. The ClusterManager also serves as the map's marker click
     * listener, and zooming out is limited to 5.5.
     */
    @SuppressLint("PotentialBehaviorOverride")
    fun setupClusterManager() {
        if (clusterManager == null) {
            clusterManager = com.google.maps.android.clustering.ClusterManager(activity, googleMap)

            googleMap?.setOnMarkerClickListener(clusterManager)
            googleMap?.setMinZoomPreference(5.5f)
            clusterManager?.setOnClusterItemClickListener { item -> onClusterItemInfoClick(item) }

            setupRenderer()
        }
    }

    /**
     * Drops existing items and picks a renderer by power source. Fuel clusters open their cheapest
     * station and keep the item click from setupClusterManager. Electric items and clusters get
     * their own handlers, where a cluster click zooms in.
     */
    fun setupRenderer() {
        clusterManager?.clearItems()

        renderer = when(searchProfile.powerSource) {
            PowerSource.fuel -> {
                val r = StationClusterRenderer(activity, googleMap, clusterManager)

                clusterManager?.setOnClusterClickListener { item -> onFuelClusterItemInfoClick(r, item) }
                r
            }
            PowerSource.electric -> {
                val cr = ChargingStationRenderer(activity, googleMap, clusterManager)

                clusterManager?.setOnClusterItemClickListener { item -> onRendererItemClick(item) }
                clusterManager?.setOnClusterClickListener { item -> onClusterClick(item) }

                cr
            }
        }

        clusterManager?.setRenderer(renderer)
    }

    /**
     * Order matters: the cluster manager and renderer must exist before addMarkers adds items and
     * passes price limits to them, and markers must be in place before zoomToBounds reads
     * stationBounds. Errors are logged and stop the remaining steps.
     */
    fun setupMap(fitMapToStations: Boolean) {
        try {
            enableMyLocation()
            enableMyLocationLayer()
            registerCameraListener()

            // The previous scheduler is shut down before a new one starts, so only one
            // 10-second refresh loop runs.
            refreshExecutor?.shutdownNow()
            val executor = Executors.newSingleThreadScheduledExecutor()
            refreshExecutor = executor
            executor.scheduleAtFixedRate( // task should run immediately and then every 10 seconds after that
                { onScheduledTick() }, 0, 10, TimeUnit.SECONDS)

            setupClusterManager()

            if (stations.isNotEmpty()) {
                addMarkers()
                clusterManager?.cluster()
            }

            if (searchProfile.searchMode == SearchMode.Route && searchProfile.sortMode != SortMode.DorraFen) {
                drawRoute()
            }

            if (fitMapToStations) {
                zoomToBounds()
            }
        } catch (ex: Exception) {
            AppLog.logException(this, ex)
        }
    }

    // switch the map style to match the night mode setting
    fun applyNightMode() {
        // The flag makes the style change happen only on a switch between modes, not on every
        // call; a null style restores the default map look.
        if (!nightModeApplied && GlobalSettings.isNightModeActive) {
            // enable dark map mode
            nightModeApplied = true

            googleMap?.setMapStyle(MapStyleOptions.loadRawResourceStyle(activity, R.raw.map_style_night))

        } else if (!GlobalSettings.isNightModeActive && nightModeApplied) {
            // disable dark map mode
            nightModeApplied = false

            googleMap?.setMapStyle(null)
        }
    }

    /**
     * Hands the view update to the shared background executor.
     */
    fun postViewUpdate() {
        BackgroundExecutor.executor().execute {
            updateViewState()
        }
    }

    /**
     * callback when the map is initialized (requested by [showMap])
     * begins setup of the fully initialized map
     */
    override fun onMapReady(map: GoogleMap) {
        // Clearing the flag lets a later showMap create a map again.
        mapInitializing = false

        setupButtons()

        cameraIdleListener = null
        googleMap = map

        applyNightMode()
        setupMap(true)
    }

    /**
     * Will draw the geo points of the route as a line on the map.
     *
     * @param fitBoundsOnMap if the map should be fit to show the route fully in it's bounds
     */
    fun drawRoute(routeFromStartDestination: Route? = null, fitBoundsOnMap: Boolean = false) {
        // The profile's current route takes precedence over the argument. An electric route that
        // carries an error message, or a missing map, draws nothing.
        val route = searchProfile.currentRoute ?: routeFromStartDestination ?: return

        if (route is ElectricRoute && route.error.isNotEmpty()) {
            return
        }

        val map = googleMap ?: return
        // Expected as "lat,lon" pairs joined by ";". For example, "52.5,13.4;52.6,13.5" yields two
        // points. Pairs that do not split into exactly two parts are skipped, and a non-numeric
        // part throws NumberFormatException, which is not caught here.
        val str = route.geoPoints

        if (str.isNotEmpty()) {
            val geoPoints = mutableListOf<LatLng>()

            // create a list of geo points in the format List<LatLng>
            str.split(";").forEach {
                val latLng = it.split(",")
                if (latLng.size == 2) {
                    geoPoints.add(LatLng(latLng[0].toDouble(), latLng[1].toDouble()))
                }
            }

            // create a draw option for the geo points we have
            val opts = PolylineOptions().apply {
                addAll(geoPoints)
                width(12f)
                color(activity.getColor(R.color.blue_500))
            }

            // draw our route geo points on the map
            map.addPolyline(opts)

            if (fitBoundsOnMap) {
                zoomToBounds()
            }
        }
    }

    /**
     * A single pass adds each station to the cluster manager and tracks the latitude and longitude
     * extremes, the fuel price range and coordinate sums. Stations at latitudes 50 and 52, for
     * example, give a bounding box from 50 to 52 and a center latitude of 51.
     */
    fun addMarkers() {
        if (stations.isEmpty()) {
            return
        }

        val factory = com.google.maps.android.ui.IconGenerator(activity)

        factory.setTextAppearance(activity, R.style.MarkerTextLight)
        factory.setContentPadding(1, 1, 1, 1)

        var minLat = Integer.MAX_VALUE.toDouble()
        // Maxima start at the lowest double, so the first station always replaces it.
        var maxLat = -Double.MAX_VALUE
        var minLon = Integer.MAX_VALUE.toDouble()
        var maxLon = -Double.MAX_VALUE
        var sumLat = 0.0
        var sumLon = 0.0

        var maxFuelPrice = 0.0F
        var minFuelPrice = Float.MAX_VALUE

        stations.forEach { station ->
            val lat = station.lat.toDouble()
            val lon = station.lon.toDouble()

            if (lat > maxLat) {
                maxLat = lat
            }
            if (lat < minLat) {
                minLat = lat
            }

            if (lon > maxLon) {
                maxLon = lon
            }
            if (lon < minLon) {
                minLon = lon
            }

            // Prices that do not parse as floats are ignored. If none parse, the limits stay at 0
            // and Float.MAX_VALUE.
            station.getFuelPrice().toFloatOrNull()?.let { fuelPrice ->
                if (fuelPrice > maxFuelPrice) {
                    maxFuelPrice = fuelPrice
                }

                if (fuelPrice < minFuelPrice) {
                    minFuelPrice = fuelPrice
                }
            }

            sumLat += lat
            sumLon += lon

            clusterManager?.addItem(StationClusterItem(lat, lon, station))
        }

        (renderer as? StationClusterRenderer)?.also {
            it.setExpensivePrice(maxFuelPrice)
            it.setCheapPrice(minFuelPrice)
        }

        stationBounds = LatLngBounds.Builder()
            .include(LatLng(maxLat, maxLon))
            .include(LatLng(minLat, minLon))
            .build()

        if (stations.isEmpty()) {
            centerLat = lastLocation?.latitude ?: 0.0
            centerLon = lastLocation?.longitude ?: 0.0
        } else {
            centerLat = sumLat / stations.size
            centerLon = sumLon / stations.size
        }
    }

    /**
     * Stops the refresh loop, drops the map, cluster and renderer references, and empties the
     * container, so that a later showMap builds everything anew.
     */
    fun release() {
        clearMarkers()

        refreshExecutor?.shutdownNow()
        refreshExecutor = null
        clusterManager = null
        renderer = null
        googleMap = null
        mapContainer.removeAllViews()
    }

    /**
     * GoogleMap.clear also removes any route polyline that drawRoute added, not only markers.
     */
    fun clearMarkers() {
        clusterManager?.clearItems()

        markers.clear()
        googleMap?.clear()
    }

    fun enableMyLocationLayer() {
        googleMap?.uiSettings?.isZoomGesturesEnabled = true
    }

    /**
     * Takes the visible bounds of the map and, in map search mode, applies their center and range to [searchSettings].
     *
     * @return [SearchSettings]
     */
    fun applyMapBounds(searchSettings: SearchSettings): SearchSettings {
        // The live visible region replaces lastBounds only once the camera listener is registered,
        // that is, once the map has been set up.
        googleMap?.also {
            if (cameraIdleListener != null) {
                val bounds = it.projection.visibleRegion.latLngBounds
                lastBounds = bounds
            }
        }

        if (lastBounds.isValidBounds()) {
            if (searchSettings.profile.searchMode == SearchMode.Map) {
                searchSettings.profile.searchText.setCoordinates(lastBounds.center)
            }

            val results = FloatArray(1)

            lastBounds.also {
                // Measures the distance along the northern edge, from the northeast corner to the
                // point at the southwest longitude, which gives the visible width in meters.
                Location.distanceBetween(it.northeast.latitude, it.northeast.longitude, it.northeast.latitude, it.southwest.longitude, results)
            }

            if (searchSettings.profile.searchMode == SearchMode.Map) {
                // Half the width in kilometers, with a minimum of 1. For example, a 10,000 m wide
                // view gives a range of 5, and an 800 m view gives 1.
                searchSettings.mapRange = max(1, (results[0] / 2000).toInt())
            }
        }

        return searchSettings
    }

    fun moveToCurrentLocation() {
        activity.location?.let { l ->
            moveToLocation(l)
        }
    }

    /**
     * Rejects bounds whose center has a latitude or longitude of exactly zero, which includes the
     * initial (0,0) box.
     */
    fun LatLngBounds.isValidBounds(): Boolean {
        return center.latitude != 0.0 && center.longitude != 0.0
    }

    /**
     * will initialize a new map fragment if not initialized yet, if already initialized it will clear and set up the map again
     */
    fun showMap(fitMapToStations: Boolean = false) {
        // The map loads asynchronously, so mapInitializing keeps repeated calls from adding a
        // second fragment before onMapReady runs.
        if (googleMap == null) {
            if (mapInitializing) {
                return
            }

            try {
                mapInitializing = true

                mapContainer.removeAllViews()

                // The camera starts at the last computed station centroid, or at the center taken
                // from the search text.
                val cameraPos = CameraPosition.Builder()
                    .target(LatLng(centerLat, centerLon))
                    .build()

                val options = GoogleMapOptions().camera(cameraPos)

                if (GlobalSettings.isNightModeActive) {
                    options.backgroundColor(activity.getColor(R.color.elementBackground))
                }

                mapFragment = SupportMapFragment.newInstance(options)

                val ft = activity.supportFragmentManager.beginTransaction()
                ft.add(R.id.map, mapFragment!!, "mapFragment").commit()
                mapFragment!!.getMapAsync(this)
            } catch (ex: Exception) {
                AppLog.error("Log", "Error in SearchResultsMapFragment " + ex.cause)
            }

            // Registered even if the fragment setup threw an exception.
            searchHereButton.setOnClickListener { onSearchHereClick(it) }
        } else {
            // An existing map is cleared and configured again, then reclustered with the current
            // stations.
            clearMarkers()

            setupMap(fitMapToStations)

            clusterManager?.cluster()
        }
    }
}
