package tv.melsadex.sdk.android.infeed

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.webkit.ValueCallback
import app.webjs.WebViewHolder.Companion.stripScriptTags
import tv.melsadex.sdk.android.engine.ui.view.viewUtils.CleanWebview

/**
 * WebView used to evaluate JavaScript.
 */
class JsTrackerWebView(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : CleanWebview(context, attrs, defStyleAttr) {

    @SuppressLint("SetJavaScriptEnabled")
    fun evaluateJs(js: String, resultCallback: ValueCallback<String?>) {
        // JavaScript is enabled only at the moment a script is evaluated.
        settings.javaScriptEnabled = true

        // Only the wrapping script tags are removed, so "<" and ">" comparisons keep the text
        // between them.
        evaluateJavascript(js.stripScriptTags(), resultCallback)
    }
}
