// Stand-in for the Melsadex in-read ad SDK (tv.melsadex.sdk), which is not served: no network, every ad request answers "no ad".
package tv.melsadex.sdk

/** Settings for an ad placement; the app sets none. */
class AdPlacementSettings private constructor() {
    class Builder {
        fun build(): AdPlacementSettings = AdPlacementSettings()
    }
}
