/*
 * Declares two operations: reporting a product's purchase status string, and destruction.
 */
package app.billing

interface BillingController2 {
    fun onPurchaseStatus(productId: String, status: String)
    fun onDestroy()
}
