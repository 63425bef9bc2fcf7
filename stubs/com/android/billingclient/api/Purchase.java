// Stand-in for Play Billing's Purchase (the Play Store app is not on this host): a purchase the
// stand-in's store holds (see BillingStore), with its token, products, state and whether it was
// acknowledged.
package com.android.billingclient.api;

import java.util.Collections;
import java.util.List;

public final class Purchase {
    final String productType;
    private final List<String> products;
    private final String purchaseToken;
    private final int purchaseState;
    private volatile boolean acknowledged;

    Purchase(String productType, String product, String purchaseToken, int purchaseState) {
        this.productType = productType;
        this.products = Collections.singletonList(product);
        this.purchaseToken = purchaseToken;
        this.purchaseState = purchaseState;
    }

    public List<String> getProducts() {
        return products;
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }

    public int getPurchaseState() {
        return purchaseState;
    }

    public boolean isAcknowledged() {
        return acknowledged;
    }

    void acknowledge() {
        acknowledged = true;
    }

    @Override
    public String toString() {
        return "Purchase" + products + " state " + purchaseState + (acknowledged ? ", acknowledged" : "");
    }

    public static final class PurchaseState {
        public static final int PURCHASED = 1;

        private PurchaseState() {
        }
    }
}
