// Stand-in for Play Billing's listener of purchase queries (the Play Store app is not on this host).
package com.android.billingclient.api;

import java.util.List;

public interface PurchasesResponseListener {
    void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> purchases);
}
