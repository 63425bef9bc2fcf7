// Stand-in for the Melsadex in-read ad SDK (tv.melsadex.sdk), which is not served: no network, every ad request answers "no ad".
package tv.melsadex.sdk

import tv.melsadex.sdk.renderer.InReadAdView

/** Callbacks of an in-read ad request whose ad comes as a view; the optional events default to doing nothing. */
interface InReadAdListener : InReadAdBaseListener<InReadAdView> {
    fun onAdError(errorCode: Int, description: String) {}
    fun onAdClicked() {}
    fun onAdClosed() {}
    fun onAdCollapsedFromFullscreen() {}
    fun onAdExpandedToFullscreen() {}
    fun onAdImpression() {}
}
