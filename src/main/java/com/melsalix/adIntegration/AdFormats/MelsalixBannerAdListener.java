package com.melsalix.adIntegration.AdFormats;

import com.melsalix.adIntegration.exceptions.MelsalixException;

/*
 * Listener for banner ad events.
 */
public interface MelsalixBannerAdListener extends AdRequestBuildListener {
    /*
     * Called when the banner ad has been loaded
     */
    void onAdLoaded(MelsalixBannerAdView view);

    /*
     * Called when an ads was not loaded because of a technical error for any reason
     */
    void onAdFailedToLoad(MelsalixBannerAdView view, MelsalixException exceptionInfo);

    /*
     * Called when the ad has been opened
     */
    @SuppressWarnings("EmptyMethod")
    void onAdOpened(MelsalixBannerAdView view);

    /*
     * Called when a click is recorded for a GAM ad
     */
    void onAdClicked(MelsalixBannerAdView view);

    /*
     * Called when the ad has been closed
     */
    void onAdClosed(MelsalixBannerAdView view);

    /*
     * Called when an impression is recorded for a MelsalixAd object
     */
    void onAdImpression(MelsalixBannerAdView view);
}
