/*
 * Shows the imprint in a WebView. On create it requests the current terms from the API. A
 * successful download is displayed and then cached under IMPRINT_TEXT. A failed one shows the
 * cached copy, or the bundled default string if nothing was ever cached. showContent puts a UTF-8
 * meta tag and the app's version name before the HTML. webView is assigned in onCreate before the
 * request that leads to either callback.
 */
package app.activities.information

import android.content.pm.PackageManager
import android.os.Bundle
import android.view.MenuItem
import android.webkit.WebView
import app.analytics.AnalyticsHelper
import app.analytics.ScreenName
import app.api2.ApiClient
import app.api2.DownloadCallback
import app.core2.AdsAvailability
import app.core2.AppLog
import app.core2.AppPreferences
import app.core2.AppPreferences.PreferenceKey
import app.core2.ViewUtils
import app.models.api.GetTermsResponse
import de.ralvatia.R
import base.BaseActivity

class ImprintActivity : BaseActivity(), DownloadCallback<GetTermsResponse> {
    lateinit var webView: WebView
    /**
     * The cached text wins; the resource default only appears when the preference lookup returns
     * null.
     */
    fun loadImprintText(): String {
        val text = AppPreferences.getString(this, PreferenceKey.IMPRINT_TEXT)
        return text ?: resources.getString(R.string.imprint_standard)
    }

    fun showContent(htmlText: String) {
        // Stays empty if the package lookup fails, so the page then shows "Version:" with no
        // number.
        var versionName = ""
        try {
            val pInfo = packageManager.getPackageInfo(packageName, 0)
            versionName = pInfo.versionName
            // In debug builds a suffix is appended, e.g. "1.0" becomes "1.0 debuggable".
            if (AdsAvailability.isDebug()) {
                versionName += " debuggable"
            }
        } catch (e: PackageManager.NameNotFoundException) {
            AppLog.logException(this, e)
        }
        val data = ("<meta http-equiv=\"content-type\" content=\"text/html; charset=utf-8\" />"
            + "Version: " + versionName + " <br>"
            + htmlText
            + " <br>")
        // Loads with no base or history URL, declaring the text as UTF-8 HTML.
        webView.loadDataWithBaseURL(null, data, "text/html", "UTF-8", null)
    }

    fun saveImprintText(title: String) {
        AppPreferences.putString(this,
            PreferenceKey.IMPRINT_TEXT,
            title)
    }

    override fun onDownloaded(result: GetTermsResponse) {
        showContent(result.terms!!.html)
        // The cached copy is what onFailed shows when a later request fails.
        saveImprintText(result.terms!!.html)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_imprint)
        webView = findViewById<WebView>(R.id.webview)
        ViewUtils.run { webView.enableForceDark() }
        // Nothing is shown before this request; the WebView stays empty until one of the callbacks
        // runs.
        ApiClient(this, this).getTerms()
    }

    override fun onFailed(e: Exception, errorCode: Int) {
        showContent(loadImprintText())
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            onBackPressed()
        }
        // Returns true for any item, handled or not.
        return true
    }

    override fun onStart() {
        super.onStart()
        AnalyticsHelper.logPageView(this, "imprint")
    }

    override fun adContentUrl(): String? {
        return ""
    }

    override fun getTrackingCategory(): ScreenName? {
        return null
    }

    companion object {
        val TAG = ImprintActivity::class.java.simpleName
    }
}
