package de.valvirel.mehr_tanken.activities.information;

import de.valvirel.mehr_tanken.request_utils.AdConfigRequest;
import de.valvirel.mehr_tanken.utils.tracking.ScreenName;
import de.valvirel.mehr_tanken.utils.tracking.AnalyticsTracker2;

/**
 * Shows the help page in a web view; the page URL is built by the base class from getPagePath().
 */
public class HelpActivity extends MtWebRouteActivity {

    @Override
    protected String getPagePath() {
        // Only the path part; MtWebRouteActivity.buildPageUrl prefixes the web base URL and
        // appends "?device=android".
        return AdConfigRequest.getBaseUrl() + "help";
    }

    @Override
    public ScreenName getSection() {
        return ScreenName.CORPORATE_COMMUNICATION;
    }

    @Override
    protected void onStart() {
        super.onStart();
        AnalyticsTracker2.trackScreen(this, "help");
    }

    @Override
    public String getAdTargeting() {
        return "https://fuelapp.example/mts";
    }
}
