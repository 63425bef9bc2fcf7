package routing

import android.app.Activity
import android.location.Location
import app.api2.ApiClient
import app.api2.DownloadCallback
import app.core2.AppLog
import app.models.FuelRoute
import app.models.api.PostRouteParams
import app.models.api.PostRouteResponse
import executors.BackgroundExecutor

/**
 * Loads the fuel stations along a fuel route from the API, writes them into the route and tells
 * the listener on the main thread; the fuel counterpart of [ChargingStopsLoader].
 */
class RouteSettings(
    private val activity: Activity,
    private var route: FuelRoute,
    private val listener: FuelRouteListener?
) : DownloadCallback<PostRouteResponse> {

    fun load(route: FuelRoute) = request(route, null)

    /** As [load], with the user's current position sent along. */
    fun loadWithStart(route: FuelRoute, start: Location) = request(route, start)

    private fun request(route: FuelRoute, start: Location?) {
        // Stored so that onDownloaded writes the result into the route of the latest request.
        this.route = route
        // The params are built off the main thread as well as sent.
        BackgroundExecutor.background().execute {
            val params = PostRouteParams(route)
            params.setUserLatLon(start)
            // ApiClient drops a route without search text unanswered, so the failure is told here.
            if (params.isValidSearch) {
                ApiClient(this, activity).postRoute(params)
            } else {
                // Code 0 marks a failure found before any request was sent.
                onFailed(IllegalStateException("Route ${route.id} has no points to search along"), 0)
            }
        }
    }

    override fun onDownloaded(result: PostRouteResponse) {
        route.onDownloaded(result)
        // Results and failures both reach the listener on the main thread, whatever thread the
        // callback ran on.
        BackgroundExecutor.mainThread().execute { listener?.onFuelRouteReady(route) }
    }

    override fun onFailed(exception: Exception, code: Int) {
        AppLog.logException(this, exception)
        BackgroundExecutor.mainThread().execute { listener?.onFuelRouteFailed(exception, code) }
    }
}
