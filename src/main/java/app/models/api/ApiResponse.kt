/*
 * Base response whose status flags come from its header; generalError is true when the header is
 * missing, and the other two flags are false.
 */
package app.models.api

open class ApiResponse {
    var header: Header? = null

    val generalError: Boolean
        get() = header == null || header!!.generalError

    val ok: Boolean
        get() = header != null && header!!.getOk()

    val serviceUnavailable: Boolean
        get() = header != null && header!!.serviceUnavailable
}
