package app.core2

/** Turns a brand or fuel name into an ad-targeting keyword in slug form ("Super E10" -> "super-e10"). */
class KeywordFormatter {

    /**
     * Keywords follow the same slug rules as URL segments, including umlaut spelling.
     */
    private val slugFormatter = SlugFormatter()

    /** Null when nothing usable is left, e.g. for a null or blank name. */
    fun format(name: String?): String? = slugFormatter.format(name).ifEmpty { null }
}
