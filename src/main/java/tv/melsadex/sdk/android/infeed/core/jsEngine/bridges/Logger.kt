/*
 * Lets page JavaScript write to logcat under one tag, with error, warning and fatal mapped to
 * Log.e, Log.w and Log.wtf, while verbose and debug drop their message.
 */
package tv.melsadex.sdk.android.infeed.core.jsEngine.bridges

import android.util.Log
import android.webkit.JavascriptInterface

class Logger : LoggerInterface {

    // Verbose and debug messages are not logged
    @JavascriptInterface
    override fun verbose(value: String) {
    }

    @JavascriptInterface
    fun debug(value: String) {
    }

    @JavascriptInterface
    fun error(value: String) {
        Log.e(TAG, value)
    }

    @JavascriptInterface
    fun warning(value: String) {
        Log.w(TAG, value)
    }

    @JavascriptInterface
    fun fatal(value: String) {
        Log.wtf(TAG, value)
    }

    companion object {
        private const val TAG = "LoggerBridge"
    }
}
