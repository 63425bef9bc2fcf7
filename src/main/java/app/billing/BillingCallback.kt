/*
 * Receives product lists and purchase results from the billing controller.
 */
package app.billing

interface BillingCallback {
    fun onProductsLoaded(products: List<BillingProduct>, controller: BillingController2)
    fun onPurchased(productId: String?)
}
