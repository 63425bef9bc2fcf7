// Stand-in for the Melsadex in-read ad SDK (tv.melsadex.sdk), which is not served: no network, every ad request answers "no ad".
package tv.melsadex.sdk

/** Settings for one ad request: the page/slot URL describing the content around the ad. */
class AdRequestSettings private constructor(val pageSlotUrl: String?) {
    class Builder {
        private var pageSlotUrl: String? = null

        fun pageSlotUrl(url: String): Builder {
            pageSlotUrl = url
            return this
        }

        fun build(): AdRequestSettings = AdRequestSettings(pageSlotUrl)
    }
}
