/*
 * Shows the privacy statement in a WebView together with an analytics switch and a privacy manager
 * button that depend on premium status. On create, any cached statement is displayed at once, then
 * a fresh one is requested. Success overwrites the cache and redisplays it; failure redisplays
 * whatever is cached. Each display appends the bundled default privacy HTML after that text. The
 * switch is set from ANALYTICS_ENABLED in onStart, and onToggleAnalytics writes the new state back
 * and passes it to ConsentManager.
 */
package app.activities.information

import android.os.Bundle
import android.text.TextUtils
import android.view.MenuItem
import android.view.View
import android.webkit.WebView
import android.widget.Switch
import android.widget.TextView
import app.ads.ConsentManager
import app.analytics.AnalyticsHelper
import app.analytics.ScreenName
import app.api2.ApiClient
import app.api2.DownloadCallback
import app.core2.AppLog
import app.core2.AppPreferences
import app.core2.AppPreferences.PreferenceKey
import app.core2.ViewBinder
import app.core2.ViewUtils
import app.models.api.GetPrivacyResponse
import de.ralvatia.R
import base.BaseActivity
import documents.PrivacyDocument

open class PrivacyActivity : BaseActivity(), DownloadCallback<GetPrivacyResponse> {
    lateinit var webView: WebView

    fun getDefaultPrivacyHtml(): String {
        return resources.getString(R.string.privacy_szm_html)
    }

    override fun onDownloaded(result: GetPrivacyResponse) {
        AppPreferences.putString(this, PrivacyDocument.PRIVACY, result.privacy.html)
        showPrivacyHtml(result.privacy.html)
    }

    /**
     * The server or cached text comes first, then the bundled default section; the two are always
     * shown together.
     */
    fun showPrivacyHtml(privacyHtml: String?) {
        val data = (("<meta http-equiv=\"content-type\" content=\"text/html; charset=utf-8\" />"
            + privacyHtml)
            + getDefaultPrivacyHtml())
        webView.loadDataWithBaseURL(null, data, "text/html", "UTF-8", null)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_privacy)
        webView = findViewById<WebView>(R.id.webview)
        ViewUtils.run { webView.enableForceDark() }
        // Premium means any stored SUBSCRIPTION_PREMIUM value that is neither null nor empty.
        val hasPremium = !TextUtils.isEmpty(AppPreferences.getString(this,
            PreferenceKey.SUBSCRIPTION_PREMIUM))
        // Premium users get the labeled analytics switch; everyone else has it hidden.
        if (hasPremium) {
            val toggle = findViewById<TextView>(R.id.switchAnalytics)
            val text = String.format(resources.getString(R.string.google_analytics_toggle_text))
            ViewBinder.bindText(toggle, text)
        } else {
            ViewUtils.hideAll(findViewById<View>(R.id.switchAnalytics))
        }
        // Premium users have the privacy manager button hidden; others keep it.
        if (hasPremium) {
            ViewUtils.hideAll(findViewById<View>(R.id.privacyManagerButton))
        }
        val key = PrivacyDocument.PRIVACY
        // The cached copy is shown immediately so the page has content while the request runs.
        if (AppPreferences.contains(this, key)) {
            showPrivacyHtml(AppPreferences.getString(this, key))
        }
        // The response replaces both the display and the cache in onDownloaded.
        ApiClient(this, this).getPrivacy()
    }

    override fun onFailed(e: Exception, errorCode: Int) {
        showPrivacyHtml(AppPreferences.getString(this, PrivacyDocument.PRIVACY))
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            onBackPressed()
        }
        return true
    }

    override fun onStart() {
        super.onStart()
        AnalyticsHelper.logPageView(this, "privacy")
        val analyticsEnabled = AppPreferences.getBoolean(this,
            PreferenceKey.ANALYTICS_ENABLED)
        // Runs after onCreate on every start, so the switch reflects the stored flag even while
        // hidden.
        findViewById<Switch>(R.id.switchAnalytics).isChecked = analyticsEnabled
    }

    fun onToggleAnalytics(view: View) {
        val on = (view as Switch).isChecked
        // A failing preference write is only logged; consent below is still updated with the new
        // state.
        try {
            AppPreferences.putBoolean(this, PreferenceKey.ANALYTICS_ENABLED, on)
        } catch (e: Exception) {
            AppLog.logException(this, e)
        }
        ConsentManager.setFirebaseConsent(this, on)
    }

    fun showPrivacyManager(view: View?) {
        // Opens the privacy-policy variant of the consent manager's screen.
        ConsentManager.showPrivacyManager(this, ConsentManager.PrivacyManagerType.PrivacyPolicy)
    }

    override fun showAds(): Boolean {
        // No ads on this screen.
        return false
    }

    override fun getTrackingCategory(): ScreenName? {
        return ScreenName.CORPORATE_COMMUNICATION
    }

    override fun adContentUrl(): String? {
        return "https://fuelprices.example/datenschutz"
    }
}
