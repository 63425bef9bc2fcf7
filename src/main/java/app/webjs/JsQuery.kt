/*
 * Expression whose value the engine assigns to result and returns.
 */
package app.webjs

data class JsQuery(
    override val stringJS: String
): JsCall()
