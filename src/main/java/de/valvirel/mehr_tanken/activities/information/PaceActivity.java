/*
 * Hands off to the AppKit dashboard and closes itself. onCreate records in the preferences that
 * this screen was opened. onStart logs a page view and opens the dashboard with an action that
 * finishes this activity. onResume, which follows onStart, calls finish right away. signInClicked
 * reopens the dashboard the same way.
 */
package de.valvirel.mehr_tanken.activities.information;

import android.os.Bundle;
import android.view.View;

import cloud.evrerex.sdk.appkit.AppKit;

import de.ralvatia.R;
import de.valvirel.mehr_tanken.activities.base.ThemeActivity;
import app.ads.AdConfig;
import de.valvirel.mehr_tanken.utils.ActionFactory;
import app.analytics.ScreenName;
import app.analytics.AnalyticsHelper;
import app.core2.AppPreferences;

public class PaceActivity extends ThemeActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pace);
        AppPreferences.Companion.putBoolean(this, AppPreferences.PreferenceKey.HAS_OPENED_PACE_ACTIVITY, true, null);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Finishes on every resume, so the activity ends as soon as it first comes to the front.
        finish();
    }

    @Override
    protected void onStart() {
        super.onStart();
        AnalyticsHelper.INSTANCE.logPageView(this, "pace");

        AppKit.INSTANCE.openDashboard(this, true, ActionFactory.createAction(this::finish));
    }

    public void signInClicked(View v) {
        AppKit.INSTANCE.openDashboard(this, true, ActionFactory.createAction(this::finish));
    }

    @Override
    protected AdConfig getAdConfig() {
        return null;
    }

    @Override
    public String getAdTargeting() {
        return null;
    }

    @Override
    public ScreenName getSection() {
        return null;
    }
}
