/*
 * These are the callbacks of an interstitial load: request building comes from
 * AdRequestBuildListener, followed by either load failure or load success.
 */
package com.melsalix.adIntegration.AdFormats;

import com.melsalix.adIntegration.exceptions.MelsalixException;

public interface MelsalixInterstitialAdListener extends AdRequestBuildListener {
    void onAdFailedToLoad(MelsalixInterstitialAdView ad, MelsalixException e);

    void onAdLoaded(MelsalixInterstitialAdView ad);
}
