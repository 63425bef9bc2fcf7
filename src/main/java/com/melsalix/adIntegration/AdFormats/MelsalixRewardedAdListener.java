/*
 * Base listener for rewarded ads: subclasses must implement onAdLoaded and onUserEarnedReward,
 * while the other callbacks default to doing nothing or returning null.
 */
package com.melsalix.adIntegration.AdFormats;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.admanager.AdManagerAdRequest;
import com.melsalix.adIntegration.exceptions.MelsalixException;

public abstract class MelsalixRewardedAdListener implements AdRequestBuildListener {

    public abstract void onAdLoaded(@NonNull MelsalixRewardedAd ad);

    /**
     * Override this to add publisher targeting. MelsalixRewardedAd passes the returned builder
     * into its RequestBuilder.
     */
    @Override
    public AdManagerAdRequest.Builder onAdRequestBuild() {
        return null;
    }

    public void onAdFailedToLoad(@NonNull MelsalixException error) {
    }

    public abstract void onUserEarnedReward(Reward reward);
}
