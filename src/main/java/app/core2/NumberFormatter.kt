package app.core2

import java.util.Locale

/** Utility functions for formatting numbers with two decimal places in the default locale. */
object NumberFormatter {
    /** Formats a double to exactly two decimal places using the system locale. */
    fun formatDecimal(value: Double): String = "%.2f".format(Locale.getDefault(), value)

    /** Formats a double to two decimals and appends a suffix. */
    fun formatWithSuffix(value: Double, suffix: String): String = formatDecimal(value) + suffix
}
