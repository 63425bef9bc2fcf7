package app.core2

import java.text.Normalizer
import java.util.Locale

/** Turns a name into a URL path segment: "Super E10 Plus" -> "super-e10-plus", "Müller" -> "mueller". */
class SlugFormatter {

    fun format(text: String?): String {
        // Umlauts are spelled out before the accent strip. Otherwise NFD would turn "ä" into "a"
        // rather than "ae".
        var slug = (text ?: "").trim().lowercase(Locale.GERMAN)
        for ((letter, spelled) in SPELLED_OUT) slug = slug.replace(letter, spelled)
        // Other accents are dropped: "é" -> "e".
        slug = Normalizer.normalize(slug, Normalizer.Form.NFD).replace(MARKS, "")
        // Each run of other characters becomes one hyphen, and edge hyphens are dropped: " A & B "
        // -> "a-b". A name with no letters or digits gives "".
        return slug.replace(NON_ALPHANUMERIC, "-").trim('-')
    }

    private companion object {
        val SPELLED_OUT = mapOf("ä" to "ae", "ö" to "oe", "ü" to "ue", "ß" to "ss")
        val MARKS = Regex("\\p{M}+")
        val NON_ALPHANUMERIC = Regex("[^a-z0-9]+")
    }
}
