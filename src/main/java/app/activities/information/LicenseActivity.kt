/*
 * Displays the license text, stored as an HTML string resource, in a WebView without any network
 * request. The home item goes back, and other items go to the base class.
 */
package app.activities.information

import android.os.Bundle
import android.view.MenuItem
import android.webkit.WebView
import app.analytics.AnalyticsHelper
import app.analytics.ScreenName
import app.core2.ViewUtils
import de.ralvatia.R
import base.BaseActivity

class LicenseActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Reuses the help layout, which provides the webview.
        setContentView(R.layout.help)
        val data = resources.getString(R.string.license_content)
        val view = findViewById<WebView>(R.id.webview)
        // No base URL, so the content must be self-contained HTML.
        view.loadDataWithBaseURL(null, data, "text/html", "UTF-8", null)
        ViewUtils.run { view.enableForceDark() }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            onBackPressed()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    public override fun onStart() {
        super.onStart()
        // Logged as a "licences" page view on each start.
        AnalyticsHelper.logPageView(this, "licences")
    }

    override fun getTrackingCategory(): ScreenName? {
        return ScreenName.CORPORATE_COMMUNICATION
    }

    override fun adContentUrl(): String? {
        return "site:www.fuelprices.example Super, Diesel, Spritpreis, Auto, Benzin"
    }
}
