/*
 * Web page activity whose "help" path makes MtWebRouteActivity load the web base URL followed by
 * "help?device=android"; it reports the corporate-communication section and logs a "help" page
 * view on every start.
 */
package de.valvirel.mehr_tanken.activities.information;

import app.analytics.ScreenName;
import app.analytics.AnalyticsHelper;

public class HelpActivity extends MtWebRouteActivity {

    @Override
    protected String getPagePath() {
        return "help";
    }

    @Override
    public ScreenName getSection() {
        return ScreenName.CORPORATE_COMMUNICATION;
    }

    @Override
    protected void onStart() {
        super.onStart();
        AnalyticsHelper.INSTANCE.logPageView(this, "help");
    }

    @Override
    public String getAdTargeting() {
        return "https://fuelapp.example/mts";
    }
}
