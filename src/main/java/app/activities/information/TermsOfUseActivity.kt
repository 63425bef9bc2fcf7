/*
 * Loads the terms-of-use page through WebViewActivity, adding canGoBack=0 to the query. The final
 * URL is the web base URL followed by mobile/legal/nutzungsbedingungen?device=android&canGoBack=0.
 * A page view is logged on each start.
 */
package app.activities.information

import app.analytics.AnalyticsHelper
import app.analytics.ScreenName

open class TermsOfUseActivity : WebViewActivity() {
    override fun getUrlParams(): String {
        return super.getUrlParams() + "&canGoBack=0"
    }

    override fun getPath(): String {
        return "mobile/legal/nutzungsbedingungen"
    }

    override fun onStart() {
        super.onStart()
        AnalyticsHelper.logPageView(this, "terms_of_use")
    }

    override fun getTrackingCategory(): ScreenName? {
        return ScreenName.CORPORATE_COMMUNICATION
    }

    override fun adContentUrl(): String? {
        return "https://fuelprices.example/mts"
    }
}
