// Stand-in for the Play Store app's side of billing (the Play Store app is not on this host): the
// products it offers, read from products.json beside this file, and the purchases it holds. No payment
// is taken here, so no purchase flow records a purchase: only recordPurchase does, which only tests
// call (as a purchase made on another device would be found).
package com.android.billingclient.api;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

public final class BillingStore {
    private static final String DATA = "stubs/com/android/billingclient/api/products.json";
    private static List<ProductDetails> products;
    private static final List<Purchase> purchases = new CopyOnWriteArrayList<>();

    private BillingStore() {
    }

    /** Records a completed purchase of this product, not yet acknowledged. For tests only. */
    public static Purchase recordPurchase(String productId) {
        ProductDetails product = product(productId);
        if (product == null) {
            throw new IllegalArgumentException("the store has no product " + productId);
        }
        Purchase purchase = new Purchase(product.productType, productId, UUID.randomUUID().toString(), Purchase.PurchaseState.PURCHASED);
        purchases.add(purchase);
        return purchase;
    }

    static ProductDetails product(String productId) {
        for (ProductDetails product : products()) {
            if (product.getProductId().equals(productId)) {
                return product;
            }
        }
        return null;
    }

    static List<Purchase> purchases(String productType) {
        List<Purchase> found = new ArrayList<>();
        for (Purchase purchase : purchases) {
            if (purchase.productType.equals(productType)) {
                found.add(purchase);
            }
        }
        return found;
    }

    static Purchase purchase(String token) {
        for (Purchase purchase : purchases) {
            if (purchase.getPurchaseToken().equals(token)) {
                return purchase;
            }
        }
        return null;
    }

    /** The products of products.json (from the classpath, else from the stubs folder). */
    private static synchronized List<ProductDetails> products() {
        if (products == null) {
            List<ProductDetails> list = new ArrayList<>();
            for (JsonElement p : load().getAsJsonArray("products")) {
                JsonObject product = p.getAsJsonObject();
                String id = product.get("productId").getAsString();
                List<ProductDetails.SubscriptionOfferDetails> offers = new ArrayList<>();
                for (JsonElement o : product.getAsJsonArray("offers")) {
                    List<ProductDetails.PricingPhase> phases = new ArrayList<>();
                    for (JsonElement phase : o.getAsJsonObject().getAsJsonArray("phases")) {
                        phases.add(new ProductDetails.PricingPhase(phase.getAsJsonObject().get("priceMicros").getAsLong(),
                                phase.getAsJsonObject().get("currency").getAsString()));
                    }
                    offers.add(new ProductDetails.SubscriptionOfferDetails(id + "-offer-" + offers.size(), phases));
                }
                list.add(new ProductDetails(id, product.get("type").getAsString(), offers));
            }
            products = list;
        }
        return products;
    }

    private static JsonObject load() {
        try {
            InputStream in = BillingStore.class.getResourceAsStream("products.json");
            if (in == null) {
                in = Files.newInputStream(Paths.get(DATA));
            }
            try (InputStreamReader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
                return JsonParser.parseReader(reader).getAsJsonObject();
            }
        } catch (IOException e) {
            throw new IllegalStateException("cannot read " + DATA, e);
        }
    }
}
