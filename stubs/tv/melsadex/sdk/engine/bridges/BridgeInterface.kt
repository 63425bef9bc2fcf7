// Stand-in for the Melsadex in-read ad SDK (tv.melsadex.sdk), which is not served: no network, every ad request answers "no ad".
package tv.melsadex.sdk.engine.bridges

/** An object the SDK hands to the ad's JavaScript as a named interface. */
interface BridgeInterface
