package fuel

import java.text.SimpleDateFormat
import java.util.Locale

/** Formats shared by the consumption calculator's cars and refills. */
object Constants {
    /** Day.month.year, as shown on refills, e.g. "05.03.2024"; SimpleDateFormat is not thread-safe. */
    val DATE_FORMAT = SimpleDateFormat("dd.MM.yyyy", Locale.GERMAN)
}
