package lifecycle

/**
 * Implementation of [Shutdownable] that will always be enabled.
 */
internal object AlwaysEnabledShutdownable : Shutdownable {
    /**
     * Always true, so callers never skip work because of this shutdownable.
     */
    override val isEnabled: Boolean
        get() = true

    /**
     * Deliberately empty: shutting down leaves isEnabled true.
     */
    override fun shutdown() {
        // does nothing
    }
}
