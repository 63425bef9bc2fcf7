/*
 * Abstract base for measurements that carry a tag, a status code and the last error; building any
 * subclass installs a process-wide RxJava error handler that logs each error reaching it through
 * an AutoCrashTracker logger.
 */
package app.analytics2;

import id.RxJavaPlugins;
import zd.Intrinsics;

public abstract class CrashReporter implements ConfiguredMeasurement {
    public int status;

    public Throwable lastError;

    public final String tag;

    /**
     * Each construction replaces the global RxJava error handler, so the handler set by the most
     * recent reporter is the one in effect; tag must be non-null.
     */
    public CrashReporter(String tag) {
        Intrinsics.checkNotNullParameter(tag, "tag");
        this.tag = tag;
        // Log every error that reaches the global RxJava error handler
        RxJavaPlugins.setErrorHandler(e -> logUncaughtException(e));
    }

    public static final void logUncaughtException(Throwable e) {
        Logger.createLogger("AutoCrashTracker").info("Tracking uncaught exception: %s", e);
    }

    public final void setStatus(int status) {
        this.status = status;
    }

    public final int getStatus() {
        return this.status;
    }

    public final void setLastError(Throwable lastError) {
        this.lastError = lastError;
    }

    public final String getTag() {
        return this.tag;
    }
}
