/*
 * Receives billing products only to cache them through BillingController, then destroys the
 * controller that loaded them. Purchases are ignored here.
 */
package app.activities.main

import app.billing.BillingCallback
import app.billing.BillingController
import app.billing.BillingProduct
import app.billing.BillingController2 as IBillingController

internal class ProductsCallback : BillingCallback {
        override fun onProductsLoaded(
            products: List<BillingProduct>,
            controller: IBillingController
        ) {
            BillingController.cacheProducts(products)
            controller.onDestroy()
        }

        override fun onPurchased(productId: String?) {}
    }
