package de.valvirel.mehr_tanken.utils.ads;

import android.content.Context;

import com.melsalix.adIntegration.Melsalix;

/** Sets up the ad integration once per process, before any screen asks for an ad. */
public final class AdsConfigurator {

    private static final String APPLICATION_NAME = "mps_mehr-tanken";
    private static boolean configured;

    private AdsConfigurator() {
    }

    /** Configures the ad integration; a second call does nothing unless it forces it. */
    public static synchronized void configure(Context context, boolean force) {
        // Under the class lock, so concurrent first calls set the application name once; force
        // repeats it.
        if (configured && !force) {
            return;
        }
        Melsalix.setApplicationName(APPLICATION_NAME);
        configured = true;
    }
}
