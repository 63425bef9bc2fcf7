package com.melsalix.adIntegration.AdFormats;

/**
 * The default does nothing, so subclasses override it only when they need to.
 */
public abstract class MelsalixOnUserEarnedRewardListener {
    /**
     * Called when the user should be granted the reward for their interaction with the
     * {@link com.google.android.gms.ads.rewarded.RewardedAd}.
     */
    public void onUserEarnedReward(Reward reward) {
    }
}
