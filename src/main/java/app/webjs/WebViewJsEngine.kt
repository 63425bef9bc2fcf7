/*
 * Runs JavaScript in one hidden WebView and turns the results into coroutine values. The init
 * block posts WebView creation to the main looper, and evaluateAwait and addJavascriptInterface2
 * post through the same handler, so their work runs after setup in posting order. evaluateAwait
 * wraps commands and queries in a try/catch that turns a thrown error into a tagged string, then
 * maps that string back to a Kotlin exception. evaluate is the fire-and-forget form that only logs
 * failures.
 */
package app.webjs

import android.annotation.SuppressLint
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.webkit.ValueCallback
import android.webkit.WebSettings
import android.webkit.WebView
import app.util.CoroutineScopes
import app.util.UserAgentUtils
import app.webview.LoggingChromeClient
import app.webview.RenderCrashWebViewClient
import app.webview.SafeWebView
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import org.json.JSONTokener
import tv.melsadex.sdk.engine.bridges.BridgeInterface
import tv.melsadex.sdk.utils.logger.MelsadexLog
import tv.melsadex.sdk.utils.sumologger.SumoLogger

@SuppressLint("SetJavaScriptEnabled")
class WebViewJsEngine(
    val context: Context,
    private val debugEnabled: Boolean,
    private val logger: SumoLogger?
): JsEngine {
    /**
     * Assigned only inside the posted init block; destroy reads it directly, so that post must
     * have run first.
     */
    private lateinit var engine: SafeWebView
    private val handler = Handler(Looper.getMainLooper())

    // Decodes the JSON string that evaluateJavascript returns for string results
    private fun String.unquote(): String =
        if (get(0) == '"' && get(lastIndex) == '"') {
            // Undoes JSON string escaping: the raw text "hi" with its quotes becomes hi; numbers
            // and objects keep their JSON text.
            JSONTokener(this).nextValue() as String
        } else this

    override fun destroy() {
        // Drops posts that have not run yet, so queued evaluations and interface additions are
        // discarded.
        handler.removeCallbacksAndMessages(null)
        engine.destroyDelayed()
    }

    override suspend fun evaluateAwait(call: JsCall): String? =
        suspendCancellableCoroutine { continuation ->
            val script = call.stringJS
            if (call !is JsScript) {
                // These frequent calls log at verbose level; everything else that is not a
                // JsScript logs at debug.
                if (script.startsWith("logger.") || script.contains("notifyAssetsDisplayChanged") || script.contains("AdVideoProgress")) {
                    MelsadexLog.v("JsEngine", "---->$script")
                } else {
                    MelsadexLog.d("JsEngine", "---->$script")
                }
            }
            // For example, JsQuery("1+1") becomes try { result = 1+1 } and the trailing result;
            // yields 2. A thrown error yields "JSEngineException: " plus the error text instead.
            val js = if (call is JsScript) call.stringJS else """var result = undefined;
                try { ${when (call) {
                    is JsCommand -> call.stringJS
                    is JsQuery -> "result = ${call.stringJS}"
                    is JsScript -> ""
                }} } catch (e) { result = "JSEngineException: " + e }
                result;
                """.trimIndent()

            // WebView calls must happen on the main thread, and posting also queues this after the
            // init-time creation.
            handler.post {
                engine.evaluateJavascript(js, object : ValueCallback<String?> {
                    override fun onReceiveValue(s: String?) {
                        // Both undefined and null serialize to "null", so commands and empty
                        // queries resume with null.
                        if (s == null || s == "null") {
                            continuation.resume(null)
                        } else {
                            val result = s.unquote()
                            if (result.startsWith("JSEngineException: ")) {
                                // For example: Error during execution of JsQuery(stringJS=x):
                                // "ReferenceError: x is not defined".
                                continuation.resumeWithException(
                                    RuntimeException(
                                        "Error during execution of $call: \"${result.substringAfter(
                                            "JSEngineException: "
                                        )}\""
                                    )
                                )
                            } else {
                                continuation.resume(result)
                            }
                        }
                    }
                })
            }
        }

    @SuppressLint("JavascriptInterface")
    override fun addJavascriptInterface2(name: String, bridgeInterface: BridgeInterface) {
        handler.post {
            engine.addJavascriptInterface(bridgeInterface, name)
        }
    }

    override fun evaluate(jsCall: JsCall) {
        // Each call gets its own main-context scope; the result is discarded, and exceptions are
        // only logged, locally and to the optional logger.
        CoroutineScope(CoroutineScopes.main.context()).launch {
            try {
                evaluateAwait(jsCall)
            } catch (e: Exception) {
                MelsadexLog.e(
                    "JsEngine",
                    "Failed js evaluation of $jsCall: ${e.message}"
                )
                logger?.f("JsEngine.evaluate", "Failed js evaluation of $jsCall: ${e.message}")
            }
        }
    }

    init {
        handler.post {
            engine = SafeWebView(context)
            engine.settings.setJavaScriptEnabled(true)
            engine.settings.setDomStorageEnabled(true)
            engine.settings.userAgentString = UserAgentUtils.userAgent(context)
            engine.settings.setAppCacheEnabled(false)
            engine.settings.cacheMode = WebSettings.LOAD_NO_CACHE
            engine.settings.mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE

            engine.webViewClient = object :
                RenderCrashWebViewClient() {
                override fun onPageFinished(view: WebView, url: String) {
                    // Swaps in a plain client after the first page finishes, so this override
                    // fires only once.
                    engine.webViewClient = RenderCrashWebViewClient()
                }
            }

            // This setting is static and applies to every WebView in the process, not just this
            // engine.
            WebView.setWebContentsDebuggingEnabled(debugEnabled)
            engine.webChromeClient = LoggingChromeClient(true)
        }
    }
}
