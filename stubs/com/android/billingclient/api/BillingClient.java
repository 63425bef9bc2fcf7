// Stand-in for Play Billing's client (the Play Store app, which it talks to, is not on this host): it
// connects to the stand-in's store (BillingStore), lists its products and purchases, and acknowledges
// a purchase that is consumed. A purchase flow takes no payment here: it ends unpaid. Answers come on
// the main thread, as the library gives them.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class BillingClient {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private volatile boolean ready;

    private BillingClient() {
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public boolean isReady() {
        return ready;
    }

    public void startConnection(BillingClientStateListener listener) {
        handler.post(() -> {
            ready = true;
            // Always OK here; the library can answer with an error code, such as when the Play
            // Store app is missing.
            listener.onBillingSetupFinished(BillingResult.of(BillingResponseCode.OK, ""));
        });
    }

    public void endConnection() {
        ready = false;
    }

    /** No payment can be taken here: the flow does not start and nothing is bought. */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        if (!ready) {
            return disconnected();
        }
        return BillingResult.of(BillingResponseCode.BILLING_UNAVAILABLE, "no payment on this host: the purchase ends unpaid");
    }

    public void queryProductDetailsAsync(QueryProductDetailsParams params, ProductDetailsResponseListener listener) {
        BillingResult result = ready ? BillingResult.of(BillingResponseCode.OK, "") : disconnected();
        List<ProductDetails> found = new ArrayList<>();
        for (QueryProductDetailsParams.Product asked : ready ? params.products : new ArrayList<QueryProductDetailsParams.Product>()) {
            ProductDetails product = BillingStore.product(asked.productId);
            if (product != null && product.productType.equals(asked.productType)) {
                found.add(product);
            }
        }
        handler.post(() -> listener.onProductDetailsResponse(result, found));
    }

    public void queryPurchasesAsync(QueryPurchasesParams params, PurchasesResponseListener listener) {
        BillingResult result = ready ? BillingResult.of(BillingResponseCode.OK, "") : disconnected();
        List<Purchase> found = ready ? BillingStore.purchases(params.productType) : new ArrayList<>();
        handler.post(() -> listener.onQueryPurchasesResponse(result, found));
    }

    /** Consuming a subscription acknowledges it; it stays owned. */
    public void consumeAsync(ConsumeParams params, ConsumeResponseListener listener) {
        BillingResult result;
        Purchase purchase = BillingStore.purchase(params.purchaseToken);
        if (!ready) {
            result = disconnected();
        } else if (purchase == null) {
            result = BillingResult.of(BillingResponseCode.ITEM_NOT_OWNED, "no purchase has this token");
        } else {
            purchase.acknowledge();
            result = BillingResult.of(BillingResponseCode.OK, "");
        }
        handler.post(() -> listener.onConsumeResponse(result, params.purchaseToken));
    }

    private static BillingResult disconnected() {
        return BillingResult.of(BillingResponseCode.SERVICE_DISCONNECTED, "not connected: startConnection first");
    }

    public static final class Builder {
        private Builder() {
        }

        /** Purchases come to the app through queries here (see BillingStore): nothing is pushed. */
        public Builder setListener(PurchasesUpdatedListener listener) {
            return this;
        }

        public Builder enablePendingPurchases() {
            return this;
        }

        /**
         * The library's build throws when no purchases listener was set; this stub checks nothing.
         */
        public BillingClient build() {
            return new BillingClient();
        }
    }

    public static final class BillingResponseCode {
        public static final int SERVICE_DISCONNECTED = -1;
        public static final int OK = 0;
        public static final int BILLING_UNAVAILABLE = 3;
        public static final int ITEM_NOT_OWNED = 8;

        private BillingResponseCode() {
        }
    }
}
