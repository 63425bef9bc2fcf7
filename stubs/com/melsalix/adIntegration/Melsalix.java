// Stand-in for the ad integration library's entry class (its own part is not in the tree and not
// served): it keeps the application name and writes its log lines to the Android log.
package com.melsalix.adIntegration;

import android.util.Log;

public final class Melsalix {
    private static final String TAG = "Melsalix";
    private static String applicationName;

    private Melsalix() {
    }

    public static void setApplicationName(String name) {
        applicationName = name;
    }

    static String getApplicationName() {
        return applicationName;
    }

    public static void log(String message) {
        Log.d(TAG, message);
    }

    public static void logError(Throwable e) {
        Log.e(TAG, String.valueOf(e.getMessage()), e);
    }
}
