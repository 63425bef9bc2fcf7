// Stand-in for the Sourcepoint consent library's SpConfigDataBuilder (the library is not served):
// builds the SpConfig.
package com.sourcepoint.cmplibrary.creation

import com.sourcepoint.cmplibrary.exception.CampaignType
import com.sourcepoint.cmplibrary.model.MessageLanguage
import com.sourcepoint.cmplibrary.model.exposed.SpConfig

class SpConfigDataBuilder {
    private var accountId = 0
    private var propertyName = ""
    private val campaigns = mutableListOf<CampaignType>()
    private var messageLanguage = MessageLanguage.ENGLISH

    fun addAccountId(accountId: Int) = apply { this.accountId = accountId }

    fun addPropertyName(propertyName: String) = apply { this.propertyName = propertyName }

    fun addCampaign(campaignType: CampaignType) = apply { campaigns.add(campaignType) }

    fun addMessageLanguage(messageLanguage: MessageLanguage) = apply { this.messageLanguage = messageLanguage }

    fun build() = SpConfig(accountId, propertyName, campaigns.toList(), messageLanguage)
}
