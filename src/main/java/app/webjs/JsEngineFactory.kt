/*
 * Returns a WebView-backed engine; debugEnabled toggles WebView content debugging, logger receives
 * evaluation failures.
 */
package app.webjs

import android.content.Context
import tv.melsadex.sdk.utils.sumologger.SumoLogger

object JsEngineFactory {
    fun createEngine(context: Context, debugEnabled: Boolean, logger: SumoLogger?): JsEngine =
        WebViewJsEngine(context, debugEnabled, logger)
}
