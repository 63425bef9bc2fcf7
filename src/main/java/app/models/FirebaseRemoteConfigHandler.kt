/*
 * Wraps Firebase Remote Config to fetch a JSON announcement, decide whether to show it, and then
 * hand control back through a listener. Construction sets the minimum fetch interval from
 * ConfigRepository settings. refresh remembers the previously stored key, fetches and activates,
 * parses the JSON into ConfigModel, stores the new key, and then either shows a non-cancelable
 * dialog or calls the listener at once. Every failure path also calls the listener, so the
 * caller's flow continues. The companion flag wasDialogShown is shared by all instances and blocks
 * further dialogs once OK has been tapped.
 */
package app.models

import android.app.Activity
import android.app.AlertDialog
import androidx.compose.runtime.internal.StabilityInferred
import androidx.core.text.HtmlCompat
import app.api2.ConfigRepository
import com.google.firebase.ktx.Firebase
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.firebase.remoteconfig.ktx.remoteConfig
import com.google.firebase.remoteconfig.ktx.remoteConfigSettings
import com.google.gson.Gson
import app.core2.AppLog
import app.core2.AppPreferences
import app.core2.AppPreferences.PreferenceKey
import de.ralvatia.R
import enums.Frequency

@StabilityInferred(parameters = 0)
class FirebaseRemoteConfigHandler(private val activity: Activity) {
    private var firebaseConfig: FirebaseRemoteConfig = Firebase.remoteConfig

    fun getString(key: String): String = firebaseConfig.getString(key)

    init {
        val custom = ConfigRepository.getSettings(activity)
        val fetchInterval = custom.firebaseRemoteConfigMinimumFetchInterval
        val configSettings = remoteConfigSettings {
            // With no custom value the interval is 60 * 20 = 1200 seconds, so fetches closer
            // together are served from the cache.
            minimumFetchIntervalInSeconds = fetchInterval ?: DEFAULT_FETCH_INTERVAL
        }
        firebaseConfig.setConfigSettingsAsync(configSettings)
    }

    fun refresh(listener: RemoteConfigDialogListener? = null) {
        val oldKey = AppPreferences.getString(activity, PreferenceKey.FIREBASE_REMOTE_CONFIG_KEY, "")

        try {
            firebaseConfig.fetchAndActivate().addOnCompleteListener(activity) { task ->
                if (task.isSuccessful) {
                    val json = firebaseConfig.getString(activity.getString(R.string.firebase_remote_config_name))
                    // Gson returns null for empty JSON, and the default ConfigModel has isActive
                    // false, so it never shows a dialog.
                    val model: ConfigModel = Gson().fromJson(json, ConfigModel::class.java)
                        ?: ConfigModel()

                    // The new key is stored even when no dialog follows, so a "once" message with
                    // this key is treated as already seen next time.
                    AppPreferences.putString(activity, PreferenceKey.FIREBASE_REMOTE_CONFIG_KEY, model.key)

                    val shouldShow = model.shouldShow(oldKey)
                    if (shouldShow) {
                        showRemoteConfigAlertDialog(model, listener)
                    } else {
                        if (!shouldShow) listener?.performAction()
                    }
                } else {
                    // A failed fetch still calls the listener, so the caller is not left waiting.
                    listener?.performAction()
                }
            }
        } catch (e: Exception) {
            AppLog.logException(this, e)
            listener?.performAction()
        }
    }

    private fun showRemoteConfigAlertDialog(model: ConfigModel, listener: RemoteConfigDialogListener? = null) {
        try {
            // HTML parsing collapses raw newlines, so they become explicit line breaks first.
            val message = model.message.replace("\n", "<br>")
            val spanned = HtmlCompat.fromHtml(message, HtmlCompat.FROM_HTML_MODE_COMPACT)

            AlertDialog.Builder(activity)
                .setTitle(model.title)
                .setMessage(spanned)
                .setCancelable(false)
                .setPositiveButton(activity.resources.getString(R.string.ok)) { dialog, _ ->
                    listener?.performAction()
                    // Set only when OK is tapped; a dialog that fails to appear leaves the flag
                    // false.
                    wasDialogShown = true
                    dialog.dismiss()
                }
                .show()
        } catch (e: Exception) {
            // If the dialog cannot be built or shown, the listener still runs so the flow is not
            // stuck.
            listener?.performAction()
            AppLog.logException(FirebaseRemoteConfigHandler::class, e)
        }
    }

    @StabilityInferred(parameters = 0)
    class ConfigModel {
        val title: String = ""
        val message: String = ""
        private val frequency: Frequency = Frequency.once
        private var isActive = false
        val key: String = ""
        val test: Boolean = true

        /**
         * Example: not yet shown, active, test false, frequency once, key "b", oldKey "a" gives
         * true; with oldKey "b" it gives false unless frequency is always. Because test defaults
         * to true, the remote JSON must set test to false for anything to appear.
         */
        fun shouldShow(oldKey: String): Boolean {
            return !wasDialogShown && isActive && !test &&
                    (frequency == Frequency.always || key != oldKey)
        }
    }

    interface RemoteConfigDialogListener {
        fun performAction()
    }

    companion object {
        private const val DEFAULT_FETCH_INTERVAL: Long = 60 * 20
        /**
         * Lives in the companion, so it holds for the whole process rather than per handler.
         */
        var wasDialogShown: Boolean = false
    }
}
