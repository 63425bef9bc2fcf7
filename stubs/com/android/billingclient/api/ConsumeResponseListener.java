// Stand-in for Play Billing's listener of consumptions (the Play Store app is not on this host).
package com.android.billingclient.api;

public interface ConsumeResponseListener {
    void onConsumeResponse(BillingResult billingResult, String purchaseToken);
}
