/*
 * Wraps one Play ProductDetails entry and reads its price from the first pricing phase of the
 * first subscription offer. It falls back to an empty string or 0 when no such phase exists.
 * premiumProductIds lists the subscription ids that BillingManager queries.
 */
package app.billing

import com.android.billingclient.api.ProductDetails

class BillingProduct(private val productDetails: ProductDetails) {

    fun getProductId(): String {
        return productDetails.productId
    }

    /**
     * Each level may be null or empty, and any gap yields null instead of throwing. Later offers
     * and later pricing phases are ignored.
     */
    fun getSubscriptionOffer(): ProductDetails.PricingPhase? {
        val skuDetailsList = productDetails.subscriptionOfferDetails
        if (skuDetailsList != null) {
            val firstOrNull = skuDetailsList.firstOrNull()
            if (firstOrNull != null) {
                val pricingPhases = firstOrNull.pricingPhases
                if (pricingPhases != null) {
                    val pricingPhaseList = pricingPhases.pricingPhaseList
                    if (pricingPhaseList != null) {
                        return pricingPhaseList.firstOrNull()
                    }
                }
            }
        }
        return null
    }

    fun getFormattedPrice(): String {
        return getSubscriptionOffer()?.formattedPrice ?: ""
    }

    fun getPriceMicros(): Long {
        return getSubscriptionOffer()?.priceAmountMicros ?: 0L
    }

    companion object {
        val premiumProductIds = listOf("premium_monthly", "premium_yearly")
    }
}
