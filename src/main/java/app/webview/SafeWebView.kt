/*
 * A WebView built on the application context that, once its delayed teardown has started, silently
 * drops further JavaScript evaluation.
 */
package app.webview

import android.content.Context
import android.util.AttributeSet
import android.webkit.ValueCallback
import android.webkit.WebView
import app.util.Utils

/**
 * SafeWebView avoid sending JS to destroyed webView and avoid some leaks.
 */
class SafeWebView : WebView {
    constructor(context: Context) : super(context.getApplicationContext()) {}
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context.getApplicationContext(), attrs, defStyleAttr) {}
    /**
     * Set at the start of the delayed teardown; from then on evaluateJavascript returns without
     * calling through, and its result callback is never invoked.
     */
    private var destroyed: Boolean = false

    /**
     * Destroy WebView 1 second later.
     */
    public fun destroyDelayed() {
        Utils.runOnMainThreadDelayed({
            destroyed = true
            clearHistory()
            onPause()
            removeAllViews()
            destroy()
        }, 1000)
    }

    override fun evaluateJavascript(script: String, resultCallback: ValueCallback<String?>?) {
        if (destroyed) {
            return
        }
        super.evaluateJavascript(script, resultCallback)
    }

    override fun loadData(data: String, mimeType: String?, encoding: String?) {
        // Plain loadData calls are routed through loadDataWithBaseURL with a null base URL and a
        // null history URL.
        super.loadDataWithBaseURL(null, data, mimeType, encoding, null)
    }
}
