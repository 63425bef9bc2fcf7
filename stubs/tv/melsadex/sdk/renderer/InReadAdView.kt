// Stand-in for the Melsadex in-read ad SDK (tv.melsadex.sdk), which is not served: no network, every ad request answers "no ad".
package tv.melsadex.sdk.renderer

import android.content.Context
import android.util.AttributeSet
import android.view.View

/** View that shows a received in-read ad; here a plain empty view. */
class InReadAdView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {
    /** Releases the ad shown in this view; the stand-in holds none. */
    fun clean() {
    }
}
