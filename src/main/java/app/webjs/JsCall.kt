/*
 * Sealed base for JavaScript snippets; WebViewJsEngine wraps each subtype differently.
 */
package app.webjs

sealed class JsCall {
    abstract val stringJS: String
}
