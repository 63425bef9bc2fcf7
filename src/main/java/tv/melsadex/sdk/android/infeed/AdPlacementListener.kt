package tv.melsadex.sdk.android.infeed

import tv.melsadex.sdk.android.AdFailedReason

/**
 * Callbacks a host app implements to follow the life of one placement's ad.
 */
interface AdPlacementListener {

    /**
     * Callback method to be invoked when a new ad is received and loaded.
     * @param nativeAd The [NativeAd] that was loaded.
     */
    fun onNativeAdLoaded(nativeAd: NativeAd)

    /**
     * Callback method to be invoked when there was a problem loading ad.
     * @param reason The [AdFailedReason] that occurs
     */
    fun onAdFailed(reason: AdFailedReason)

    /**
     * Called when the placement has been clicked.
     */
    fun onAdClicked()

    /**
     * Called when the placement impression has been seen.
     */
    fun onAdImpression()
}
