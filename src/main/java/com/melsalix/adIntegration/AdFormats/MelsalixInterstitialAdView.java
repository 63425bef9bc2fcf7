package com.melsalix.adIntegration.AdFormats;

import com.google.android.gms.ads.admanager.AdManagerInterstitialAd;

/**
 * Read-only view of an interstitial that is passed to listener callbacks.
 */
public interface MelsalixInterstitialAdView {

    /**
     * Returns the ad unit identifier.
     */
    String getAdUnitId();

    /**
     * Returns the loaded AdManagerInterstitialAd or null
     */
    AdManagerInterstitialAd getAdView();

    boolean isLoaded();

    void show();
}
