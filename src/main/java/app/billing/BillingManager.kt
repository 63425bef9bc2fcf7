/*
 * Wraps a Play Billing client bound to one activity to load subscription product details, start
 * purchases, check and acknowledge subscriptions, and keep an in-memory expiry time that
 * isSubscribed reads. Purchase results and product detail results go to two listeners passed to
 * the constructor. Without them, defaults are used: the purchase listener acknowledges the first
 * new purchase, and the details listener drops results. Several operations check isReady, connect
 * when needed and continue in onBillingSetupFinished, reporting failure or disconnect to the same
 * listener or callback. Subscription state is stored in AppPreferences as a purchase token plus a
 * refresh time, from which updateSubscriptionExpiry derives subscriptionConfirmedUntil in the
 * companion object.
 */
package app.billing

import android.app.Activity
import android.content.Context
import android.text.TextUtils
import android.widget.Toast
import app.activities.main.MainActivity
import app.ads.ConsentManager
import app.core2.AppLog
import app.core2.AppPreferences
import app.core2.AppPreferences.PreferenceKey
import app.core2.DebugFlags
import app.core2.DelayedRunner
import app.core2.ListUtil
import com.android.billingclient.api.Purchase
import de.ralvatia.R
import org.joda.time.DateTime
import com.android.billingclient.api.ConsumeParams
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ProductDetailsResponseListener
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.QueryProductDetailsParams
import com.android.billingclient.api.QueryPurchasesParams

/**
 * Diese Klasse behandelt alle Google Play-APIs, welche im Premium-Prozess benötigt werden. Vor und
 * nach jeder API-Verwendung muss stets der Verbindungsstatus geprüft werden, danach muss die Verbindung
 * jeweils wieder beendet werden.
 */
class BillingManager(private val activity: Activity, purchasesUpdatedListener: PurchasesUpdatedListener? = null,
                     purchaseHistoryListener: ProductDetailsResponseListener? = null) {

    /**
     * Built once in init with purchasesUpdatedListener registered. Operations connect it on demand
     * through startConnection, and several of them end the connection again afterwards.
     */
    private val billingClient: BillingClient
    /**
     * Holds either the constructor argument or a fallback to onPurchasesUpdated. launchBillingFlow
     * also feeds its own failures here, with a null purchase list.
     */
    private val purchasesUpdatedListener: PurchasesUpdatedListener
    /**
     * Receives product details from queryActiveSubscriptions. From queryOnConnect it receives an
     * empty list with the failing result when connecting does not succeed.
     */
    private val purchaseHistoryListener: ProductDetailsResponseListener

    /**
     * Per-instance flag that limits the empty-result retry in checkSubscriptionStatus to one pass.
     * The code shown sets it to true only after the scheduled re-query is issued, and never back
     * to false.
     */
    private var subscriptionRecentlyConfirmed = false

    init {
        // The same listener instance is handed to the client builder below, so purchase updates
        // from Play and the manager's own error reports arrive at one place.
        this.purchasesUpdatedListener = purchasesUpdatedListener ?: PurchasesUpdatedListener { billingResult, purchases ->
            onPurchasesUpdated(
                billingResult,
                purchases
            )
        }
        // Without a caller-supplied listener, product detail results are discarded.
        this.purchaseHistoryListener = purchaseHistoryListener ?: ProductDetailsResponseListener { _, _ -> }
        val pbl = BillingClient.newBuilder(activity)
        billingClient = pbl.setListener(this.purchasesUpdatedListener).enablePendingPurchases().build()
    }

    /**
     * Acts only with response code 0 and a non-empty list: it acknowledges the first purchase if
     * it is not yet acknowledged, and later entries are not looked at. QueryRetryListener then
     * re-runs queryOnConnect whatever the outcome.
     */
    private fun onPurchasesUpdated(billingResult: BillingResult, purchases: List<Purchase>?) {
        if (!ListUtil.isNullOrEmpty(purchases) && billingResult.responseCode == 0) {
            val purchase = purchases?.get(0)
            if (purchase != null && !purchase.isAcknowledged) {
                acknowledgePurchase(purchase, QueryRetryListener(this))
            }
        }
    }

    // Antwortcode 0 bedeutet OK
    fun isResultOk(billingResult: BillingResult): Boolean {
        return billingResult.responseCode == 0
    }

    /**
     * Opens the purchase screen for flowParams, connecting first when the client is not ready. A
     * failure shows a toast and is passed to purchasesUpdatedListener with null purchases, so the
     * default handler finds no purchase and takes no action.
     */
    fun launchBillingFlow(flowParams: BillingFlowParams) {
        if (isReady) {
            val billingResult = billingClient.launchBillingFlow(activity, flowParams)
            if (!isResultOk(billingResult)) {
                Toast.makeText(
                    activity, activity.getString(R.string.billing_could_not_start_purchase_process),
                    Toast.LENGTH_SHORT
                ).show()
                purchasesUpdatedListener.onPurchasesUpdated(billingResult, null)
            }
        } else {
            // On the connecting path the flow is launched from the setup callback once the code is
            // 0. Any other code takes the same toast-and-listener route as the ready path.
            billingClient.startConnection(object : BillingClientStateListener {
                override fun onBillingSetupFinished(billingResult: BillingResult) {
                    if (isResultOk(billingResult)) {
                        billingClient.launchBillingFlow(activity, flowParams)
                    } else {
                        Toast.makeText(
                            activity, activity.getString(R.string.billing_could_not_start_purchase_process),
                            Toast.LENGTH_SHORT
                        ).show()
                        purchasesUpdatedListener.onPurchasesUpdated(billingResult, null)
                    }
                }

                override fun onBillingServiceDisconnected() {
                    // -1: Verbindung zum Dienst getrennt
                    purchasesUpdatedListener.onPurchasesUpdated(
                        BillingResult.newBuilder().setResponseCode(-1).build(),
                        null
                    )
                }
            })
        }
    }

    /**
     * Loads subscription product details, connecting first if needed. If setup fails or the
     * service disconnects, purchaseHistoryListener receives that result (or a built code of -1)
     * with an empty list, so it hears about failures as well as successes.
     */
    fun queryOnConnect() {
        if (isReady) {
            queryActiveSubscriptions()
        } else {
            billingClient.startConnection(object : BillingClientStateListener {
                override fun onBillingSetupFinished(billingResult: BillingResult) {
                    if (isResultOk(billingResult)) {
                        queryActiveSubscriptions()
                    } else {
                        purchaseHistoryListener.onProductDetailsResponse(billingResult, emptyList())
                    }
                }

                override fun onBillingServiceDisconnected() {
                    purchaseHistoryListener.onProductDetailsResponse(
                        BillingResult.newBuilder().setResponseCode(-1).build(),
                        emptyList()
                    )
                }
            })
        }
    }

    /**
     * Fragt die Produktdetails der Premium-Abos ab. Das Ergebnis wird an [purchaseHistoryListener]
     * geliefert. Die Verbindung zu Google muss bereits bestehen.
     */
    fun queryActiveSubscriptions() {
        // Builds one subs-type product entry per id in BillingProduct.premiumProductIds and passes
        // purchaseHistoryListener straight to the async query. It does not check isReady itself,
        // so a caller must connect first.
        val productList = ArrayList<QueryProductDetailsParams.Product>()
        for (productId in BillingProduct.premiumProductIds) {
            productList.add(QueryProductDetailsParams.Product.newBuilder().setProductId(productId).setProductType("subs").build())
        }
        val queryProductDetailsParams = QueryProductDetailsParams.newBuilder().setProductList(productList)
        billingClient.queryProductDetailsAsync(queryProductDetailsParams.build(), purchaseHistoryListener)
    }

    /**
     * Baut die Verbindung zu Google auf, prüft die vorhandenen Abos und meldet das Ergebnis an [callback].
     */
    fun checkSubscriptionStatus(callback: SubscriptionListener) {
        // Always starts a connection, even when one exists. On success the work continues in
        // queryPurchases. On failure the callback gets the cached expiry check, and a toast is
        // posted.
        billingClient.startConnection(object : BillingClientStateListener {
            override fun onBillingSetupFinished(billingResult: BillingResult) {
                if (isResultOk(billingResult)) {
                    queryPurchases()
                } else {
                    AppLog.error(
                        this@BillingManager, "queryPurchasesAsync -> response code is not ok: "
                                + billingResult.responseCode
                    )
                    // Treats the debug premium unlock as subscribed too, so the callback is
                    // answered even when the status cannot be fetched.
                    callback.onSubscriptionsRefreshed(isSubscribed() || DebugFlags.isPremiumUnlocked(activity))
                    DelayedRunner.postToMainThread(Runnable {
                        Toast.makeText(
                            activity,
                            activity.getString(R.string.billing_could_not_get_status), Toast.LENGTH_SHORT
                        )
                            .show()
                    })
                }
                // Runs after both branches of the check above.
                AppLog.debug(this@BillingManager, describeBillingResult(billingResult))
                billingClient.endConnection()
            }

            // A disconnect answers the callback from the cached expiry or the debug unlock,
            // without touching stored preferences.
            override fun onBillingServiceDisconnected() {
                AppLog.debug(this@BillingManager, "onBillingServiceDisconnected")
                callback.onSubscriptionsRefreshed(isSubscribed() || DebugFlags.isPremiumUnlocked(activity))
            }

            // Declared on the listener object so that the delayed retry can call it again with the
            // same callback in scope.
            private fun queryPurchases() {
                val queryPurchasesParams = QueryPurchasesParams.newBuilder()
                        .setProductType("subs")
                        .build()
                billingClient.queryPurchasesAsync(queryPurchasesParams) { _, list ->
                    DelayedRunner.postToMainThread(Runnable {
                        // Empty result: if a purchase token is still stored, the query is repeated
                        // once after 1000 ms before the empty list is trusted. With no stored
                        // token, the callback simply gets isSubscribed().
                        if (!ListUtil.hasItems(list)) {
                            AppLog.debug(
                                this@BillingManager,
                                "queryPurchasesAsync -> no purchases available"
                            )
                            if (AppPreferences.contains(activity, PreferenceKey.SUBSCRIPTION_PREMIUM)) {
                                if (!subscriptionRecentlyConfirmed) {
                                    AppLog.debug(
                                        this@BillingManager, "queryPurchasesAsync -> Re-checking subscriptions"
                                    )
                                    // The retry calls this same helper through
                                    // DelayedRunner.scheduleDelayed. The flag is set after the
                                    // retry is issued, so the next empty result goes to the
                                    // removal branch.
                                    DelayedRunner.scheduleDelayed(1000L) {
                                        queryPurchases()
                                        subscriptionRecentlyConfirmed = true
                                    }
                                } else {
                                    billingClient.endConnection()
                                    // Token and refresh time are removed only when the cached
                                    // expiry has already passed, so a still-valid confirmation
                                    // lasts until subscriptionConfirmedUntil runs out.
                                    // MainActivity.shouldRefresh is set together with the removal.
                                    if (!isSubscribed()) {
                                        MainActivity.shouldRefresh = true
                                        AppPreferences.remove(activity, PreferenceKey.SUBSCRIPTION_PREMIUM)
                                        AppPreferences.remove(activity, PreferenceKey.SUBSCRIPTION_REFRESHED_AT)
                                    }
                                    callback.onSubscriptionsRefreshed(isSubscribed())
                                }
                            } else {
                                billingClient.endConnection()
                                callback.onSubscriptionsRefreshed(isSubscribed())
                            }
                        }
                        else {
                            AppLog.debug(
                                this@BillingManager, "queryPurchasesAsync -> " + list.size + " purchases available"
                            )
                            // Only the first subscription purchase is used. Its token and the
                            // current time are stored, which replaces the refresh time that
                            // updateSubscriptionExpiry reads.
                            val purchase = list[0]
                            val purchaseState = purchase.purchaseState
                            AppPreferences.putString(
                                activity, PreferenceKey.SUBSCRIPTION_PREMIUM, purchase.purchaseToken
                            )
                            AppPreferences.putString(
                                activity, PreferenceKey.SUBSCRIPTION_REFRESHED_AT, DateTime.now().toString()
                            )
                            // Recomputes the expiry from the purchase's first product id. If the
                            // purchase has no product, the id is null and it falls to the shortest
                            // duration.
                            updateSubscriptionExpiry(activity, purchase.products.firstOrNull())
                            // Reports true whatever the purchase state, before the state is
                            // checked below.
                            callback.onSubscriptionsRefreshed(true)
                            // ConsentManager.clearConsent runs whenever at least one subscription
                            // purchase is found.
                            ConsentManager.clearConsent(activity)
                            // 1: Kauf abgeschlossen
                            if (purchaseState == 1) {
                                // The inner check only avoids rewriting a flag that is already
                                // true.
                                if (!AppPreferences.getBoolean(activity, PreferenceKey.HAS_OPENED_PREMIUM_ACTIVITY)) {
                                    AppPreferences.putBoolean(activity, PreferenceKey.HAS_OPENED_PREMIUM_ACTIVITY, true)
                                }
                            }
                            billingClient.endConnection()
                        }
                    })
                }
            }
        })
    }

    /**
     * Konsumiert das gegebene [Purchase].
     * @param context Der zugehörige Kontext.
     * @param purchase Das gekaufte In-App-Abo.
     * @param product Der Name des Produktes, das vom User gekauft worden ist.
     * @param consumeParams Die Parameter, mithilfe der das Konsumieren asynchron ablaufen kann.
     * @param callback Der Listener, der beim Erfolg sowie im Falle eines Fehlers aufgerufen wird.
     */
    fun consumePurchase(
        context: Context,
        purchase: Purchase,
        product: String,
        consumeParams: ConsumeParams,
        callback: AcknowledgeCallback?
    ) {
        // Uses the connection as it is and does not check isReady. On code 0 the token and a fresh
        // refresh time are stored, and the expiry is recomputed from product; for example,
        // premium_monthly confirmed at noon stays valid until noon two days later. The callback,
        // if given, receives the code in every case.
        billingClient.consumeAsync(consumeParams) { billingResult, _ ->
            val responseCode = billingResult.responseCode
            if (responseCode == 0) {
                AppPreferences.putString(context, PreferenceKey.SUBSCRIPTION_PREMIUM, purchase.purchaseToken)

                val refreshedAtDate = DateTime.now()
                AppPreferences.putDateTime(activity, PreferenceKey.SUBSCRIPTION_REFRESHED_AT, refreshedAtDate)
                AppLog.debug(this@BillingManager, "Product: $product")
                updateSubscriptionExpiry(context, product)
                ConsentManager.clearConsent(activity)
                AppLog.info(context, "$product wurde erfolgreich konsumiert")
            } else {
                AppLog.error(
                    context, "Fehler beim Konsumieren von " + product + "." + " " + describeBillingResult(
                        billingResult
                    )
                )
            }
            callback?.onAcknowledged(responseCode)
        }
    }

    /**
     * Fragt ab, ob das aktuelle Gerät/der aktuelle User irgendwelche Abonnements besitzt. Ist das erste davon
     * noch nicht bestätigt, wird dafür [acknowledgePurchase] aufgerufen.
     * @param acknowledgeCallback Der Listener, der nach dem Konsumieren aufgerufen wird.
     * @param purchaseCallback Der Listener, der das erste gefundene Abo (oder null) erhält.
     */
    fun queryUnacknowledgedPurchases(
        acknowledgeCallback: AcknowledgeCallback,
        purchaseCallback: PurchaseCallback
    ) {
        // Does nothing, and calls neither callback, unless the client is already connected.
        // purchaseCallback runs after acknowledgement has only been started, so it can run before
        // acknowledgeCallback.
        if (isReady) {
            val queryPurchases = QueryPurchasesParams.newBuilder()
                .setProductType("subs")
                .build()
            billingClient.queryPurchasesAsync(queryPurchases) { _, list ->
                val purchase = ListUtil.firstOrDefault(list, null)
                if (purchase != null && !purchase.isAcknowledged) {
                    acknowledgePurchase(purchase, acknowledgeCallback)
                }
                purchaseCallback.onPurchase(purchase)
            }
        }
    }

    /**
     * Konsumiert das übergebene [com.android.billingclient.api.Purchase]. Falls die Verbindung zu Google nicht besteht, wird diese
     * aufgebaut und der Vorgang abgeschlossen.
     * @param purchase Das In-App-Abo, das konsumiert werden soll.
     * @param callback Der Listener, der nach dem Konsumieren aufgerufen wird.
     */
    fun acknowledgePurchase(purchase: Purchase, callback: AcknowledgeCallback) {
        // Chooses by token and state. A non-empty token with state 1 is consumed, connecting first
        // if needed. Because that branch needs both conditions, every empty token lands in the
        // next branch and gets 6, and a token with any other state gets 8. Both error branches
        // drop the stored premium token.
        val token = purchase.purchaseToken
        val products = purchase.products
        // Is an empty string when the purchase lists no products. The value is used in log lines
        // and as the id for the expiry duration.
        val product = if (products.isEmpty()) "" else products.first()
        val purchaseState = purchase.purchaseState
        when {
            !TextUtils.isEmpty(token) && purchaseState == 1 -> {
                val consumeParams = ConsumeParams.newBuilder().setPurchaseToken(token).build()
                if (!isReady) {
                    billingClient.startConnection(object : BillingClientStateListener {
                        // After connecting, code 0 continues into consumePurchase. Any other code
                        // closes the connection before reporting.
                        override fun onBillingSetupFinished(billingResult: BillingResult) {
                            if (billingResult.responseCode == 0) {
                                consumePurchase(activity, purchase, product, consumeParams, callback)
                            } else {
                                billingClient.endConnection()
                                AppLog.error(
                                    this::class,
                                    "Verbindung mit Billing Service fehlgeschlagen." + " " + describeBillingResult(
                                        billingResult
                                    )
                                )
                                // 3: Billing nicht verfügbar
                                callback.onAcknowledged(3)
                            }
                        }

                        override fun onBillingServiceDisconnected() {
                            AppLog.debug(
                                this::class,
                                "::acknowledge -> onBillingServiceDisconnected"
                            )
                            callback.onAcknowledged(-1)
                        }
                    })
                } else {
                    consumePurchase(activity, purchase, product, consumeParams, callback)
                }
            }
            // Reached for every empty token, whatever the purchase state.
            TextUtils.isEmpty(token) -> {
                AppPreferences.remove(activity, PreferenceKey.SUBSCRIPTION_PREMIUM)
                AppLog.error(
                    BillingManager::class,
                    "Das Konsumieren von " + product + " ist fehlgeschlagen, da kein Token vorhanden ist (" + purchase + ")."
                )
                // 6: allgemeiner Fehler
                callback.onAcknowledged(6)
            }
            else -> {
                // Reached for a non-empty token whose state is not 1, for example a pending
                // purchase.
                AppPreferences.remove(activity, PreferenceKey.SUBSCRIPTION_PREMIUM)
                AppLog.error(
                    BillingManager::class,
                    ("Das Konsumieren von " + product + " ist fehlgeschlagen, da der Kauf noch nicht durchgeführt wurde"
                            + " (" + purchase + ").")
                )
                // 8: Artikel nicht im Besitz
                callback.onAcknowledged(8)
            }
        }
    }

    /**
     * Beendet die Verbindung zu Google Play.
     */
    fun endConnection() {
        if (isReady) {
            billingClient.endConnection()
        }
    }

    /**
     * Formats the response code and debug message for the log lines in this class.
     */
    fun describeBillingResult(billingResult: BillingResult): String {
        return "BillingResult: {responseCode: " + billingResult.responseCode + ", debugMessage: '" + billingResult.debugMessage + "'}"
    }

    /**
     * Prüft, ob eine Verbindung mit Google Play besteht.
     * @return Ob eine Verbindung zu Google besteht.
     */
    val isReady: Boolean
        get() = billingClient.isReady

    /**
     * Dieses Interface definiert ein Objekt, das nach dem Konsumieren eines Kaufs
     * ausgeführt wird.
     */
    interface AcknowledgeCallback {
        /**
         * Wird nach dem Konsumieren aufgerufen.
         * @param responseCode Das Ergebnis der Transaktion. Hier sollte geprüft werden, ob das Ergebnis gleich
         * 0 (OK) ist.
         */
        fun onAcknowledged(responseCode: Int)
    }

    /**
     * Ignores the response code: after every acknowledgement attempt, success or failure, product
     * details are queried again through queryOnConnect.
     */
    class QueryRetryListener(private val billingManager: BillingManager) : AcknowledgeCallback {
        override fun onAcknowledged(responseCode: Int) {
            billingManager.queryOnConnect()
        }

    }

    /**
     * Receives the purchase chosen by queryUnacknowledgedPurchases, which may be null.
     */
    interface PurchaseCallback {
        fun onPurchase(purchase: Purchase?)
    }

    /**
     * Beinhaltet Methoden, die auf den globalen Status der Subscription zugreifen.
     */
    companion object SubscriptionStatus {

        /**
         * Process-wide, in-memory expiry shared by all manager instances. It starts as null, so
         * isSubscribed is false until updateSubscriptionExpiry has set it in this process.
         */
        private var subscriptionConfirmedUntil: DateTime? = null

        /**
         * Prüft, ob ein Abo besteht.
         * @return Ob eine bezahlte Subscription besteht.
         */
        fun isSubscribed(): Boolean {
            AppLog.debug(this, "subscriptionConfirmedUntil: $subscriptionConfirmedUntil, subscriptionRecentlyConfirmed: ${subscriptionConfirmedUntil?.isAfterNow}")
            // A null or past expiry both give false. The == true turns the nullable comparison
            // into a plain Boolean.
            return subscriptionConfirmedUntil?.isAfterNow == true
        }

        /**
         * Berechnet und speichert den Zeitstempel, ab wann die Subscription nichtmehr gültig ist.
         *
         * @param context Der zugehörige Kontext.
         */
        fun updateSubscriptionExpiry(context: Context, id: String? = "") {
            // Needs a refresh time. If a token is stored without one, the current time is stored
            // and used. Otherwise the stored time is read; a read failure removes it and leaves
            // the previous expiry unchanged.
            var refreshedAtDate: DateTime? = null
            if (AppPreferences.contains(context, PreferenceKey.SUBSCRIPTION_PREMIUM)
                && !AppPreferences.contains(context, PreferenceKey.SUBSCRIPTION_REFRESHED_AT)
            ) {
                refreshedAtDate = DateTime.now()
                AppPreferences.putDateTime(context, PreferenceKey.SUBSCRIPTION_REFRESHED_AT, refreshedAtDate)
            } else {
                try {
                    refreshedAtDate = AppPreferences.getDateTime(context, PreferenceKey.SUBSCRIPTION_REFRESHED_AT)
                } catch (e: Exception) {
                    AppLog.logException(this, e)
                    AppPreferences.remove(context, PreferenceKey.SUBSCRIPTION_REFRESHED_AT)
                }

            }

            // Example: refreshed at 12:00 on day 1, premium_monthly expires at 12:00 on day 3 and
            // premium_yearly at 12:00 on day 15. Any other id, including null or "", expires at
            // 12:02. Debug mode gives 12:03 for every id.
            if (refreshedAtDate != null) {
                subscriptionConfirmedUntil = if (DebugFlags.isDebugMode()) {
                    refreshedAtDate.plusMinutes(3)
                } else if (id == "premium_yearly") {
                    refreshedAtDate.plusWeeks(2)
                } else if (id == "premium_monthly") {
                    refreshedAtDate.plusDays(2)
                } else {
                    refreshedAtDate.plusMinutes(2)
                }
            }
        }

    }
}
