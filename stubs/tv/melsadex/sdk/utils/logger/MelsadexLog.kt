// Stand-in for the Melsadex in-read ad SDK (tv.melsadex.sdk), which is not served: no network, every ad request answers "no ad".
package tv.melsadex.sdk.utils.logger

import android.util.Log

/** The SDK's log: writes to Android's log under the caller's tag. */
object MelsadexLog {
    @JvmStatic
    @JvmOverloads
    fun d(tag: String, message: String, throwable: Throwable? = null) {
        Log.d(tag, message, throwable)
    }

    @JvmStatic
    @JvmOverloads
    fun i(tag: String, message: String, throwable: Throwable? = null) {
        Log.i(tag, message, throwable)
    }

    @JvmStatic
    @JvmOverloads
    fun w(tag: String, message: String, throwable: Throwable? = null) {
        Log.w(tag, message, throwable)
    }

    @JvmStatic
    @JvmOverloads
    fun e(tag: String, message: String, throwable: Throwable? = null) {
        Log.e(tag, message, throwable)
    }
}
