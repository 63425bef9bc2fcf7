package android.graphics;

import android.annotation.NonNull;

/**
 * A color space is used to identify a specific organization of colors.
 */
public class ColorSpace {
    // Stub class: loading it always fails.
    static {
        // The constant condition lets the throw compile, since a static initializer may not end
        // abruptly on every path; any use of this class therefore fails during initialization.
        if (true) {
            throw new NoClassDefFoundError();
        }
    }

    /**
     * <p>Returns an instance of {@link ColorSpace} created from one of the
     * named color spaces. The named color space is identified by a {@link Named}.</p>
     *
     * @param name The name of the color space to get an instance of
     *
     * @return An instance of {@link ColorSpace}
     */
    @NonNull
    public static native ColorSpace get(@NonNull Named name);

    /**
     * Never reached at run time, because class initialization fails before any instance exists.
     */
    @Override
    public native boolean equals(Object obj);

    @Override
    public native int hashCode();
}
