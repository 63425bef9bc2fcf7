package startup

import android.app.Activity
import app.api2.ApiClient
import app.tracking.AadMeasurement

/** Starts the app-wide services a launch needs before the first screen does any work. */
class AppInitializer(private val activity: Activity) {

    /**
     * Only the application and its context are handed on, so nothing started here keeps this
     * activity alive.
     */
    fun start() {
        // The start screen picks its offline or server error message from ApiClient.isOnline, so
        // connectivity is watched from here on, not only once MainActivity registers it (the call
        // is idempotent). The application context keeps the activity from leaking.
        ApiClient.registerNetworkCallback(activity.applicationContext)

        // Reach measurement is set up asynchronously; AadMeasurement skips it when ads are
        // blocked or disabled, and AnalyticsSender falls back to a blocking start if it is not
        // ready by the first tracked screen.
        AadMeasurement.startTracking(activity.application)
    }
}
