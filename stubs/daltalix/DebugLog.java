// Stand-in for the measurement SDK's debug log (this part of the SDK is not in the tree): detailed
// traces, written only in debug builds of the SDK.
package daltalix;

import android.util.Log;

public final class DebugLog {
    private static final String TAG = "DaltaLixDebug";

    private DebugLog() {
    }

    public static void logInfo(String message) {
        if (BuildConfig.DEBUG) {
            Log.i(TAG, message);
        }
    }

    public static void logVerbose(String message) {
        if (BuildConfig.DEBUG) {
            Log.v(TAG, message);
        }
    }
}
