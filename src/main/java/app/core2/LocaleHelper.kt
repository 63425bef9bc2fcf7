package app.core2

import java.util.Locale

/** The locale used for formatting dates: the device's current locale. */
object LocaleHelper {

    val locale: Locale
        @JvmName("locale") get() = getCurrentLocale()

    fun getLocale(): Locale = getCurrentLocale()

    /** Android keeps the default locale in step with the system configuration. */
    fun getCurrentLocale(): Locale = Locale.getDefault()
}
