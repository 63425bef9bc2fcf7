/*
 * Runs a Sourcepoint GDPR consent flow for an AppCompatActivity. The companion entry points first
 * load the current CmpConfig asynchronously, then build a ConsentManager. Its collect() checks the
 * subscription status and, for a non-subscriber with no recorded consent, asks the consent library
 * for a message. The library answers through the SpClient overrides: onUIReady attaches the
 * consent view under the activity's root or content view, and onAction and onUIFinished take it
 * down again via finishUi. A companion-level cached consent result, shared by every instance,
 * short-circuits consentedToAll until something resets it to null, and ConsentReadyCallback is
 * told once the flow settles, fails or is skipped.
 */
package app.ads

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.util.ArrayMap
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import app.activities.information.ImprintActivity
import app.activities.information.PrivacyActivity
import app.activities.main.MainActivity
import app.activities.premium.PremiumActivity
import app.ads.cmp.CmpConfig
import app.analytics.AnalyticsHelper
import app.analytics.EventParam
import app.billing.BillingManager
import app.billing.SubscriptionListener
import executors.BackgroundExecutor
import app.core2.AdsAvailability
import app.core2.AppLog
import app.core2.DelayedRunner
import app.core2.ViewUtils
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.gson.Gson
import com.sourcepoint.cmplibrary.NativeMessageController
import com.sourcepoint.cmplibrary.SpClient
import com.sourcepoint.cmplibrary.SpConsentLib
import com.sourcepoint.cmplibrary.core.nativemessage.MessageStructure
import com.sourcepoint.cmplibrary.creation.SpConfigDataBuilder
import com.sourcepoint.cmplibrary.creation.makeConsentLib
import com.sourcepoint.cmplibrary.exception.CampaignType
import com.sourcepoint.cmplibrary.model.ConsentAction
import com.sourcepoint.cmplibrary.model.MessageLanguage
import com.sourcepoint.cmplibrary.model.PMTab
import com.sourcepoint.cmplibrary.model.exposed.ActionType
import com.sourcepoint.cmplibrary.model.exposed.SPConsents
import com.sourcepoint.cmplibrary.model.exposed.SpConfig
import com.sourcepoint.cmplibrary.util.SpUtils
import de.ralvatia.R
import org.json.JSONObject
import java.util.Locale

/**
 * Each instance builds its own consent library bound to one activity, and tracks the consent view
 * it attached in consentView.
 */
class ConsentManager(
    private val activity: AppCompatActivity,
    cmpConfig: CmpConfig,
    private val consentReadyCallback: ConsentReadyCallback? = null
) : SpClient {

    companion object {
        const val CONSENT_VIEW_TAG = "ConsentView"

        /**
         * Tri-state cache shared across all instances and activities. Null forces consentedToAll
         * to re-read the stored consent, while true or false is returned as is.
         */
        private var consented: Boolean? = null

        private fun getSpConfig(cmpConfig: CmpConfig): SpConfig {
            var lang = MessageLanguage.ENGLISH
            // Any default language code containing "de" selects German and everything else falls
            // back to English, so "de" gives GERMAN and "fr" gives ENGLISH.
            if (Locale.getDefault().language.contains("de")) {
                lang = MessageLanguage.GERMAN
            }
            return SpConfigDataBuilder()
                .addAccountId(cmpConfig.sourcepointAccountId)
                .addPropertyName(cmpConfig.propertyName)
                .addCampaign(CampaignType.GDPR)
                .addMessageLanguage(lang)
                .build()
        }

        fun collect(activity: AppCompatActivity, callback: ConsentReadyCallback? = null) {
            collectDelayed(activity, 0, callback)
        }

        /**
         * Loads the current CMP config and starts collecting consent after the given delay.
         * Premium users skip the delay.
         */
        fun collectDelayed(
            activity: AppCompatActivity,
            delayMs: Long = 3000L,
            callback: ConsentReadyCallback? = null
        ) {
            CmpConfig.getCurrent(activity, object : CmpConfig.Callback {
                override fun onSuccess(cmpConfig: CmpConfig) {
                    // A subscriber starts at once, while a non-subscriber waits the requested
                    // delay, for example the default 3000 ms.
                    val delay = if (BillingManager.isSubscribed()) 0L else delayMs
                    DelayedRunner.scheduleDelayed(delay) {
                        ConsentManager(activity, cmpConfig, callback).collect()
                    }
                }

                // When the config fails to load, no consent UI is shown, but the callback still
                // fires so the caller is not left waiting.
                override fun onError(e: Exception, code: Int) {
                    super.onError(e, code)
                    callback?.onConsentReady()
                }
            })
        }

        fun showPrivacyManager(
            activity: AppCompatActivity,
            type: PrivacyManagerType = PrivacyManagerType.PrivacyPolicy
        ) {
            CmpConfig.getCurrent(activity, object : CmpConfig.Callback {
                override fun onSuccess(cmpConfig: CmpConfig) {
                    // The Menu type opens the footer privacy manager; any other type opens the DSE
                    // one.
                    val id =
                        if (type == PrivacyManagerType.Menu) cmpConfig.privacyManagerFooter
                        else cmpConfig.privacyManagerDse
                    val manager = ConsentManager(activity, cmpConfig)
                    // Loading the privacy manager is posted to the main thread because the config
                    // callback may arrive on another thread.
                    DelayedRunner.postToMainThread {
                        manager.spConsentLib
                            .loadPrivacyManager(id, PMTab.DEFAULT, CampaignType.GDPR)
                    }
                }
            })
        }

        /**
         * @return true if the user granted consent in any form
         */
        fun consentedToAll(context: Context): Boolean {
            // Cache hit: the stored consent is not re-read until some path sets consented back to
            // null.
            if (consented != null) {
                AppLog.warn(this, "consented: $consented")
                return consented ?: false
            }

            val cmpConfig = CmpConfig.getCurrent(context)
            // A missing config or a missing GDPR consent returns false and leaves the cache null,
            // so the next call tries again.
            if (cmpConfig == null) {
                consented = null
                AppLog.warn(this, "cmpConfig == null, consented: $consented")
                return false
            }
            val userConsent = SpUtils.userConsents(context)
            val gdprUserConsent = userConsent.gdpr
            if (gdprUserConsent == null) {
                consented = null
                AppLog.warn(this, "gdprUserConsent == null, consented: $consented")
                return false
            }

            val usedUserConsent = gdprUserConsent
            // Three signals are OR'd: any granted vendor, any accepted category, or the
            // consentedToAll flag. For example, no grants and no categories but the flag set still
            // gives true.
            val anyGranted = usedUserConsent.consent.grants.values.any { it.granted }
            val anyCategoryAccepted = usedUserConsent.consent.acceptedCategories.isNotEmpty()
            val json = Gson().toJson(usedUserConsent.consent)
            // The flag is found by searching the Gson-serialized text, so it only matches when the
            // property name and the literal true appear exactly as written here.
            val consentedToAll = json.contains("\"consentedToAll\":true")
            consented = consentedToAll || anyCategoryAccepted || anyGranted
            AppLog.warn(
                this,
                "consented: $consented --- consentedToAll: $consentedToAll, anyCategoryAccepted: $anyCategoryAccepted, anyGranted: $anyGranted"
            )

            return consented ?: false
        }

        fun clearConsent(activity: Activity) {
            SpUtils.clearAllData(activity)
        }

        /**
         * For ad-free users the stored CMP data is wiped first. After that, analytics storage
         * consent and analytics collection are switched together from the same flag.
         */
        fun setFirebaseConsent(activity: Activity, consented: Boolean) {
            if (AdsAvailability.isAdFree(activity)) {
                clearConsent(activity)
            }
            val consentMap: MutableMap<FirebaseAnalytics.ConsentType, FirebaseAnalytics.ConsentStatus> = ArrayMap()
            consentMap[FirebaseAnalytics.ConsentType.ANALYTICS_STORAGE] =
                if (consented) FirebaseAnalytics.ConsentStatus.GRANTED else FirebaseAnalytics.ConsentStatus.DENIED
            FirebaseAnalytics.getInstance(activity).setConsent(consentMap)
            FirebaseAnalytics.getInstance(activity).setAnalyticsCollectionEnabled(consented)
        }

        fun showPurDebugInfoView(context: Context, isPremium: Boolean) {
            AppLog.debug(context, "$this::isPremium: $isPremium")
            // Only acts in debug builds. A visible label on a non-premium user gets the expired
            // text, while premium sets the active text and makes the label visible. A hidden label
            // on a non-premium user is left unchanged.
            if (AdsAvailability.isDebugBuild() && context is Activity) {
                context.findViewById<TextView>(R.id.purDebugInfo)?.apply {
                    if (visibility == View.VISIBLE && !isPremium) {
                        text = "Abo abgelaufen"
                    } else if (isPremium) {
                        text = "Abo aktiv"
                        with(ViewUtils) { this@apply.setVisible() }
                    }
                }
            }
        }
    }

    /**
     * Created at construction with this instance registered as the client, so every library
     * callback below reaches this object.
     */
    private val spConsentLib: SpConsentLib =
        makeConsentLib(spConfig = getSpConfig(cmpConfig), spClient = this, activity = activity)

    /**
     * Uses R.id.root when the layout has one, otherwise the window's content view. onUIReady wraps
     * the consent view differently depending on which one was picked.
     */
    private val parent: ViewGroup = activity.findViewById<ViewGroup>(R.id.root) ?: activity.window.decorView
        .findViewById(android.R.id.content)
    private var consentView: View? = null

    init {
        // Adopts a consent view that an earlier instance left tagged on the same parent. isShowing
        // then reports true, which stops a second message and lets finishUi remove the old view.
        consentView = parent.findViewWithTag(CONSENT_VIEW_TAG)
    }

    fun collect() {
        BillingManager(activity).checkSubscriptionStatus(object : SubscriptionListener {
            override fun onSubscriptionsRefreshed(isPremium: Boolean) {
                DelayedRunner.postToMainThread {
                    showPurDebugInfoView(activity, isPremium)
                    val adFree = isPremium
                    // A non-premium user with no consent gets a message, unless one is already
                    // showing or the activity is finishing. Every other case removes any shown
                    // view and notifies the callback.
                    if (!adFree && !consentedToAll(activity)) {
                        if (!isShowing && !activity.isFinishing) {
                            spConsentLib.loadMessage()
                        }
                    } else {
                        if (adFree) {
                            // Premium pins the cache to false, so later consentedToAll calls
                            // return false for subscribers without reading the stored consent.
                            consented = false
                        }
                        if (isShowing) {
                            finishUi()
                        }
                        consentReadyCallback?.onConsentReady()
                    }
                }
            }
        })
    }

    // WebView -> SpConsentLib
    override fun onAction(view: View, consentAction: ConsentAction): ConsentAction {
        // called from WebView action, depending on ConsentAction type finish the UI
        AppLog.debug(this, "::onAction: " + consentAction.actionType)
        when (consentAction.actionType) {
            ActionType.REJECT_ALL -> {
                // After a rejection the UI is removed. One second later the cache is cleared and
                // collect re-evaluates the stored consent, which may load the message again.
                finishUi()
                // ask again after a short delay
                DelayedRunner.scheduleDelayed(1000) {
                    consented = null
                    collect()
                }
            }

            ActionType.ACCEPT_ALL -> {
                // The cache is set before the library reports consent ready, so consentedToAll
                // returns true right away.
                consented = true
                AnalyticsHelper.logPageView(
                    activity, "search",
                    EventParam("subscription_dialog", "free")
                )
                finishUi()
            }

            ActionType.CUSTOM -> {
                consentAction.customActionId?.let { id ->
                    when (CustomAction.valueOf(id)) {
                        CustomAction.purUpgrade -> {
                            AnalyticsHelper.logPageView(
                                activity, "search",
                                EventParam("subscription_dialog", "premium")
                            )
                            activity.startActivity(Intent(activity, PremiumActivity::class.java))
                        }

                        CustomAction.privacyPolicy -> {
                            activity.startActivity(Intent(activity, PrivacyActivity::class.java))
                        }

                        CustomAction.imprint -> {
                            activity.startActivity(Intent(activity, ImprintActivity::class.java))
                        }
                    }
                }
            }

            else -> {}
        }
        // The action is handed back to the library unchanged.
        return consentAction
    }

    override fun onNoIntentActivitiesFound(url: String) {
    }

    private fun refreshSearch() {
        // Only MainActivity gets a refresh; any other activity is left alone.
        if (activity is MainActivity) {
            DelayedRunner.postToMainThread {
                activity.refreshIfEmpty()
            }
        }
    }

    override fun onConsentReady(consent: SPConsents) {
        AppLog.debug(this, "::onConsentReady")
        // The search is refreshed only when consent was given. The callback is notified either
        // way.
        if (consentedToAll(activity)) {
            refreshSearch()
        }
        consentReadyCallback?.onConsentReady()
    }

    override fun onError(error: Throwable) {
        AppLog.warnException("$this::OnError", error)
        // The action bar is shown again because onUIReady hides it, and the callback fires so
        // callers are not stuck after a library error.
        activity.supportActionBar?.show()
        consentReadyCallback?.onConsentReady()
    }

    override fun onMessageReady(message: JSONObject) {
        AppLog.debug(this, "::onMessageReady")
    }

    override fun onSpFinished(sPConsents: SPConsents) {
    }

    override fun onUIFinished(view: View) {
        AppLog.debug(this, "::OnConsentUIFinished")
        // The view is removed only once consent exists or the user is ad-free. Otherwise it stays
        // attached.
        if (consentedToAll(activity) ||
            AdsAvailability.isAdFree(activity)
        ) {
            finishUi()
        }
    }

    override fun onUIReady(view: View) { // WebUI is ready to be displayed
        AppLog.debug(this, "::onUIReady")
        // Avoids attaching a second consent view when one is already tracked.
        if (isShowing) {
            return
        }
        // A view that already has a parent is left where it is, and nothing is tracked for it.
        if (view.parent == null) {
            view.layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT
            )
            view.bringToFront()
            view.requestLayout()
            DelayedRunner.postToMainThread {
                // Under the content-view fallback, the consent view is wrapped in a white
                // full-size FrameLayout with 64 px of top padding. The tag goes on the wrapper so
                // finishUi removes the whole container.
                if (parent.id != R.id.root) {
                    val container = FrameLayout(activity).apply {
                        layoutParams = FrameLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.MATCH_PARENT
                        )
                        setBackgroundColor(activity.getColor(R.color.white))
                        setPadding(0, 64, 0, 0)
                        addView(view)
                    }
                    parent.addView(container)
                    container.tag = CONSENT_VIEW_TAG
                    consentView = container
                } else {
                    parent.addView(view)
                    view.tag = CONSENT_VIEW_TAG
                    consentView = view
                }
                // The action bar stays hidden while the consent view is attached. finishUi and
                // onError show it again.
                activity.supportActionBar?.hide()
            }
        }
    }

    override fun onNativeMessageReady(
        message: MessageStructure,
        messageController: NativeMessageController
    ) {
    }

    /**
     * Clears consentView along with removing the view, which turns isShowing false for the later
     * checks in collect and onUIReady.
     */
    private fun finishUi() {
        BackgroundExecutor.executor().execute {
            AppLog.debug(this, "::finishUi")
            parent.removeView(consentView)
            consentView = null
            activity.supportActionBar?.show()
        }
    }

    /**
     * Derived only from whether a consent view is tracked, not from the library's own state.
     */
    private val isShowing: Boolean
        get() {
            return consentView != null
        }

    /**
     * Constant names are matched against custom action ids from the consent message, so renaming
     * one breaks the matching action.
     */
    enum class CustomAction {
        purUpgrade,
        privacyPolicy,
        imprint
    }

    enum class PrivacyManagerType {
        Menu,
        PrivacyPolicy
    }

    /**
     * Called when consent handling has finished, failed or been skipped, so callers can continue.
     */
    interface ConsentReadyCallback {
        fun onConsentReady()
    }
}
