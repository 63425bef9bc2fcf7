// Stand-in for the Melsadex in-read ad SDK (tv.melsadex.sdk), which is not served: no network, every ad request answers "no ad".
package tv.melsadex.sdk

import android.content.Context
import android.os.Handler
import android.os.Looper

/** Entry point of the SDK: creates placements, which here never have an ad. */
object MelsadexSDK {
    fun createInReadPlacement(context: Context, placementId: Int, settings: AdPlacementSettings): InReadAdPlacement =
        NoAdPlacement(placementId)

    /** Answers every request with "no ad", posted on the main thread so it arrives after requestAd returns. */
    private class NoAdPlacement(private val placementId: Int) : InReadAdPlacement {
        override fun requestAd(adRequestSettings: AdRequestSettings, listener: InReadAdListener) {
            Handler(Looper.getMainLooper()).post { listener.onFailToReceiveAd("no-ad-" + placementId) }
        }
    }
}
