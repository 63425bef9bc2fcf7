/*
 * Sends a URL either to BrowserActivity.h.a, for http and file addresses, or to an Android
 * deep-link intent, and then tells an optional listener whether it was handled.
 */
package browser

import android.content.Context
import tv.melsadex.sdk.utils.browser.BrowserActivity

class BrowserLauncher(
    private val isInApp: Boolean,
    private val timeout: Int = -1,
) {

    var listener: Callback? = null

    interface Callback {
        fun onUrlHandled(url: String?, handled: Boolean)
    }

    /**
     * Returns true whenever context and url are non-null, even if nothing could open the URL; the
     * real outcome goes only to listener, and routeUrl calls back synchronously, so handled is set
     * before the listener runs.
     */
    fun tryOpen(context: Context?, url: String?): Boolean {
        if (context != null && url != null) {
            var handled = false
            BrowserUtils.routeUrl(url, object : LinkHandler {
                override fun onWebUrl(url: String) {
                    this@BrowserLauncher.launch(context, url)
                    handled = true
                }

                override fun onOtherUrl(url: String) {
                    handled = BrowserUtils.openDeepLink(context, url)
                }
            })
            listener?.onUrlHandled(url, handled)
            return true
        }
        return false
    }

    private fun launch(context: Context, url: String) {
        BrowserActivity.h.a(context, url, isInApp, timeout)
    }
}
