package utils

/** Null-safe emptiness checks on text. */
object TextChecks {

    /**
     * Null counts as empty, as with Kotlin's isNullOrEmpty.
     */
    fun isEmpty(text: CharSequence?): Boolean = text.isNullOrEmpty()

    /** True when any of the values is null or empty. */
    fun areEmpty(vararg texts: CharSequence?): Boolean = texts.any { it.isNullOrEmpty() }
}
