/*
 * Wraps an AdChoiceAsset as an asset component, reading its URL once at construction.
 */
package app.ad.assets

import tv.melsadex.sdk.core.a_2
import tv.melsadex.sdk.core.components.AssetComponent
import tv.melsadex.sdk.core.model.AdChoiceAsset

class AdChoiceComponent(basicAsset: AdChoiceAsset, adCore: a_2) :
    AssetComponent(basicAsset, adCore) {

    val url = basicAsset.d().a()
}
