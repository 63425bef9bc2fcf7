/*
 * Statement run for its effect inside the engine's try/catch wrapper.
 */
package app.webjs

data class JsCommand(
    override val stringJS: String
): JsCall()
