package tv.melsadex.sdk.android.infeed

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.webkit.ValueCallback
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

        // Angle-bracket segments are removed first, so a script holding "<" and ">" comparisons
        // loses the text between them.
        evaluateJavascript(js.stripHtmlTags(), resultCallback)
    }
}
