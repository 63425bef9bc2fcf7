// Stand-in for the measurement SDK's logger (this part of the SDK is not in the tree): writes to the
// Android log while SdkLogger is enabled; errors and warnings are always written.
package daltalix;

import android.content.Context;
import android.util.Log;

public final class Logger {
    private static final String TAG = "DaltaLix";

    private Logger() {
    }

    public static void init(Context context) {
        debug("Logger ready for " + (context == null ? "no context" : context.getPackageName()));
    }

    public static void log(String message) {
        if (SdkLogger.isEnabled()) {
            Log.v(TAG, message);
        }
    }

    public static void debug(String message) {
        if (SdkLogger.isEnabled()) {
            Log.d(TAG, message);
        }
    }

    public static void info(String message) {
        if (SdkLogger.isEnabled()) {
            Log.i(TAG, message);
        }
    }

    public static void notice(String message) {
        info(message);
    }

    public static void warn(String message) {
        Log.w(TAG, message);
    }

    public static void warning(String message) {
        warn(message);
    }

    public static void error(String message) {
        Log.e(TAG, message);
    }

    public static void logEventAccepted(SessionType sessionType, Event2 event) {
        info(String.format("<%s> Event \"%s.%s\" accepted: %s", sessionType.state, event.getType(), event.getName(), event));
    }

    public static void logEventRejected(SessionType sessionType, Event2 event) {
        info(String.format("<%s> Event \"%s.%s\" rejected: it is disabled in the config", sessionType.state, event.getType(), event.getName()));
    }
}
