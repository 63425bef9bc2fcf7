// Stand-in for the Sourcepoint consent library's ActionType (the library is not served): the kinds
// of choice a user can make in the consent message.
package com.sourcepoint.cmplibrary.model.exposed

enum class ActionType {
    /**
     * Fewer kinds than the library, which also has SHOW_OPTIONS and MSG_CANCEL.
     */
    ACCEPT_ALL,
    REJECT_ALL,
    CUSTOM
}
