// Stand-in for the Melsadex in-read ad SDK's JavaScript bridge types (tv.melsadex.sdk.android.infeed.core.jsEngine.bridges), which are not served.
package tv.melsadex.sdk.android.infeed.core.jsEngine.bridges

/** The log the ad's JavaScript writes to. */
interface LoggerInterface {
    fun verbose(value: String)
}
