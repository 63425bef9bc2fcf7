/*
 * Runs one delayed refresh callback on the main thread through a Handler bound to the main Looper.
 * Each new schedule first cancels everything pending on that handler, so at most one refresh waits
 * at a time.
 */
package com.melsalix.adIntegration.AutoRefresh;

import android.os.Handler;
import android.os.Looper;

public class RefreshTimer {

    private Handler timeHandler;
    private RefreshListener listener;

    private Runnable task = new Runnable() {
        @Override
        public void run() {
            if (listener != null) {
                listener.handleRefresh();
            }
        }
    };

    public RefreshTimer(RefreshListener listener) {
        this.listener = listener;
        timeHandler = new Handler(Looper.getMainLooper());
    }


    public void clearScheduledTasks() {
        if (null != timeHandler) {
            // Passing null removes every pending callback and message on this handler, including
            // any queued refresh task.
            timeHandler.removeCallbacksAndMessages(null);
        }
    }


    public void scheduleRefresh(int refreshTimeInMs) {
        // Zero or negative intervals schedule nothing and leave an already pending refresh in
        // place.
        if (refreshTimeInMs > 0) {
            clearScheduledTasks();
            new StringBuilder().append("scheduling refresh in ").append(refreshTimeInMs).append(" ms");
            timeHandler.postDelayed(task, refreshTimeInMs);
        }

    }

}
