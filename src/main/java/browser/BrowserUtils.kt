/*
 * Sorts URL strings into web-style and other addresses, and opens the other kind as a browsable
 * implicit intent.
 */
package browser

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import java.net.URISyntaxException
import tv.melsadex.sdk.utils.logger.MelsadexLog

object BrowserUtils {
    fun routeUrl(urlString: String, opener: LinkHandler) {
        var url = urlString
        // Blob URLs wrapping a web address are reduced to the part after the blob prefix
        if (url.startsWith("blob://") && url.contains("http")) {
            val parts: Array<String> = url.split("blob://".toRegex()).toTypedArray()
            url = parts[1]
        } else if (url.startsWith("blob:") && url.contains("http")) {
            val parts: Array<String> = url.split("blob:".toRegex()).toTypedArray()
            url = parts[1]
        }

        if (url.startsWith("http") || url.startsWith("file")) {
            opener.onWebUrl(url)
        } else {
            opener.onOtherUrl(url)
        }
    }

    /**
     * Component and selector are cleared so the parsed intent cannot name a specific activity and
     * resolves through intent filters, and NEW_TASK lets a non-activity context start it; returns
     * false when no activity matches or the URI can't be parsed.
     */
    fun openDeepLink(context: Context, url: String): Boolean {
        return try {
            val intent = Intent.parseUri(url, 0)
            intent.addCategory(Intent.CATEGORY_BROWSABLE)
            intent.component = null
            intent.selector = null
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            context.startActivity(intent)
            true
        } catch (e: ActivityNotFoundException) {
            MelsadexLog.w("BrowserUtils", "Error during deeplink open: $url\n $e", null)
            false
        } catch (e: URISyntaxException) {
            MelsadexLog.w("BrowserUtils", "Error during deeplink open: $url\n $e", null)
            false
        }
    }
}
