package base

import android.os.Bundle
import android.view.MenuItem
import androidx.appcompat.app.AppCompatActivity
import app.ads.AdConfigs
import app.ads.GoogleAdLoader
import app.analytics.AnalyticsSender
import app.analytics.ScreenName
import app.core2.AppLog

/** Base of the secondary screens: up navigation, the IVW page view on resume and the banner ad. */
abstract class BaseActivity : AppCompatActivity() {
    /**
     * Null when the screen shows no banner.
     */
    private var adLoader: GoogleAdLoader? = null

    /** Content URL sent with this screen's ad requests; null sends none. */
    open fun adContentUrl(): String? = null

    // The IVW category of the screen; subclasses name it in one of these ways, the first
    // non-null one is used.
    open val trackingScreen: ScreenName? = null
    open fun getTrackingCategory(): ScreenName? = null
    open fun getScreen(): ScreenName? = null
    open fun getScreenType(): ScreenName? = null
    open fun getScreenName(): ScreenName? = null
    open fun getAnalyticsScreen(): ScreenName? = null
    open fun navigationItem(): ScreenName? = null

    // A banner is shown only when none of these switches is turned off by the screen.
    open fun showAds(): Boolean = true
    open fun isAdsEnabled(): Boolean = true
    open fun isEnabled(): Boolean = true

    /**
     * The first non-null answer wins: trackingScreen first, navigationItem last.
     */
    private fun currentScreen(): ScreenName? =
        trackingScreen ?: getTrackingCategory() ?: getScreen() ?: getScreenType()
        ?: getScreenName() ?: getAnalyticsScreen() ?: navigationItem()

    private fun wantsAds(): Boolean = showAds() && isAdsEnabled() && isEnabled()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        // Checked only in onCreate; switches that change later neither add nor remove the banner.
        if (wantsAds()) {
            // Loads the configs when none are cached; if that gives nothing, the default config is
            // used.
            val configs = AdConfigs.instance ?: AdConfigs.load(this)
            val loader = GoogleAdLoader(configs?.rest() ?: AdConfigs.defaultConfig(), object : GoogleAdLoader.Callback {
                // The loader always gets a string; a missing URL becomes empty.
                override fun adContentUrl(): String = contentUrlOrEmpty()
            })
            // Screens opened from the station details reuse the keywords cached there.
            if (intent.getBooleanExtra("use_ad_keywords_cache", false)) {
                loader.activateAdKeywordsCache(this)
            }
            adLoader = loader
        }
    }

    private fun contentUrlOrEmpty(): String {
        // Some screens build the URL from data that may not be loaded yet.
        return try {
            adContentUrl() ?: ""
        } catch (e: RuntimeException) {
            // Logged and replaced by an empty string, so the ad request still goes out.
            AppLog.logException(this, e)
            ""
        }
    }

    override fun onResume() {
        super.onResume()
        // Sent on every resume, so coming back to the screen counts again; the sender may be
        // absent.
        AnalyticsSender.get()?.sendAppeared(this, currentScreen())
        adLoader?.onResume(this)
    }

    override fun onPause() {
        // Paused before the activity pauses, the reverse of the resume order.
        adLoader?.onPause(this)
        super.onPause()
    }

    override fun onDestroy() {
        // Released before the activity is torn down.
        adLoader?.onDestroy(this)
        super.onDestroy()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            // Up acts like back and returns to the screen below.
            onBackPressed()
            return true
        }
        return super.onOptionsItemSelected(item)
    }
}
