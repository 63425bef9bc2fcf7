// Stand-in for the measurement SDK's Syncer (this part of the SDK is not in the tree): while the app
// is in the background it sends the collected events every five minutes.
package daltalix;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public final class Syncer {
    private static final long INTERVAL_MS = 5 * 60 * 1000;

    private final SessionType sessionType;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable sync = new Runnable() {
        @Override
        public void run() {
            TrackingSession2 session = TrackingSession.sessionFor(sessionType).session;
            if (session != null) {
                session.forceDispatch();
            }
            handler.postDelayed(this, INTERVAL_MS);
        }
    };

    public Syncer(SessionType sessionType) {
        this.sessionType = sessionType;
    }

    public void start(Context context) {
        handler.removeCallbacks(sync);
        handler.postDelayed(sync, INTERVAL_MS);
    }

    public void stop(Context context) {
        handler.removeCallbacks(sync);
    }
}
