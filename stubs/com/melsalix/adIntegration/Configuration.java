// Stand-in for the ad integration library's Configuration (not in the tree, not served): the
// library's endpoints. There are no endpoints here, so every URL and key is empty and nothing is
// sent to them.
package com.melsalix.adIntegration;

public final class Configuration {
    private Configuration() {
    }

    public static String getErrorReporterUrl() {
        return "";
    }

    public static String getErrorReporterApiKey() {
        return "";
    }

    /** The name the app gave the library (Melsalix.setApplicationName). */
    public static String getAppName() {
        return Melsalix.getApplicationName();
    }

    public static String getAdexUrl() {
        return "";
    }
}
