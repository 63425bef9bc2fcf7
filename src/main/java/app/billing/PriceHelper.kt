/*
 * Turns the yearly premium price into a weekly amount. PriceQueryCallback is handed to a new
 * BillingController, and its onProductsLoaded converts the yearly product's micros to a weekly
 * price rounded to whole cents, or reports 0 when that product is missing.
 */
package app.billing

import android.app.Activity
import kotlin.math.roundToInt

object PriceHelper {
    fun fetchYearlyPricePerWeek(activity: Activity, callback: PriceCallback) {
        BillingController(activity, PriceQueryCallback(callback))
    }

    internal class PriceQueryCallback(private val callback: PriceCallback) : BillingCallback {

        /**
         * Stops at the first premium_yearly product and returns right after reporting. Because of
         * that return, onDestroy on the controller is called only in the fallback path, where 0 is
         * reported.
         */
        override fun onProductsLoaded(products: List<BillingProduct>, iBillingController: BillingController2) {
            for (product in products) {
                if ("premium_yearly" == product.getProductId()) {
                    val priceMicros = product.getPriceMicros()
                    // Wochenpreis in Cent, auf ganze Cent gerundet
                    val pricePerWeekCents = (priceMicros.toFloat() / 10000 / 52).roundToInt().toFloat()
                    // Dividing cents by 100 gives currency units. Example: 31,200,000 micros
                    // become 3120 cents, 60 cents per week after rounding, and 0.60 reported.
                    callback.onPriceFetched(pricePerWeekCents / 100)
                    return
                }
            }
            callback.onPriceFetched(0.0f)
            iBillingController.onDestroy()
        }
        override fun onPurchased(productId: String?) {
        }
    }

    interface PriceCallback {
        fun onPriceFetched(price: Float)
    }
}
