/*
 * Keeps a short-lived WebView for running tracker scripts. injectScript creates the view when
 * absent, then on the main thread sets the user agent, evaluates the script with surrounding
 * script tags removed, and restarts a 5000 ms timer. When the timer fires, the view is destroyed
 * and dropped, so the next injection builds a fresh one.
 */
package app.webjs

import android.annotation.SuppressLint
import android.content.Context
import android.os.Handler
import app.util.Utils.runOnMainThread
import app.webview.SafeWebView
import tv.melsadex.sdk.utils.logger.MelsadexLog

@SuppressLint("SetJavaScriptEnabled", "ViewConstructor")
class WebViewHolder (private val context : Context) {

    private var webView : SafeWebView? = null
    private val handler = Handler()
    private val timeoutTask = Runnable {
        webView?.destroyDelayed()
        webView = null
    }

    fun scheduleTimeout() {
        // Each injection removes the earlier pending delay before posting another, so only the
        // latest one fires.
        handler.removeCallbacks(timeoutTask)
        handler.postDelayed(timeoutTask, 5000)
    }
    fun injectScript(js: String, userAgent: String) {
        if (this.webView == null) {
            createWebView()
        }
        runOnMainThread {
            webView?.settings?.userAgentString = userAgent
            webView?.evaluateJavascript(js.stripScriptTags(), { s -> MelsadexLog.d("AdCore", "Js Tracker added: $s") })
            scheduleTimeout()
        }
    }

    fun createWebView() {
        runOnMainThread {
            handler.removeCallbacks(timeoutTask)
            webView = SafeWebView(context, null, 0)
            webView?.settings?.javaScriptEnabled = true
        }
    }

    companion object {
        /**
         * Removes one script tag and its whitespace at the very start and one at the very end;
         * "<script>a()</script>" becomes "a()".
         */
        fun String.stripScriptTags() =
            replace("""^\s*<\s*/?(?i)(script)[^>]*>\s*|\s*<\s*/?(?i)(script)[^>]*>\s*$""".toRegex(), "")
    }
}
