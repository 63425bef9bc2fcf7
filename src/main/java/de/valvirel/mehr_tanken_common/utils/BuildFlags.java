package de.valvirel.mehr_tanken_common.utils;

/** Flags of the build variant. */
public final class BuildFlags {

    private BuildFlags() {
    }

    public static boolean isRelease() {
        // Constant in this variant, so non-release branches never run.
        return true;
    }
}
