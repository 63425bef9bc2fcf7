package de.valvirel.mehr_tanken.utils;

/** Facts about the build variant. */
public final class BuildUtils {

    private BuildUtils() {
    }

    /** A sandbox build talks to the cloud service's sandbox; this is the production build. */
    public static boolean isSandbox() {
        // Constant in this variant, so sandbox-only branches never run.
        return false;
    }

    /** A debug build logs more; this is the release build. */
    public static boolean isDebug() {
        return false;
    }
}
