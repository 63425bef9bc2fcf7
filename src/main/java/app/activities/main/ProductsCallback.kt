package app.activities.main

import app.billing.BillingCallback
import app.billing.BillingController
import app.billing.BillingProduct
import billing.IBillingController

/**
 * Stores the loaded products in a static cache, then destroys the controller because only the
 * product list is needed here.
 */
internal class ProductsCallback : BillingCallback {
        override fun onProductsLoaded(
            products: MutableList<BillingProduct>,
            controller: IBillingController
        ) {
            BillingController.cachedProducts = products
            controller.onDestroy()
        }

        override fun onPurchased(productId: String) {}
    }
