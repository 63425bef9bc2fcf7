package app.analytics2

abstract class AnalyticsEvent(
    /** Application-specific event key */
    override val identifier: String,
    /** Category tag */
    eventData: String?,
    /** Free-form state label */
    state: String?,
    /** Short comment */
    eventName: String?,
    /** Optional custom parameters */
    customParams: Map<String, Any?>?
) : EventPayload {

    /**
     * Keys and string values are cut to maxLen; other values pass through. Keys that sanitize to
     * the same string collapse, and the last one wins.
     */
    companion object ParamSanitizer {
        // Keep one place that restricts parameter length
        fun sanitizeMap(raw: Map<String, Any?>, maxLen: Int): Map<String, Any?> =
            raw.entries.associate { (k, v) ->
                StringSanitizer.sanitize(k, null, maxLen) to
                        when (v) {
                            is String -> StringSanitizer.sanitize(v, null, maxLen)
                            else -> v                                   // non-string values left untouched
                        }
            }
    }

    // Category: restricted character set
    override val eventData: String? =
        eventData?.let {
            // The pattern names the characters to remove, so only letters, digits, comma, slash,
            // underscore and hyphen remain.
            StringSanitizer.sanitize(it, "[^a-zA-Z0-9,/_-]", 255) // Keep category characters
        }

    override val state: String? =
        state?.let {
            StringSanitizer.sanitize(it, null, 255) // State may contain arbitrary text
        }

    // Comment: printable ASCII only
    override val eventName: String? =
        eventName?.let {
            // Removes everything outside space to tilde, the printable ASCII range.
            StringSanitizer.sanitize(it, "[^ -~]", 255)
        }

    /**
     * A null map stays null rather than becoming empty.
     */
    val customParams: Map<String, Any?>? =
        // Params: sanitize keys and string values
        customParams?.let { sanitizeMap(it, 255) }

    override fun toString(): String {
        return "Event(identifier=$identifier, state=$state, category=$eventData, comment=$eventName, customParams=$customParams)"
    }
}
