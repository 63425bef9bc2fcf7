/*
 * Response carrying an old password, a new password and its confirmation; the confirmation is
 * mapped from the JSON key "newPassword_confirmation".
 */
package app.models.api

import com.google.gson.annotations.SerializedName

class ChangePasswordResponse : ApiResponse() {

    var payload: Payload? = null

    inner class Payload {
        var oldPassword: String = ""

        var newPassword: String = ""

        @SerializedName("newPassword_confirmation")
        var newPasswordConfirmation: String = ""
    }

}
