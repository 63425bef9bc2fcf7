/*
 * Wraps a BasicAsset as an asset component and exposes its optional duration, read once at
 * construction.
 */
package app.ad.assets

import tv.melsadex.sdk.core.a_2
import tv.melsadex.sdk.core.components.AssetComponent
import tv.melsadex.sdk.core.model.BasicAsset

class BasicAssetComponent(private val basicAsset: BasicAsset, private val adCore: a_2) : AssetComponent(basicAsset,adCore) {

    val duration: Long? = basicAsset.d()
}
