package startup

import android.app.Activity
import android.os.Bundle
import app.analytics.AnalyticsHelper
import app.core2.AppPreferences
import app.core2.AppPreferences.PreferenceKey

/** Reports the app start with the launch stats that StartActivity keeps in AppPreferences. */
class StartupRecorder(private val activity: Activity) {

    /** Runs after StartActivity has updated the launch stats, so it reports this launch. */
    fun record() {
        // -1 when no launch count is stored, for example when this runs before StartActivity has
        // saved the stats.
        val launchCount = AppPreferences.getIntOrMinusOne(activity, PreferenceKey.APP_LAUNCH_COUNT)
        val firstLaunchedAt = AppPreferences.getDateTime(activity, PreferenceKey.APP_FIRST_LAUNCHED_AT)
        val bundle = Bundle().apply {
            putString("event", "app_start")
            putInt("launch_count", launchCount)
            // Left out when no first-launch time is stored, rather than sent as the text "null".
            if (firstLaunchedAt != null) putString("first_launched_at", firstLaunchedAt.toString())
        }
        AnalyticsHelper.logEventIfChanged(activity, bundle)
    }
}
