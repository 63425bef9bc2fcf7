// Stand-in for the Melsadex in-read ad SDK (tv.melsadex.sdk), which is not served: no network, every ad request answers "no ad".
package tv.melsadex.sdk

import tv.melsadex.sdk.renderer.InReadAdView

/** Callbacks of an in-read ad request; the optional events default to doing nothing. */
interface InReadAdListener {
    fun adOpportunityTrackerView(trackerView: AdOpportunityTrackerView)
    fun onAdReceived(inReadAdView: InReadAdView, adRatio: AdRatio)
    fun onFailToReceiveAd(failReason: String)
    fun onAdError(errorCode: Int, description: String) {}
    fun onAdRatioUpdate(adRatio: AdRatio) {}
    fun onAdClicked() {}
    fun onAdClosed() {}
    fun onAdCollapsedFromFullscreen() {}
    fun onAdExpandedToFullscreen() {}
    fun onAdImpression() {}
}
