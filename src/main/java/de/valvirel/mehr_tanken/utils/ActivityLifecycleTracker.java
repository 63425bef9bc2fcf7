/*
 * Counts activities between onActivityStarted and onActivityStopped in one static counter shared
 * by every instance, so isAppVisible tells whether at least one screen is started; the other
 * callbacks do nothing. The count moves only once the tracker is registered with the Application.
 */
package de.valvirel.mehr_tanken.utils;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/** Counts the started activities, so the app can tell whether any of its screens is visible. */
public class ActivityLifecycleTracker implements Application.ActivityLifecycleCallbacks {

    private static int startedActivities;

    public static boolean isAppVisible() {
        return startedActivities > 0;
    }

    @Override
    public void onActivityStarted(Activity activity) {
        startedActivities++;
    }

    @Override
    public void onActivityStopped(Activity activity) {
        // Clamped at zero, so a stop without a matching start, such as one seen before
        // registration, cannot push the count negative and make a later started screen read as not
        // visible.
        startedActivities = Math.max(0, startedActivities - 1);
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
