/*
 * Shows the premium subscription screen and connects it to a billing controller. onCreate builds a
 * BillingController with this activity as its BillingCallback. The callback methods
 * onProductsLoaded and onPurchased post their work through DelayedRunner to the companion helpers.
 * Those helpers fill in the prices, enable or disable the monthly and yearly buttons, and show or
 * hide the cancel button. The product id of the last purchase is kept in currentSku, which both
 * the purchase request and the button states read. Every button tap logs an analytics event under
 * the same page bundle before it acts.
 */
package app.activities.premium

import app.analytics.AnalyticsHelper
import app.analytics.EventParam
import app.analytics.ScreenName
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.View
import base.BaseActivity
import app.billing.BillingCallback
import app.billing.BillingController
import app.billing.BillingController2
import app.billing.BillingProduct
import app.core2.AppPreferences
import app.core2.DelayedRunner
import app.core2.ViewBinder
import app.core2.ViewUtils
import de.ralvatia.R

class PremiumActivity : BaseActivity(), BillingCallback {
    /**
     * Analytics page bundle shared by every event this screen logs, so all of them carry the same
     * page name.
     */
    private val adFreeParams = AnalyticsHelper.createPageBundle("app_without_ads")
    /**
     * Product id of the purchase reported to onPurchased, or empty when none has arrived or the id
     * was null. updatePriceViews reads it to decide which buttons stay enabled.
     */
    private var currentSku = ""
    /**
     * Stays null until onCreate, so the safe calls below do nothing before then.
     */
    private var billingController: BillingController2? = null

    override fun getScreenType(): ScreenName {
        return ScreenName.PREMIUM
    }

    public override fun adContentUrl(): String? {
        return ""
    }

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.premium_activity)
        // The activity is passed as its own BillingCallback, so purchase and product results come
        // back through onPurchased and onProductsLoaded below.
        billingController = BillingController(this, this)
        ViewBinder.setText(
            findViewById(R.id.aboInfoText),
            String.format(resources.getString(R.string.premium_abo_info_text))
        )
        // Skipped on API 26 and 24
        if (!listOf(Build.VERSION_CODES.O, Build.VERSION_CODES.N).contains(Build.VERSION.SDK_INT)) {
            // On every other API level the coins image is hidden, asynchronously through
            // ViewUtils.
            ViewUtils.setVisibilityAsync(findViewById<View>(R.id.flizziCoinsImage), false)
        }
    }

    public override fun onDestroy() {
        // Releases the billing controller before the activity's own teardown runs.
        billingController?.onDestroy()
        super.onDestroy()
    }

    public override fun onStart() {
        super.onStart()
        AnalyticsHelper.logEventIfChanged(this, adFreeParams)
        // Records that the premium screen has been shown at least once; this is the only place
        // here that sets the flag, and it is always set to true.
        AppPreferences.putBoolean(this, AppPreferences.PreferenceKey.HAS_OPENED_PREMIUM_ACTIVITY, true)
    }

    fun onSubscribeClicked(view: android.view.View) {
        AnalyticsHelper.logEventIfChanged(this, adFreeParams, EventParam.create("buy"))
        // Any view other than the monthly button requests the yearly product, and the request
        // carries currentSku alongside the chosen id.
        val sku = if (view.getId() == R.id.premium_monthly) "premium_monthly" else "premium_yearly"
        billingController?.onPurchaseStatus(sku, currentSku)
    }

    fun cancelSubscription(view: android.view.View) {
        AnalyticsHelper.logEventIfChanged(
            this,
            adFreeParams,
            EventParam.create("cancel_subscription")
        )
        // Opens the store's subscription management page through a view intent; this screen itself
        // cancels nothing.
        startActivity(
            Intent(
                Intent.ACTION_VIEW,
                Uri.parse("https://play.google.com/store/account/subscriptions")
            )
        )
    }

    override fun onPurchased(sku: String?) {
        // A null id clears currentSku to empty. The posted runnable still receives the raw value,
        // so "premium_yearly" shows the cancel button and null hides it.
        currentSku = sku ?: ""
        DelayedRunner.postRunnable(Runnable {
            setCancelButtonVisible(this, sku)
        })
    }

    override fun onProductsLoaded(
        skuDetails: List<BillingProduct>,
        controller: BillingController2
    ) {
        // Single-element arrays act as mutable cells. The monthly branch of updatePriceViews
        // writes into them, and the yearly branch reads them later in the same loop. They are
        // created fresh for every product load.
        val paidMonthlyMicros = floatArrayOf(-1f)
        val paidYearlyMicros = floatArrayOf(-1f)
        val priceMonthly = arrayOf("")
        DelayedRunner.postRunnable(Runnable {
            updatePriceViews(skuDetails, paidMonthlyMicros, priceMonthly, this, paidYearlyMicros)
        })
    }

    companion object {
        private fun setCancelButtonVisible(activity: PremiumActivity, sku: String?) {
            val cancelButton = activity.findViewById<View>(R.id.cancelSubscriptionButton)
            // Visibility depends only on whether an id arrived, not on which one.
            ViewUtils.run { cancelButton.setVisible(sku != null) }
        }

        private fun updatePriceViews(
            prices: List<BillingProduct>,
            paidMonthlyMicros: FloatArray,
            priceMonthly: Array<String>,
            activity: PremiumActivity,
            paidYearlyMicros: FloatArray
        ) {
            for (price in prices) {
                var id = 0
                var enableButton = true
                if (price.getProductId() == "premium_monthly") {
                    id = R.id.premium_monthly
                    paidMonthlyMicros[0] = price.getPriceMicros().toFloat()
                    priceMonthly[0] = price.getFormattedPrice()
                    // The monthly button is enabled only while no purchase is recorded, so owning
                    // either plan disables it.
                    enableButton =
                        activity.currentSku.isEmpty()
                    ViewBinder.setText(
                        activity.findViewById(R.id.premium_monthly),
                        activity.getString(R.string.premium_monthly, price.getFormattedPrice())
                    )
                } else if (price.getProductId() == "premium_yearly") {
                    id = R.id.premium_yearly
                    paidYearlyMicros[0] = price.getPriceMicros().toFloat()
                    // The yearly button stays enabled when no purchase or a monthly one is
                    // recorded; only a recorded yearly purchase disables it.
                    enableButton =
                        activity.currentSku != "premium_yearly"
                    // The yearly label also shows the monthly price and its yearly total, computed
                    // from micros: 4,990,000 micros gives 4990000 * 12 / 1000000 = 59.88. These
                    // values come from the monthly entry only if that entry was processed earlier
                    // in the list; otherwise the empty string and -1 are still in place.
                    ViewBinder.setSubscriptionText(
                        activity.findViewById(R.id.premium_yearly),
                        activity.getString(
                            R.string.premium_yearly,
                            priceMonthly[0],
                            paidMonthlyMicros[0] * 12 / 1000000,
                            price.getFormattedPrice()
                        )
                    )
                }
                // Both the helper and the direct setEnabled call apply the same flag to the button
                // found by id.
                ViewUtils.setActivityViewEnabled(enableButton, activity, id)
                activity.findViewById<View>(id).setEnabled(enableButton)
                // These calls run once per product inside the loop, so an empty product list
                // leaves the billing wrapper and the info view untouched.
                ViewUtils.showAsync(activity.findViewById(R.id.billingWrapper))
                ViewUtils.hideAll(activity.findViewById<android.view.View>(R.id.info))
            }
        }
    }
}
