package app.billing

import p0.h_2

class BillingProduct(private val productDetails: h_2) {

    fun getProductId(): String {
        return productDetails.b()
    }

    /**
     * Uses the first pricing phase of the first offer; with an introductory phase, that is the
     * price returned here, not the regular one.
     */
    fun getSubscriptionOffer(): h_2.b_2? {
        val skuDetailsList = productDetails.d()
        if (skuDetailsList != null) {
            val firstOrNull = skuDetailsList.firstOrNull()
            if (firstOrNull != null) {
                val pricingPhases = firstOrNull.b()
                if (pricingPhases != null) {
                    val pricingPhaseList = pricingPhases.a()
                    if (pricingPhaseList != null) {
                        return pricingPhaseList.firstOrNull()
                    }
                }
            }
        }
        return null
    }

    fun getOfferToken(): String {
        // "" and 0 mean no offer was found, so callers need not check for null.
        return getSubscriptionOffer()?.a() ?: ""
    }

    fun getPriceMicros(): Long {
        return getSubscriptionOffer()?.b() ?: 0L
    }

    companion object {
        val premiumProductIds = listOf("premium_monthly", "premium_yearly")
    }
}
