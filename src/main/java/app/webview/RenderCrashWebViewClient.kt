/*
 * Handles a WebView whose render process has gone: on a crash it notifies the optional listener,
 * detaches the view from its parent and reports the event as handled.
 */
package app.webview

import android.view.ViewGroup
import android.webkit.RenderProcessGoneDetail
import android.webkit.WebView
import android.webkit.WebViewClient

open class RenderCrashWebViewClient(private val listener: CrashListener? = null) : WebViewClient() {

    /**
     * Whether the render process of [goneWebView] crashed and it is [view].
     */
    fun isCrashOf(goneWebView: WebView, detail: RenderProcessGoneDetail, view: WebView?) =
        detail.didCrash() && goneWebView == view

    override fun onRenderProcessGone(view: WebView, detail: RenderProcessGoneDetail): Boolean {
        return if (detail.didCrash()) {
            listener?.onRenderCrash()
            // Only a ViewGroup parent can remove the view; a view with no such parent is left
            // where it is.
            if (view.parent is ViewGroup) {
                val parent = view.parent as ViewGroup
                parent.removeView(view)
            }
            true
        } else {
            false // The app will crash
        }
    }

    interface CrashListener {
        fun onRenderCrash()
    }

}
