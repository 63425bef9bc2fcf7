// Stand-in for the Sourcepoint consent library's SpConfig (the library is not served): the account,
// property, campaigns and message language the consent library is set up with.
package com.sourcepoint.cmplibrary.model.exposed

import com.sourcepoint.cmplibrary.exception.CampaignType
import com.sourcepoint.cmplibrary.model.MessageLanguage

class SpConfig(
    val accountId: Int,
    val propertyName: String,
    val campaigns: List<CampaignType>,
    val messageLanguage: MessageLanguage
)
