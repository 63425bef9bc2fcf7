package daltalix;

/**
 * Build switches of the measurement code: a release build that really sends its events.
 */
public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final boolean DRY_RUN = false;

    private BuildConfig() {
    }
}
