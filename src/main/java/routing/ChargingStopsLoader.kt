/*
 * Requests charging stops for an electric route from the API and writes the answer into the route
 * held by the loader. A load call moves to a background executor. There the search profile's
 * vehicle, tariffs, plug types and consumption are packed into request parameters, and the loader
 * itself serves as the download callback. On success the stops and the start and end points are
 * copied into the route, and the listener is told on the main thread. On failure an error text
 * chosen by status code is stored on the route before the listener is told.
 */
package routing

import android.app.Activity
import android.location.Location
import android.text.Html
import android.widget.Toast
import app.api2.ApiClient
import app.api2.DownloadCallback
import app.activities.start.StartActivity
import app.models.ElectricRoute
import app.models.api.PostChargingStopsParams
import app.models.api.PostChargingStopsResponse
import app.models.profile.SearchProfile
import de.ralvatia.R
import executors.BackgroundExecutor
import app.core2.AppLog

/**
 * Results always go into the route given to this constructor; the route passed to a load method
 * only shapes the request.
 */
class ChargingStopsLoader(private val activity: Activity, private var route: ElectricRoute, private val listener: RouteListener?) : DownloadCallback<PostChargingStopsResponse> {

    companion object {
        private val TAG = RouteSettings::class.java.simpleName

        private fun showReportError(loader: ChargingStopsLoader) {
            Toast.makeText(
                loader.activity.applicationContext,
                loader.activity.resources.getString(R.string.report_station_error),
                Toast.LENGTH_LONG
            ).show()
        }

        private fun notifyRouteReady(loader: ChargingStopsLoader) {
            loader.listener?.onRouteReady(loader.route)
        }

        private fun notifyRouteFailed(loader: ChargingStopsLoader, e: Exception, errorCode: Int) {
            loader.listener?.onRouteFailed(loader.route, e, errorCode)
        }

        private fun requestStopsAtLocation(loader: ChargingStopsLoader, route: ElectricRoute, currentLocation: Location) {
            val profile = SearchProfile.get(loader.activity)
            // Throws if the profile has no selected vehicle, and this happens on the background
            // thread.
            val selectedVehicle = profile.electricParams.selectedVehicle!!
            val selectedTariffIds = profile.electricParams.selectedTariffIds
            val plugtypes = profile.electricParams.plugtypes
            val averageConsumption = profile.electricParams.averageConsumption
            val params = PostChargingStopsParams(route, selectedVehicle, selectedTariffIds, plugtypes, averageConsumption)
            // This is the only difference from requestStops: the user's position is added to the
            // request.
            params.setUserLatLon(currentLocation)
            ApiClient(loader, loader.activity).postChargingStops(params)
        }

        private fun requestStops(loader: ChargingStopsLoader, route: ElectricRoute) {
            val profile = SearchProfile.get(loader.activity)
            val selectedVehicle = profile.electricParams.selectedVehicle!!
            val selectedTariffIds = profile.electricParams.selectedTariffIds
            val plugtypes = profile.electricParams.plugtypes
            val averageConsumption = profile.electricParams.averageConsumption
            val params = PostChargingStopsParams(route, selectedVehicle, selectedTariffIds, plugtypes, averageConsumption)
            ApiClient(loader, loader.activity).postChargingStops(params)
        }
    }

    fun loadChargingStops(route: ElectricRoute) {
        // The request is built and sent off the calling thread, and the answer arrives through
        // onDownloaded or onFailed.
        BackgroundExecutor.background().execute { requestStops(this, route) }
    }

    fun loadChargingStopsAtLocation(route: ElectricRoute, currentLocation:Location) {
        BackgroundExecutor.background().execute { requestStopsAtLocation(this, route, currentLocation) }
    }

    /**
     * Only null counts as invalid, so an empty list passes. On null a toast is shown on the main
     * thread unless the activity is the StartActivity.
     */
    fun validateChargingStops(chargingStops: List<PostChargingStopsResponse.ChargingStops>?) :Boolean{
        if(chargingStops != null){
            return true
        }

        if(activity !is StartActivity) {
            BackgroundExecutor.mainThread().execute { showReportError(this) }
        }

        return false
    }

    override fun onDownloaded(result: PostChargingStopsResponse) {
        AppLog.debug("::onRouteDownloaded", "onDownloaded")

        // A missing stop list is replaced by an empty list before the check, so an answer without
        // stops still goes on to update the route.
        if(!validateChargingStops(if (result.payload?.chargingStops != null) result.payload?.chargingStops!! else ArrayList())){
            return
        }

        this.route.chargingStops = if (result.payload?.chargingStops != null) result.payload?.chargingStops!! else ArrayList()
        // Missing start or end points become freshly constructed default objects rather than null.
        this.route.chargingStopStartPoint = if (result.payload?.chargingStopStart != null) result.payload?.chargingStopStart!! else PostChargingStopsResponse.ChargingStopStart()
        this.route.chargingStopEndPoint = if (result.payload?.chargingStopEnd != null) result.payload?.chargingStopEnd!! else PostChargingStopsResponse.ChargingStopEnd()
        // This epoch-millisecond timestamp is set on success and on failure alike.
        route.lastUpdatedAt = System.currentTimeMillis()
        // Without a listener the route is still updated, but nobody is notified.
        if (listener != null) {
            BackgroundExecutor.mainThread().execute { notifyRouteReady(this) }
        }
    }

    override fun onFailed(e: Exception, errorCode: Int) {
        AppLog.logException(TAG, e)
        route.lastUpdatedAt = System.currentTimeMillis()
        // Html.fromHtml(...).toString() drops the markup, so for 400 the stored error is the title
        // text followed by the message as plain text; 404 works the same way with its own strings.
        when (errorCode) {
            400 -> route.error = Html.fromHtml(
                "<h1><strong>" + activity.getString(R.string.no_charging_needed_error_title) + "</strong></h1>" +
                        "<br />" + activity.getString(R.string.no_charging_needed_error), Html.FROM_HTML_MODE_COMPACT
            ).toString()

            404 -> route.error = Html.fromHtml(
                "<h1><b>" + activity.getString(R.string.no_charging_point_found_error_title) + "</b></h1>" +
                        "<br />" + activity.getString(R.string.no_charging_point_found_error), Html.FROM_HTML_MODE_COMPACT
            ).toString()
            else -> route.error = activity.getString(R.string.error_no_categories)
        }
        // This is posted even with a null listener, in which case notifyRouteFailed does nothing.
        BackgroundExecutor.mainThread().execute { notifyRouteFailed(this, e, errorCode) }
    }
}
