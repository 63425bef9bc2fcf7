package utils

import java.text.Normalizer
import java.util.Locale

/** Turns free text such as a station's name and address into a URL path slug. */
class SlugConverter {

    /**
     * Lower case, German umlauts and ß spelled out, other accents dropped, and every run of other
     * characters replaced by one "-": "Aral Tankstelle - Hauptstraße 5" gives
     * "aral-tankstelle-hauptstrasse-5".
     */
    fun toSlug(text: String): String {
        val spelledOut = text.lowercase(Locale.GERMAN)
            .replace("ä", "ae").replace("ö", "oe").replace("ü", "ue").replace("ß", "ss")
        val ascii = Normalizer.normalize(spelledOut, Normalizer.Form.NFD).replace(Regex("\\p{M}+"), "")
        // Trimming drops dashes left by leading or trailing punctuation; text without letters or
        // digits gives "".
        return ascii.replace(Regex("[^a-z0-9]+"), "-").trim('-')
    }
}
