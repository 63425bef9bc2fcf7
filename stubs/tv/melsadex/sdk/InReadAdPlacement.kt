// Stand-in for the Melsadex in-read ad SDK (tv.melsadex.sdk), which is not served: no network, every ad request answers "no ad".
package tv.melsadex.sdk

import inread.VideoPlaybackListener
import java.util.UUID

/** An in-read ad placement that ads are requested from; each request gets an id. */
interface InReadAdPlacement {
    fun requestAd(adRequestSettings: AdRequestSettings, inReadBaseListener: InReadAdBaseListener<*>): UUID
    fun requestAd(adRequestSettings: AdRequestSettings, inReadAdBaseListener: InReadAdBaseListener<*>, videoPlaybackListener: VideoPlaybackListener?): UUID
}
