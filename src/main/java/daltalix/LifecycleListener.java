/*
 * Callback contract for activity start, pause and stop, each given a Context by the caller.
 */
package daltalix;

import android.content.Context;

public interface LifecycleListener {
    /**
     * Activity onStart-Callback
     */
    void onStart(Context context);

    /**
     * Activity onPause-Callback
     */
    void onPause(Context context);

    /**
     * Activity  onStop-Callback
     */
    void onStop(Context context);

}
