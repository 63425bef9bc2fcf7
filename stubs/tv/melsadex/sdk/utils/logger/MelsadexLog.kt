// Stand-in for the Melsadex video ad SDK's logger (tv.melsadex.sdk.utils.logger), which is not served: it writes to Android's log.
package tv.melsadex.sdk.utils.logger

import android.util.Log

object MelsadexLog {
    fun d(tag: String, message: String) {
        Log.d(tag, message)
    }

    fun e(tag: String, message: String, throwable: Throwable? = null) {
        Log.e(tag, message, throwable)
    }
}
