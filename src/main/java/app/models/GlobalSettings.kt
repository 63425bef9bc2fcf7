/*
 * Holds app-wide user settings, persisted as JSON in AppPreferences and kept in a companion-level
 * cache. get loads once from storage and then returns the same instance. save replaces the cache
 * and writes storage. update maps a key string to one field and then saves. The companion also
 * applies the stored night mode globally and tracks whether the system UI is in night mode.
 */
package app.models

import android.content.Context
import android.content.res.Configuration
import androidx.appcompat.app.AppCompatDelegate
import androidx.compose.runtime.internal.StabilityInferred
import com.google.gson.Gson
import app.core2.AppLog
import app.core2.AppPreferences
import app.core2.AppPreferences.PreferenceKey
import enums.CountryCode
import enums.MissingPriceMode
import enums.PriceDateFormat

@StabilityInferred(parameters = 0)
class GlobalSettings {
    var fuelAge: Int = 0
    var missingPrice: MissingPriceMode = MissingPriceMode.EndOfList
    var fuelCountry: CountryCode = CountryCode.DE
    var priceDateFormat: PriceDateFormat? = PriceDateFormat.Relative
    /**
     * -1 is AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM, passed unchanged to setDefaultNightMode.
     */
    var nightMode: Int = -1

    fun save(context: Context) {
        // Cache is replaced first, so get returns this instance afterwards regardless of what is
        // stored.
        cached = this
        AppPreferences.putObject(context, PreferenceKey.GLOBAL_SETTINGS, this)
    }

    fun update(
        context: Context,
        value: Any,
        firebaseKey: String
    ) {
        // Unknown keys change nothing but still trigger a save; a value of the wrong type for a
        // known key throws ClassCastException.
        when (firebaseKey) {
            "fuel_scheme" -> fuelCountry = value as CountryCode
            "dark_mode" -> nightMode = value as Int
            "priceless_search_result" -> missingPrice = value as MissingPriceMode
            "price_actuality" -> fuelAge = value as Int
            "price_date_scheme" -> priceDateFormat = (value as PriceDateFormat?) ?: PriceDateFormat.Relative
        }

        save(context)
    }

    companion object {
        private var cached: GlobalSettings? = null
        var isNightModeActive: Boolean = false

        fun get(context: Context): GlobalSettings {
            // Storage is read only while the cache is empty; later reads come from memory.
            if (cached == null) {
                var obj: GlobalSettings? = null
                try {
                    val json = AppPreferences.getString(context, PreferenceKey.GLOBAL_SETTINGS)
                    if (json.isNotEmpty()) {
                        obj = Gson().fromJson(json, GlobalSettings::class.java)
                    }
                } catch (e: Exception) {
                    AppLog.logException(AppPreferences, e)
                }
                // fall back to a fresh instance when nothing valid was stored
                if (obj == null) {
                    try {
                        obj = GlobalSettings::class.java.newInstance()
                    } catch (e: Exception) {
                        AppLog.logException(AppPreferences, e)
                    }
                }

                // Ensures a non-null cache even if both loading and reflective construction fail,
                // so the cast below succeeds.
                cached = obj ?: GlobalSettings()
            }
            return cached as GlobalSettings
        }

        fun updateDefaultNightMode(context: Context) {
            val nightMode = get(context).nightMode
            AppCompatDelegate.setDefaultNightMode(nightMode) // This will be set globally
        }

        /**
         * Returns true only when the night state differs from the previous call; since the flag
         * starts false, a first call in night mode returns true.
         */
        fun updateNightModeState(context: Context): Boolean {
            val prevState: Boolean = isNightModeActive
            isNightModeActive = ((context.resources.configuration.uiMode
                and Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES)

            return prevState != isNightModeActive
        }
    }
}
