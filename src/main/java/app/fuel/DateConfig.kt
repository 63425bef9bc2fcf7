/*
 * Holds fixed integer arrays, a limit, and a factory for day.month.yyyy formats using the helper's
 * locale.
 */
package app.fuel

import app.core2.LocaleHelper
import java.text.SimpleDateFormat

/**
 * Date format and configuration arrays.
 */
object DateConfig {
    val values = arrayOf(2, 1, 4)
    val counts = arrayOf(1, 12, 5)
    const val limit = 8

    /**
     * Each call builds a new formatter, so no instance is shared between callers.
     */
    fun createDateFormat(): SimpleDateFormat {
        return SimpleDateFormat("dd.MM.yyyy", LocaleHelper.getLocale())
    }
}
