/*
 * Single callback reporting whether a subscription is active after a refresh.
 */
package app.billing

interface SubscriptionListener {
    fun onSubscriptionsRefreshed(subscribed: Boolean)
}
