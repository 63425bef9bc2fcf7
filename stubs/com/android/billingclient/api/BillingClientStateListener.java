// Stand-in for Play Billing's connection listener (the Play Store app is not on this host).
package com.android.billingclient.api;

public interface BillingClientStateListener {
    void onBillingSetupFinished(BillingResult billingResult);

    /**
     * BillingClient here never calls this.
     */
    void onBillingServiceDisconnected();
}
