/*
 * Contract for running JavaScript, awaiting results, exposing bridge objects and releasing the
 * engine.
 */
package app.webjs

import tv.melsadex.sdk.engine.bridges.BridgeInterface

interface JsEngine {
    suspend fun evaluateAwait(call: JsCall): String?
    fun addJavascriptInterface2(name: String, bridgeInterface: BridgeInterface)
    fun evaluate(jsCall: JsCall)
    fun destroy()
}
