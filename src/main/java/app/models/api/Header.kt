/*
 * Holds the status header of an API reply; code starts at -1, so the header counts as neither ok
 * nor any known error until a code is set.
 */
package app.models.api

class Header {
    var code = -1

    var type = ""

    var message = ""
    fun getOk(): Boolean {
        return code == 200 || code == 201
    }

    val serviceUnavailable: Boolean
        get() = code == 503

    val generalError: Boolean
        get() = code == 401 || code == 406 || code == 422
}
