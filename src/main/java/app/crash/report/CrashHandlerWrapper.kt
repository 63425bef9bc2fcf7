/*
 * Puts a crash listener in front of the previous uncaught-exception handler, so the listener runs
 * first and the previous handler, if any, still receives the crash.
 */
package app.crash.report

import tv.melsadex.sdk.utils.logger.MelsadexLog

class CrashHandlerWrapper(private val crashListener: CrashListener, private val defaultHandler: Thread.UncaughtExceptionHandler?) : Thread.UncaughtExceptionHandler {

    interface CrashListener {
        fun onCrash(thread: Thread?, throwable: Throwable?)
    }

    override fun uncaughtException(thread: Thread, throwable: Throwable) {
        try {
            // Exceptions from the listener are logged. The finally block hands the crash on even
            // if the listener throws an Error instead.
            try {
                crashListener.onCrash(thread, throwable)
            } catch (e: Exception) {
                MelsadexLog.e("MelsadexUncaughtExceptionHandler", "An error occurred in the uncaught exception handler", e)
            }
        } finally {
            MelsadexLog.d("MelsadexUncaughtExceptionHandler", "MelsadexCrashReporter completed exception processing. Invoking default exception handler.")
            defaultHandler?.uncaughtException(thread, throwable)
        }
    }
}
