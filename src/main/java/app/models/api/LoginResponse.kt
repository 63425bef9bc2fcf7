/*
 * Exposes the logged-in user's name and email from the payload, returning an empty string when the
 * payload or the field is null.
 */
package app.models.api

class LoginResponse : ApiResponse() {
    var payload: UserData? = UserData()
    val name: String
        get() = if (payload != null && payload!!.name != null) payload!!.name else ""
    val email: String
        get() = if (payload != null && payload!!.email != null) payload!!.email else ""

    class UserData {
        var name = ""

        var email = ""
    }
}
