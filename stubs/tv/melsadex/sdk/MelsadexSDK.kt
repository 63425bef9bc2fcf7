// Stand-in for the Melsadex in-read ad SDK (tv.melsadex.sdk), which is not served: no network, every ad request answers "no ad".
package tv.melsadex.sdk

import android.content.Context
import app.inread.InReadPlacementStub

/**
 * Entry point of the SDK. Without the SDK's configuration service every placement is disabled: it is
 * the app's own InReadPlacementStub, which answers each request with "no ad".
 */
object MelsadexSDK {
    fun createInReadPlacement(context: Context, placementId: Int, settings: AdPlacementSettings): InReadAdPlacement =
        InReadPlacementStub(null)
}
