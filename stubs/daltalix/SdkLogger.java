// Stand-in for the measurement SDK's log switch (this part of the SDK is not in the tree): turns the
// SDK's log output on or off.
package daltalix;

public final class SdkLogger {
    private static volatile boolean enabled;

    private SdkLogger() {
    }

    public static void setEnabled(boolean enabled) {
        SdkLogger.enabled = enabled;
    }

    public static boolean isEnabled() {
        return enabled;
    }
}
