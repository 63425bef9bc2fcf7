/*
 * Builds the query parameters for an ad request on one placement from the app, SDK, device and
 * user bridges. params() starts from an empty map and delegates to fillParams, so both paths
 * produce the same keys.
 */
package tv.melsadex.sdk.android.infeed.core

import sdk.common.core.SessionParamsProvider
import tv.melsadex.sdk.android.infeed.core.jsEngine.bridges.ApplicationInterface
import tv.melsadex.sdk.android.infeed.core.jsEngine.bridges.DeviceInterface
import tv.melsadex.sdk.android.infeed.core.jsEngine.bridges.SDKInterface
import tv.melsadex.sdk.android.infeed.core.jsEngine.bridges.UserInterface

class AdSession(
    private val placementId: Int,
    private val application: ApplicationInterface,
    private val device: DeviceInterface,
    private val sdk: SDKInterface,
    private val user: UserInterface
) : SessionParamsProvider {

    override fun params(): Map<String, String> {
        val map: MutableMap<String, String> = mutableMapOf()
        fillParams(map)
        return map
    }

    /**
     * Writes into the caller's map, replacing any entries under these ten keys, and returns that
     * same map instance.
     */
    fun fillParams(map: MutableMap<String, String>): Map<String, String> {
        map["pid"] = placementId.toString()
        map["type"] = "nat"
        map["app"] = application.name()
        map["bundle"] = application.bundleId()
        map["appv"] = application.version()
        map["sdk"] = sdk.version()
        map["med"] = sdk.mediator()
        map["os"] = device.os()
        map["osv"] = device.osVersion()
        // A system opt-out of true is sent as "1", otherwise "0".
        map["opt"] = if (user.systemOptout()) "1" else "0"
        return map
    }

    companion object
}
