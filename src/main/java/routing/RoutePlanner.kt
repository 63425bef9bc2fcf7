/*
 * Turns the start and end search texts of a route into coordinates, then requests a road route
 * between them. geocodeStartPoint begins a chain. Each name is matched against a known city list,
 * reverse-geocoded from the current location, or forward-geocoded. applyAddress then stores the
 * result and, after the start, begins resolving the end. Once both points are set, one route fetch
 * runs in the background, guarded by the calculating flag, and its one or two paths reach the
 * callback as osmdroid roads on the main thread. Some errors end in setErrorFlag, while others
 * only produce a log entry.
 */
package routing

import android.location.Address
import android.location.Geocoder
import android.location.Location
import android.os.Build
import androidx.appcompat.app.AppCompatActivity
import app.api2.ApiClient
import app.api2.DownloadCallback
import app.models.Route
import app.models.api.GetGraphhopperRouteParams
import app.models.api.GetGraphhopperRouteResponse
import enums.CountryCode
import de.ralvatia.R
import executors.BackgroundExecutor
import java.io.IOException
import java.util.Locale
import app.core2.AppLog
import org.osmdroid.bonuspack.routing.Road
import org.osmdroid.util.BoundingBox
import org.osmdroid.util.GeoPoint
import app.search2.CityRepository

/**
 * Berechnet eine Route zwischen zwei Punkten und benachrichtigt uebergebene Listener! <br></br>
 * Das Callback erhaelt entweder direkt bei Erfolg setRoadLeg1() bzw. setRoadLeg2()
 * oder setErrorFlag()!
 *
 */
class RoutePlanner (
    val activity: AppCompatActivity,
    val route: Route,
    val currentLocation: Location?,
    val callback: RouteCallback
){
    /**
     * Collects start and end as "lat,lon" strings across the two geocoding steps; the fetch reads
     * them once both are set.
     */
    private val params = GetGraphhopperRouteParams()
    /**
     * When a point's search text equals this, currentLocation is used instead of geocoding the
     * text.
     */
    private val currentPositionText: String = activity.getString(R.string.current_position)

    private enum class PointType {
        Start,
        End
    }

    /**
     * True from the moment a fetch starts until its callback runs on the main thread, which stops
     * a second fetch from starting in between.
     */
    private var calculating: Boolean = false

    private inner class RouteDownloadListener() : DownloadCallback<GetGraphhopperRouteResponse> {
        override fun onDownloaded(result: GetGraphhopperRouteResponse) {
            BackgroundExecutor.mainThread().execute {
                calculating = false
                // At least one path is assumed. With two or more, the first two become the two
                // legs and any further paths are only logged.
                if (result.paths.size > 1) {
                    callback.setRoadLeg1(pathToRoad(result.paths[0]))
                    callback.setRoadLeg2(pathToRoad(result.paths[1]))
                } else {
                    callback.setRoadLeg1(pathToRoad(result.paths[0]))
                }
                for (p in result.paths) {
                    AppLog.debug(
                        "$this.execute::onDownloaded",
                        "distance: " + p.distance + ", time: " + p.time + " coordinatesLength: " + p.points.coordinates.size + ", boundingBox: " + p.bbox
                    )
                }
            }
        }

        /**
         * The status code is ignored, so every failure just sets the error flag.
         */
        override fun onFailed(e: Exception, i: Int) {
            BackgroundExecutor.mainThread().execute {
                calculating = false
                callback.setErrorFlag()
                AppLog.logException("$this.execute::onFailed", e)
            }
        }
    }

    /**
     * The flag is cleared only inside RouteDownloadListener's callbacks.
     */
    private fun startRouteFetch() {
        if (calculating) {
            return
        }
        calculating = true

        BackgroundExecutor.background().execute { fetchRoute(this) }
    }

    /**
     * This is the entry point: resolving the start also begins resolving the end, so this one call
     * drives the whole calculation. Only exceptions that reach this catch set the error flag.
     */
    fun geocodeStartPoint(){
        try {
            geocodeLocationName(route.routeStart.searchText, PointType.Start)
        } catch (e: Exception) {
            callback.setErrorFlag()
            AppLog.logException("$this.setParams", e)
        }
    }

    private fun geocodeLocationName(locationName: String?, type: PointType) {
        // A null name ends the chain silently, without the error flag, so no route is fetched.
        if(locationName == null){
            return
        }

        // An exact name match skips the geocoder. A synthetic address, with the city's coordinates
        // and its name as admin area, is applied at once on the current thread.
        val matchedCity = CityRepository.cities.firstOrNull { it.name == locationName }
        if (matchedCity != null) {
            val syntheticAddress = Address(Locale.GERMANY).apply {
                latitude = matchedCity.lat
                longitude = matchedCity.lon
                adminArea = matchedCity.name
            }
            applyAddress(listOf(syntheticAddress), type, locationName)
            return
        }

        // Shadows the parameter so the country code can be appended below.
        var locationName = locationName
        val geocoder = Geocoder(activity, Locale.GERMANY)
        try {
            // If currentLocation is null, the current-position text falls through to forward
            // geocoding like any other name.
            if (locationName == currentPositionText) {
                currentLocation?.let { location ->
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                        geocoder.getFromLocation(location.latitude, location.longitude, 1, object : Geocoder.GeocodeListener {
                            override fun onGeocode(results: MutableList<Address>) {
                                onReverseGeocoded(this@RoutePlanner, type, locationName, results)
                            }

                            override fun onError(errorMessage: String?) {
                                BackgroundExecutor.mainThread().execute { callback.setErrorFlag() }
                            }
                        })
                    } else {
                        BackgroundExecutor.background().execute {
                            reverseGeocode(geocoder, location, this, type, locationName)
                        }
                    }
                    return
                }
            }

            // The country code is appended to every forward query. applyAddress receives this
            // extended name, so a comma retry splits it, and the retried part gets the code
            // appended again.
            locationName += " " + CountryCode.DE
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                geocoder.getFromLocationName(locationName, 1, object : Geocoder.GeocodeListener {
                    override fun onGeocode(results: MutableList<Address>) {
                        onForwardGeocoded(this@RoutePlanner, type, locationName, results)
                    }

                    override fun onError(errorMessage: String?) {
                        BackgroundExecutor.mainThread().execute { callback.setErrorFlag() }
                    }
                })
            } else {
                BackgroundExecutor.background().execute {
                    forwardGeocode(geocoder, locationName, this, type)
                }
            }
        } catch (e: IOException) {
            // Failures caught here are only logged: the error flag is not set and the chain stops.
            AppLog.logException(this, e)
        } catch (e: IndexOutOfBoundsException) {
            AppLog.logException(this, e)
        } catch (e: Exception) {
            AppLog.logException(this, e)
        }
    }

    /**
     * Takes the geocoder results for one point and uses only the first address.
     */
    private fun applyAddress(results: List<Address>, type: PointType, locationName: String) {
        try {
            if (results.isEmpty()) {
                // Check: Does the split character exist?
                if (!locationName.contains(",")) {
                    // Thrown only to reach the catch below, which logs it and sets the error
                    // flag.
                    throw IOException()
                }

                // The search term may carry additional parts separated by commas; retry with the second part
                val splittedName: String = locationName.split(",").toTypedArray().get(1)
                // The contains check guarantees that index 1 exists. For "Hauptstr. 1, Berlin"
                // this retries "Berlin"; with "a, b, c" only "b" is tried.
                geocodeLocationName(splittedName.trim { it <= ' ' }, type)
                return
            }

            val fetchedLocation = results[0]

            // For a current-position point, the resolved city and postal code are written back to
            // the route.
            if (route.isStartPointCurrentPosition && type == PointType.Start) {
                route.routeStart.city = fetchedLocation.adminArea
                route.routeStart.zip = fetchedLocation.postalCode
            }
            if (route.isEndPointCurrentPosition && type == PointType.End) {
                route.routeEnd.city = fetchedLocation.adminArea
                route.routeEnd.zip = fetchedLocation.postalCode
            }

            when (type) {
                PointType.Start -> {
                    // For example, latitude 52.52 and longitude 13.405 give "52.52,13.405".
                    params.startPoint = fetchedLocation.latitude.toString() + "," + fetchedLocation.longitude
                    // The end is resolved only after the start succeeds, so a failed start never
                    // geocodes the end.
                    geocodeLocationName(route.routeEnd.searchText, PointType.End)
                }
                PointType.End -> {
                    params.endPoint = fetchedLocation.latitude.toString() + "," + fetchedLocation.longitude
                }
            }

            // Both points must be set. If the end resolves synchronously inside the start step (a
            // city match), that nested call has already started the fetch, and the calculating
            // check below stops this outer call from starting another.
            if (params.startPoint.length <= 0 || params.endPoint.length <= 0) {
                return
            }

            if (!calculating) {
                startRouteFetch()
            }
        } catch (e: IOException) {
            // Only an IOException, including the one thrown for a name without a comma, sets the
            // error flag; the other two catches only log.
            callback.setErrorFlag()
            AppLog.logException(this, e)
        } catch (e: IndexOutOfBoundsException) {
            AppLog.logException(this, e)
        } catch (e: Exception) {
            AppLog.logException(this, e)
        }
    }

    private fun pathToRoad(path: GetGraphhopperRouteResponse.Path): Road {
        val points: ArrayList<GeoPoint> = toGeoPoints(path)
        val road = Road(points)
        // GraphHopper time in milliseconds becomes seconds, so 90000 becomes 90.0.
        road.mDuration = path.time / 1000.0
        // Distance is given in metres and converted to kilometres, so 1500 metres gives a length
        // of 1.5 km.
        road.mLength = (path.distance / 1000.0).toDouble()
        var boundingBox: BoundingBox? = null
        // GraphHopper orders the box as minLon, minLat, maxLon, maxLat, while osmdroid takes
        // north, east, south, west, hence indices 3, 2, 1, 0. An empty box leaves the road without
        // one.
        if (!path.bbox.isEmpty()) {
            boundingBox =
                BoundingBox(path.bbox[3].toDouble(), path.bbox[2].toDouble(), path.bbox[1].toDouble(), path.bbox[0].toDouble())
        }
        road.mBoundingBox = boundingBox
        return road
    }

    /**
     * Coordinates come as [lon, lat] pairs and are swapped, so [13.405, 52.52] becomes
     * GeoPoint(52.52, 13.405).
     */
    private fun toGeoPoints(path: GetGraphhopperRouteResponse.Path): ArrayList<GeoPoint> {
        val points = ArrayList<GeoPoint>()
        for (c in path.points.coordinates) {
            points.add(GeoPoint(c[1].toDouble(), c[0].toDouble()))
        }

        return points
    }

    companion object {
        /**
         * Runs on the background executor and creates a fresh listener for each fetch.
         */
        private fun fetchRoute(planner: RoutePlanner) {
            ApiClient(planner.RouteDownloadListener(), planner.activity).getGraphhopperRoute(planner.params)
        }

        /**
         * Blocking reverse lookup for devices before API 33, called on a background thread. An
         * IOException sets the error flag on the main thread, a null result counts as empty, and
         * the result is applied on the main thread.
         */
        private fun reverseGeocode(geocoder: Geocoder, location: Location, planner: RoutePlanner, type: PointType, locationName: String) {
            val results = try {
                geocoder.getFromLocation(location.latitude, location.longitude, 1)
            } catch (e: IOException) {
                AppLog.logException(planner, e)
                BackgroundExecutor.mainThread().execute { planner.callback.setErrorFlag() }
                return
            }
            val list = results ?: java.util.ArrayList()
            BackgroundExecutor.mainThread().execute {
                deliverReverseResult(planner, list, type, locationName)
            }
        }

        private fun deliverReverseResult(planner: RoutePlanner, results: List<Address>, type: PointType, locationName: String) {
            planner.applyAddress(results, type, locationName)
        }

        /**
         * Called from the Geocoder listener; it applies the result on whatever thread that
         * listener runs on, without posting to the main thread.
         */
        private fun onReverseGeocoded(
                planner: RoutePlanner,
                type: PointType,
                locationName: String,
                results: List<Address>,
        ) {
            planner.applyAddress(results, type, locationName)
        }

        /**
         * Forward counterpart of reverseGeocode, with the same error and null handling and the
         * same hop to the main thread.
         */
        private fun forwardGeocode(geocoder: Geocoder, locationName: String, planner: RoutePlanner, type: PointType) {
            val results = try {
                geocoder.getFromLocationName(locationName, 1)
            } catch (e: IOException) {
                AppLog.logException(planner, e)
                BackgroundExecutor.mainThread().execute { planner.callback.setErrorFlag() }
                return
            }
            val list = results ?: java.util.ArrayList()
            BackgroundExecutor.mainThread().execute {
                deliverForwardResult(planner, list, type, locationName)
            }
        }

        private fun deliverForwardResult(planner: RoutePlanner, results: List<Address>, type: PointType, locationName: String) {
            planner.applyAddress(results, type, locationName)
        }

        /**
         * Like onReverseGeocoded, applies the result directly on the listener's thread.
         */
        private fun onForwardGeocoded(
            planner: RoutePlanner, type: PointType, locationName: String, results: List<Address>,
        ) {
            planner.applyAddress(results, type, locationName)
        }
    }
}
