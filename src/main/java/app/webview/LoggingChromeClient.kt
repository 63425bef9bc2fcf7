package app.webview

import android.webkit.ConsoleMessage
import android.webkit.JsPromptResult
import android.webkit.JsResult
import android.webkit.WebChromeClient
import android.webkit.WebView
import tv.melsadex.sdk.utils.logger.MelsadexLog

/**
 * Intercept chrome client messages.
 */
class LoggingChromeClient(private val loggingEnabled: Boolean) : WebChromeClient() {
    companion object {
        private const val TAG = "ChromeClient"
    }

    /** Log console messages from js.  */
    override fun onConsoleMessage(consoleMessage: ConsoleMessage): Boolean {
        // Returning true even when disabled marks the message as handled, so it is not printed by
        // the default handler either.
        if (!loggingEnabled) {
            return true
        }
        val logString = "Unhandled javascript execution error: " + consoleMessage.message() + " --- from line " + consoleMessage.lineNumber() + " of js"
        when (consoleMessage.messageLevel()) {
            ConsoleMessage.MessageLevel.DEBUG -> MelsadexLog.d(
                TAG,
                logString
            )

            ConsoleMessage.MessageLevel.ERROR -> MelsadexLog.e(
                TAG,
                logString
            )

            // TIP has no matching log call, so it is logged at info level together with LOG.
            ConsoleMessage.MessageLevel.LOG, ConsoleMessage.MessageLevel.TIP -> MelsadexLog.i(
                TAG,
                logString
            )

            ConsoleMessage.MessageLevel.WARNING -> MelsadexLog.w(
                TAG,
                logString
            )

            else -> MelsadexLog.d(TAG, logString)
        }
        return true
    }

    override fun onJsAlert(view: WebView, url: String, message: String, result: JsResult): Boolean {
        // The alert is acknowledged without showing it, so the page script can continue.
        result.confirm()
        return true // return true to prevent native dialog
    }

    override fun onJsConfirm(view: WebView, url: String, message: String, result: JsResult): Boolean {
        result.cancel()
        return true // return true to prevent native dialog
    }

    override fun onJsPrompt(view: WebView, url: String, message: String, defaultValue: String, result: JsPromptResult): Boolean {
        result.cancel()
        return true // return true to prevent native dialog
    }
}
