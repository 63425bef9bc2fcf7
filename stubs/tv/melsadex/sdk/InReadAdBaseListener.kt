// Stand-in for the Melsadex in-read ad SDK (tv.melsadex.sdk), which is not served: no network, every ad request answers "no ad".
package tv.melsadex.sdk

/** Callbacks of an in-read ad request, for a received ad of type T (a view or the ad's model). */
interface InReadAdBaseListener<T> {
    fun adOpportunityTrackerView(trackerView: AdOpportunityTrackerView)
    fun onAdReceived(ad: T, adRatio: AdRatio)
    fun onFailToReceiveAd(failReason: String)
    fun onAdRatioUpdate(adRatio: AdRatio) {}
}
