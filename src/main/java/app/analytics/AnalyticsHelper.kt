/*
 * Sends Firebase "select_content" events while dropping repeats, and decides when to ask the user
 * for analytics consent. Page views go through createPageBundle and logEventIfChanged. That method
 * remembers the last logged bundle and time in object-wide fields and hands the Firebase call to a
 * background executor. maybeShowConsentDialog keeps a stored counter so the dialog appears only on
 * the ninth qualifying call. The dialog's buttons store the user's choice under ANALYTICS_ENABLED,
 * which ends further prompts.
 */
package app.analytics

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import app.activities.information.PrivacyActivity
import executors.BackgroundExecutor
import app.core2.AdsAvailability
import app.core2.AppLog
import app.core2.AppPreferences
import app.core2.AppPreferences.PreferenceKey.ANALYTICS_ENABLED
import app.core2.ViewBinder
import app.core2.ViewUtils
import app.data.DialogCounter.FIREBASE_DIALOG_COUNTER
import com.google.firebase.analytics.FirebaseAnalytics
import de.ralvatia.R

object AnalyticsHelper {

    /**
     * Last bundle logged and its time in milliseconds, shared by every caller of this single
     * object; a time of 0 makes the first time check pass.
     */
    private var lastBundle: Bundle? = null
    private var lastLogTime = 0L

    private fun logSelectContent(context: Context, bundle: Bundle) {
        FirebaseAnalytics.getInstance(context).logEvent("select_content", bundle)
    }

    fun openPrivacy(activity: Activity, view: View) {
        activity.startActivity(Intent(activity, PrivacyActivity::class.java))
    }

    /**
     * Storing either choice makes later maybeShowConsentDialog calls return before the counter is
     * read or changed.
     */
    private fun enableAnalytics(activity: Activity, dialog: Dialog, view: View) {
        AppPreferences.putBoolean(activity, ANALYTICS_ENABLED, true)
        dialog.dismiss()
    }

    private fun disableAnalytics(activity: Activity, dialog: Dialog, view: View) {
        AppPreferences.putBoolean(activity, ANALYTICS_ENABLED, false)
        dialog.dismiss()
    }

    /**
     * Logs when the bundle differs from the last logged one or when more than 1000 ms have passed.
     * Example: if the last bundle was {page=suche}, the same page 300 ms later is skipped, while
     * {page=suche, action=tap} is logged because action was absent before.
     */
    fun logEventIfChanged(
        context: Context,
        inputBundle: Bundle,
        vararg args: EventParam?
    ) {
        // An empty input bundle logs nothing, even when params are given.
        if (!inputBundle.isEmpty) {
            val newBundle = Bundle(inputBundle)

            // Add additional params to the bundle
            if (args.isNotEmpty()) {
                for (param in args) {
                    param?.apply {
                        // Int values stay ints and anything else becomes a lowercase string, so
                        // true turns into "true" and "Tap" into "tap"; null params are skipped.
                        if (value is Int) {
                            newBundle.putInt(key, value)
                        } else {
                            newBundle.putString(key, "$value".lowercase())
                        }
                    }
                }
            }

            val lastBundle = lastBundle
            val isNewEvent = lastBundle?.let {
                // Only keys of the new bundle are compared, so a key present only in the last
                // bundle does not count as a change.
                newBundle.keySet().any { key ->
                    lastBundle.get(key) != newBundle.get(key)
                }
            } ?: true // case for the first analytics event after app launch
            val timeLimitPassed = System.currentTimeMillis() - lastLogTime > 1000

            val debugLog =
                "bundlesAreNotEqual = $isNewEvent, timeThresholdHasPassed = $timeLimitPassed, newBundle: $newBundle, lastBundle: $lastBundle, context: $context"

            if (isNewEvent || timeLimitPassed) {

                // State is updated before the background log runs, so a call right after this one
                // already compares against this bundle.
                this.lastBundle = newBundle
                lastLogTime = System.currentTimeMillis()

                BackgroundExecutor.get().named("$this").executor().execute {
                    logSelectContent(context, newBundle)
                }

                AppLog.debug(this, "Logging event -> $debugLog")

            } else {
                AppLog.debug(this, "Not logging event -> $debugLog")
            }
        }
    }

    fun logPageView(context: Context, page: String, vararg args: EventParam?) {
        logEventIfChanged(context, createPageBundle(page), *args)
    }

    fun createPageBundle(page: String): Bundle {
        val bundle = Bundle()
        bundle.putString("page", page)
        return bundle
    }

    fun maybeShowConsentDialog(activity: Activity) {

        if (AdsAvailability.isFree(activity)) {
            // Don't show dialog, delete counter and consent from Pref
            if (AppPreferences.contains(activity, FIREBASE_DIALOG_COUNTER)) {
                AppPreferences.remove(activity, FIREBASE_DIALOG_COUNTER)
            }

            if (AppPreferences.contains(activity, ANALYTICS_ENABLED)) {
                AppPreferences.remove(activity, ANALYTICS_ENABLED)
            }
            return
        }

        if (AppPreferences.contains(activity, ANALYTICS_ENABLED)) {
            // User has already consented/decline consent
            return
        }

        // Trace: the first call raises the counter from 0 to 1 and returns, and so on until the
        // ninth call raises 8 to 9 and builds the dialog; after that, 9 >= 9 returns early.
        var counter = AppPreferences.getInt(activity, FIREBASE_DIALOG_COUNTER, 0)
        val maxCounter = 9

        // don't show dialog - Never ever again
        if (counter >= maxCounter) {
            return
        }

        counter++

        AppPreferences.putInt(activity, FIREBASE_DIALOG_COUNTER, counter)

        // Show dialog only once the counter reaches the maximum
        if (counter < maxCounter) {
            return
        }

        Dialog(activity, R.style.Theme_Main).apply {
            setContentView(R.layout.dialog_firebase)

            ViewBinder.bindText(
                findViewById<TextView>(R.id.firebase_dialog_text),
                activity.resources.getString(R.string.firebase_dialog_text)
            )

            ViewUtils.setClickListenerAsync(findViewById(R.id.firebase_dialog_text)) { view ->
                openPrivacy(activity, view)
            }
            ViewUtils.setClickListenerAsync(findViewById(R.id.ok_button)) { view ->
                enableAnalytics(activity, this@apply, view)
            }
            ViewUtils.setClickListenerAsync(findViewById(R.id.nope_button)) { view ->
                disableAnalytics(activity, this@apply, view)
            }

            // When the activity is going away, the counter is set back to 8, so the next call
            // raises it to 9 and tries to show the dialog again.
            if (!activity.isDestroyed && !activity.isFinishing) {
                show()
            } else {
                // Prolong to show the dialog
                AppPreferences.putInt(activity, FIREBASE_DIALOG_COUNTER, maxCounter - 1)
            }
        }
    }
}
