// Stand-in for the measurement SDK's DispatchLimiter (this part of the SDK is not in the tree):
// counts the events of a session type that were dropped instead of sent; the count goes out with
// the next request.
package daltalix;

import android.content.Context;
import android.content.SharedPreferences;

public final class DispatchLimiter {
    private final SharedPreferences preferences;
    private final String key;

    private DispatchLimiter(Context context, SessionType sessionType) {
        this.preferences = context.getSharedPreferences("daltalix_stats", Context.MODE_PRIVATE);
        this.key = "skipped_" + sessionType.state;
    }

    public static DispatchLimiter create(Context context, SessionType sessionType) {
        return new DispatchLimiter(context, sessionType);
    }

    public synchronized void addSkipped(long count) {
        preferences.edit().putLong(key, preferences.getLong(key, 0) + count).apply();
    }

    /** Returns the count and starts again from zero. */
    public synchronized long takeSkipped() {
        long skipped = preferences.getLong(key, 0);
        preferences.edit().remove(key).apply();
        return skipped;
    }
}
