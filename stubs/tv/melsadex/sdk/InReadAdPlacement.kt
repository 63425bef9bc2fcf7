// Stand-in for the Melsadex in-read ad SDK (tv.melsadex.sdk), which is not served: no network, every ad request answers "no ad".
package tv.melsadex.sdk

/** An in-read ad placement that ads are requested from. */
interface InReadAdPlacement {
    fun requestAd(adRequestSettings: AdRequestSettings, listener: InReadAdListener)
}
