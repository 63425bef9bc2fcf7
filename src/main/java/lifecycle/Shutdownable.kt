package lifecycle

/**
 * Something that can be shut down; once shut down it is no longer enabled.
 */
internal interface Shutdownable {
    val isEnabled: Boolean

    /**
     * After this returns, isEnabled must report false.
     */
    fun shutdown()
}
