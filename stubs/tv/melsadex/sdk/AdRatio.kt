// Stand-in for the Melsadex in-read ad SDK (tv.melsadex.sdk), which is not served: no network, every ad request answers "no ad".
package tv.melsadex.sdk

/** Aspect ratio of a received ad; the stand-in never receives one. */
class AdRatio(val width: Int, val height: Int)
