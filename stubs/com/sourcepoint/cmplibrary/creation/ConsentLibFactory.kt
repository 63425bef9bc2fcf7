// Stand-in for the Sourcepoint consent library's factory (the library is not served). There is no
// consent server here: the privacy manager is never shown, and each load hands the client the
// stored consent at once (on the main thread), as when there is nothing to ask. The consent message
// is shown only once a test has played the user's choice (ConsentMessage.userChooses): the message
// view goes to the client, the choice is stored as the user's consent and reported as the user's
// action.
package com.sourcepoint.cmplibrary.creation

import android.app.Activity
import android.os.Handler
import android.os.Looper
import android.widget.TextView
import com.sourcepoint.cmplibrary.SpClient
import com.sourcepoint.cmplibrary.SpConsentLib
import com.sourcepoint.cmplibrary.exception.CampaignType
import com.sourcepoint.cmplibrary.model.ConsentAction
import com.sourcepoint.cmplibrary.model.PMTab
import com.sourcepoint.cmplibrary.model.exposed.ActionType
import com.sourcepoint.cmplibrary.model.exposed.SpConfig
import com.sourcepoint.cmplibrary.util.SpUtils
import org.json.JSONObject

/**
 * The config is ignored in this stub, unlike the Sourcepoint library, which uses it to fetch the
 * message.
 */
fun makeConsentLib(spConfig: SpConfig, activity: Activity, spClient: SpClient): SpConsentLib =
    ServerlessConsentLib(activity, spClient)

/** The user in front of the consent message (test only): the button they tap when it shows. */
object ConsentMessage {
    @JvmStatic
    var userChoice: ActionType? = null
        private set

    /** ACCEPT_ALL or REJECT_ALL, tapped each time the message shows; null: no message is shown. */
    @JvmStatic
    fun userChooses(choice: ActionType?) {
        userChoice = choice
    }
}

private class ServerlessConsentLib(
    private val activity: Activity,
    private val spClient: SpClient
) : SpConsentLib {
    private val mainHandler = Handler(Looper.getMainLooper())

    override fun loadMessage() {
        val choice = ConsentMessage.userChoice ?: return reportStoredConsent()
        mainHandler.post {
            val view = TextView(activity).apply { text = "Consent message" }
            spClient.onMessageReady(JSONObject())
            spClient.onUIReady(view)
            // the user taps the button once the message is on screen
            mainHandler.post {
                SpUtils.storeConsent(activity, choice == ActionType.ACCEPT_ALL)
                spClient.onAction(view, UserAction(choice))
                val consents = SpUtils.userConsents(activity)
                spClient.onConsentReady(consents)
                spClient.onUIFinished(view)
                spClient.onSpFinished(consents)
            }
        }
    }

    /**
     * This stub never shows the privacy manager, which the library opens.
     */
    override fun loadPrivacyManager(pmId: String, pmTab: PMTab, campaignType: CampaignType) = reportStoredConsent()

    private fun reportStoredConsent() {
        mainHandler.post {
            val consents = SpUtils.userConsents(activity)
            spClient.onConsentReady(consents)
            spClient.onSpFinished(consents)
        }
    }
}

private class UserAction(override val actionType: ActionType) : ConsentAction {
    override val customActionId: String? = null
}
