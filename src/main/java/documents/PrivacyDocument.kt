package documents

/** Preference key of the privacy HTML cached from the server. */
enum class PrivacyDocument {
    /**
     * Renaming the constant changes the key and leaves the cached HTML unreachable.
     */
    PRIVACY
}
