// Stand-in for the Melsadex in-read ad SDK (tv.melsadex.sdk), which is not served: no network, every ad request answers "no ad".
package tv.melsadex.sdk.utils.browser

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri

/** The SDK's in-app browser; here the link opens in the device's browser. */
class BrowserActivity : Activity() {
    companion object h {
        fun a(context: Context, url: String, isInApp: Boolean, timeout: Int) {
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            context.startActivity(intent)
        }
    }
}
