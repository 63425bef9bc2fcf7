// Stand-in for Play Billing's listener of purchase updates (the Play Store app is not on this host).
package com.android.billingclient.api;

import java.util.List;

public interface PurchasesUpdatedListener {
    void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases);
}
