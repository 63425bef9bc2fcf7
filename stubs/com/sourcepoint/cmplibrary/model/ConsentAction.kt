// Stand-in for the Sourcepoint consent library's ConsentAction (the library is not served): what
// the user chose in the consent message.
package com.sourcepoint.cmplibrary.model

import com.sourcepoint.cmplibrary.model.exposed.ActionType

/**
 * The library's ConsentAction also carries campaignType and pubData.
 */
interface ConsentAction {
    val actionType: ActionType
    /** The id of a custom button, set for ActionType.CUSTOM. */
    val customActionId: String?
}
