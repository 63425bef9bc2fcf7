// Stand-in for the Sourcepoint consent library's factory (the library is not served). There is no
// consent server here: no message or privacy manager is ever shown, and each load hands the client
// the stored consent at once (on the main thread), as when there is nothing to ask.
package com.sourcepoint.cmplibrary.creation

import android.app.Activity
import android.os.Handler
import android.os.Looper
import com.sourcepoint.cmplibrary.SpClient
import com.sourcepoint.cmplibrary.SpConsentLib
import com.sourcepoint.cmplibrary.exception.CampaignType
import com.sourcepoint.cmplibrary.model.PMTab
import com.sourcepoint.cmplibrary.model.exposed.SpConfig
import com.sourcepoint.cmplibrary.util.SpUtils

fun makeConsentLib(spConfig: SpConfig, activity: Activity, spClient: SpClient): SpConsentLib =
    ServerlessConsentLib(activity, spClient)

private class ServerlessConsentLib(
    private val activity: Activity,
    private val spClient: SpClient
) : SpConsentLib {
    private val mainHandler = Handler(Looper.getMainLooper())

    override fun loadMessage() = reportStoredConsent()

    override fun loadPrivacyManager(pmId: String, pmTab: PMTab, campaignType: CampaignType) = reportStoredConsent()

    private fun reportStoredConsent() {
        mainHandler.post {
            val consents = SpUtils.userConsents(activity)
            spClient.onConsentReady(consents)
            spClient.onSpFinished(consents)
        }
    }
}
