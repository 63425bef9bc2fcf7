/*
 * Connects an Activity to Play Billing through BillingManager and reports results to a
 * BillingCallback. On construction it first replays any cached product list, then calls
 * queryOnConnect. A successful product-details response checks for unacknowledged purchases and
 * stores the current purchase before it publishes the products. onPurchaseStatus later uses the
 * stored details and purchase to launch a billing flow. A completed, unacknowledged purchase stops
 * measurement tracking, flags MainActivity for refresh and is acknowledged. onDestroy ends the
 * connection.
 */
package app.billing

import android.app.Activity
import app.activities.main.MainActivity
import app.activities.premium.PremiumActivity
import app.core2.AppLog
import app.tracking.AadMeasurement
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingFlowParams.SubscriptionUpdateParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.ProductDetailsResponseListener
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener

class BillingController(private val activity: Activity, private val callback: BillingCallback) :
    BillingController2,
    PurchasesUpdatedListener,
    ProductDetailsResponseListener {

    /**
     * Filled only by a successful product-details response; until then onPurchaseStatus finds
     * nothing and launches no flow.
     */
    private var productDetails: List<ProductDetails> = ArrayList()
    private val billingClient = BillingManager(activity, this, this)
    /**
     * Purchase reported by the unacknowledged-purchase query, or null; when set, its token makes
     * the next flow replace that subscription.
     */
    private var purchase: Purchase? = null

    companion object {
        /**
         * Shared by all instances and written only through cacheProducts, so a new controller can
         * show products before its own query returns.
         */
        private var cachedProducts: List<BillingProduct>? = null
        fun cacheProducts(list: List<BillingProduct>) {
            cachedProducts = list
        }
    }

    init {
        cachedProducts?.let {
            callback.onProductsLoaded(it, this)
        }
        billingClient.queryOnConnect()
    }

    override fun onPurchasesUpdated(
        billingResult: BillingResult,
        purchases: MutableList<Purchase>?
    ) {
        // Only the first purchase is examined; a failed result or an empty list is ignored.
        if (!purchases.isNullOrEmpty() && billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
            val purchase = purchases[0]
            if (purchase.purchaseState == Purchase.PurchaseState.PURCHASED && !purchase.isAcknowledged) {
                AadMeasurement.stopTracking()
                MainActivity.shouldRefresh = true
                billingClient.acknowledgePurchase(purchase, object : BillingManager.AcknowledgeCallback {
                    override fun onAcknowledged(code: Int) {
                        if (activity is PremiumActivity) {
                            activity.finish()
                        }
                    }
                })
            } else {
                // Pending or already acknowledged purchases trigger a fresh query instead.
                billingClient.queryOnConnect()
            }
        }
    }

    override fun onProductDetailsResponse(
        billingResult: BillingResult,
        items: MutableList<ProductDetails>
    ) {
        if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
            billingClient.queryUnacknowledgedPurchases(object : BillingManager.AcknowledgeCallback {
                override fun onAcknowledged(code: Int) {
                    billingClient.queryOnConnect()
                }
            }, object : BillingManager.PurchaseCallback {
                override fun onPurchase(purchase: Purchase?) {
                    this@BillingController.purchase = purchase
                    if (!(purchase == null || purchase.products.isNullOrEmpty())) {
                        callback.onPurchased(purchase.products[0])
                    }
                    // Products are published only after the purchase check answers, so onPurchased
                    // fires before onProductsLoaded.
                    productDetails = items
                    val products = items.map { BillingProduct(it) }
                    callback.onProductsLoaded(products, this@BillingController)
                }
            })
        } else {
            // On failure the callback still receives an empty list.
            callback.onProductsLoaded(ArrayList(), this)
        }
    }

    override fun onPurchaseStatus(productId: String, oldProduct: String) {
        val details = productDetails.find { it.productId == productId }
        // Only the first subscription offer is used; products without offer details launch
        // nothing.
        val offerToken =
            details?.subscriptionOfferDetails?.let { it.firstOrNull()?.offerToken }

        if (details != null && offerToken != null) {
            val productDetailsParamsList = listOf(
                BillingFlowParams.ProductDetailsParams.newBuilder().setProductDetails(details)
                    .setOfferToken(offerToken).build()
            )

            val billingFlowParams =
                BillingFlowParams.newBuilder().setProductDetailsParamsList(productDetailsParamsList)
            purchase?.let {
                billingFlowParams.setSubscriptionUpdateParams(
                    SubscriptionUpdateParams.newBuilder()
                        .setOldPurchaseToken(it.purchaseToken)
                        .build()
                )
            }
            billingClient.launchBillingFlow(billingFlowParams.build())
        }
    }

    override fun onDestroy() {
        billingClient.endConnection()
        AppLog.debug(activity, "$this::onDestroy")
    }

}
