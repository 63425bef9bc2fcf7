// Stand-in for the Sourcepoint consent library's SpConsentLib (the library is not served): loads the
// consent message or the privacy manager.
package com.sourcepoint.cmplibrary

import com.sourcepoint.cmplibrary.exception.CampaignType
import com.sourcepoint.cmplibrary.model.PMTab

interface SpConsentLib {
    fun loadMessage()
    fun loadPrivacyManager(pmId: String, pmTab: PMTab, campaignType: CampaignType)
}
