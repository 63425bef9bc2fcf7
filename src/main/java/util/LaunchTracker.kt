package util

import android.app.Activity
import android.os.Bundle
import app.analytics.AnalyticsHelper

/** Reports once per launch intent where the main screen was opened from. */
object LaunchTracker {

    private const val TRACKED = "launch_tracked"

    /**
     * The intent is marked as tracked, so returning to the screen (onStart again) does not count
     * as another launch.
     */
    fun track(activity: Activity) {
        val intent = activity.intent ?: return
        if (intent.getBooleanExtra(TRACKED, false)) return
        // Marked before the event is logged; the mark lives on this intent, so a new intent counts
        // as a new launch.
        intent.putExtra(TRACKED, true)

        val source = when {
            // The widget extra is checked first, so an intent that has both extras counts as a
            // widget launch.
            intent.getBooleanExtra("started_from_widget", false) -> "widget"
            intent.getBooleanExtra("open_favorites", false) -> "notification"
            else -> "launcher"
        }
        AnalyticsHelper.logEventIfChanged(activity, Bundle().apply { putString("launch_source", source) })
    }
}
