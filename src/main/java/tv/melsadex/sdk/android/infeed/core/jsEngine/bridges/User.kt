/*
 * Supplies the advertising ID and system opt-out flag to JavaScript and AdSession, loading both
 * together from AdServicesManager on first request.
 */
package tv.melsadex.sdk.android.infeed.core.jsEngine.bridges

import android.webkit.JavascriptInterface
import tv.melsadex.sdk.android.engine.web.adServices.AdServicesManager

class User : UserInterface {

    private var userId: String? = null
    private var optout: Boolean? = null

    @JavascriptInterface
    override fun systemOptout(): Boolean {
        // If AdServicesManager gives null, the field stays null and the next call loads again;
        // meanwhile the fallback is false here and "" for userId.
        if (optout == null) {
            loadAdServices()
        }
        return optout ?: false
    }

    @JavascriptInterface
    fun userId(): String {
        if (userId == null) {
            loadAdServices()
        }
        return userId ?: ""
    }

    private fun loadAdServices() {
        userId = AdServicesManager.advertisingId
        optout = AdServicesManager.isLimitAdTrackingEnabled
    }
}
