// Stand-in for the Melsadex video ad SDK's internal logger (internal.core.logging), which is not served: writes to Android's log.
package internal.core.logging;

import android.util.Log;

/** The SDK engine's log: writes to Android's log under the caller's tag. */
public final class Logger {
    private Logger() {
    }

    public static void warn(String tag, String message) {
        Log.w(tag, message);
    }

    public static void error(String tag, String message) {
        Log.e(tag, message);
    }

    public static void logThrowable(String tag, String message, Throwable throwable) {
        Log.e(tag, message, throwable);
    }
}
