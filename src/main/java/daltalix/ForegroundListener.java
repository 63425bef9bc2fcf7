package daltalix;

import android.content.Context;

/**
 * Receives app-wide foreground and background transitions.
 */
public interface ForegroundListener {
    /**
     * Called when app gets into foreground
     *
     * @param context Context
     */
    void onForeground(Context context);

    /**
     * Called when app gets into background
     *
     * @param context Context
     */
    void onBackground(Context context);
}
