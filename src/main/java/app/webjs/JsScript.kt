/*
 * Raw script evaluated unwrapped and unlogged; exceptions are not converted.
 */
package app.webjs

data class JsScript(
    override val stringJS: String
): JsCall()
