/*
 * Holds the current search settings and stores them as one JSON string in the default preferences.
 * These cover power source, search mode, sort mode, fuel and electric filters, service ids and
 * price-alert data. The companion's get builds the shared instance once. It parses the stored
 * JSON, or on first run it creates defaults seeded from ConfigRepository's premium fuels and the
 * default fuel id and saves them at once. Callers change fields on that shared instance and must
 * call save for a change to persist.
 */
package app.models.profile

import android.content.Context
import android.content.Intent

import app.models.Route
import app.models.ElectricRoute
import app.models.FuelRoute

import app.api2.ConfigRepository

import tracking.AnalyticsTracker

import app.core2.AppPreferences

import com.google.gson.annotations.SerializedName

import enums.PowerSource
import app.core2.AppPreferences.PreferenceKey
import enums.SearchMode
import enums.SortMode

import java.util.Observable

open class SearchProfile : Observable() {

    var currentRoute: Route? = null
    var electricRoute: ElectricRoute? = null
    var fuelRoute: FuelRoute? = null
    var hideMotorway: Boolean = false
    var zoom: Float = 13f

    /**
     * The JSON key stays searchType, so changing this annotation would stop stored profiles from
     * restoring the value.
     */
    @SerializedName("searchType")
    var powerSource: PowerSource = PowerSource.fuel

    var searchMode = SearchMode.UserPosition
    var fuelParams = FuelSearchParams()
    var electricParams = ElectricSearchParams()
    var searchText = SearchText()

    // Checks whether the stored sort mode does not fit the current power source
    private fun isInvalidSortMode(): Boolean {
        if (isFuelSearch() && sortMode == SortMode.KW || isElectricSearch() && (sortMode == SortMode.Price || sortMode == SortMode.DorraFen)) {
            return true
        }
        return false
    }

    /**
     * Assigning a value that does not fit the power source replaces it: with fuel, KW becomes
     * Price; with electric, Price or DorraFen becomes KW. The check runs only on assignment, so
     * togglePowerSource leaves the stored mode unchanged until it is set again.
     */
    var sortMode: SortMode = SortMode.Distance
        set(value) {
            field = value
            if (isInvalidSortMode()) {
                field = if (powerSource == PowerSource.fuel) SortMode.Price else SortMode.KW
            }
        }

    /**
     * Takes the value sortMode has at construction, which is Distance. sortMode must stay declared
     * above this line for that to hold.
     */
    var fuelSortMode: SortMode = sortMode
    var priceAlertSettings = PriceAlertSettings()

    var services: MutableList<Int> = mutableListOf()

    fun isElectricSearch(): Boolean = powerSource == PowerSource.electric

    fun isFuelSearch(): Boolean = powerSource == PowerSource.fuel

    fun save(context: Context) {
        AppPreferences.putString(context, PreferenceKey.SEARCH_PROFILE, AnalyticsTracker().toJson(this))
    }

    fun togglePowerSource() {
        powerSource = if (isElectricSearch()) PowerSource.fuel else PowerSource.electric
    }

    companion object {

        private lateinit var current: SearchProfile

        fun checkIntentForOpenFavorites(context: Context, intent: Intent) {
            if (intent.hasExtra("open_favorites")) {
                val searchProfile = get(context)
                searchProfile.searchMode = SearchMode.Favorites
                searchProfile.save(context)
                // Removing the extra means a given intent switches the mode to favorites only
                // once.
                intent.removeExtra("open_favorites")
            }
        }

        operator fun get(context: Context): SearchProfile {
            if (!Companion::current.isInitialized) {
                val name = AppPreferences.getString(context, PreferenceKey.SEARCH_PROFILE)
                current = AnalyticsTracker().fromJson(name, SearchProfile::class.java) ?: SearchProfile().apply {
                        fuelParams.premiumFuels.diesel.addAll(ConfigRepository.getPremiumFuels(context).diesel)
                        fuelParams.premiumFuels.`super`.addAll(ConfigRepository.getPremiumFuels(context).`super`)
                        fuelParams.fuel = DefaultFuelUtil.getId(context)
                        save(context)
                    }
            }
            return current
        }

        fun getFcmToken(context: Context): String = get(context).priceAlertSettings.appToken

        fun saveFcmToken(context: Context, appToken: String) {
            val profile = get(context)
            profile.priceAlertSettings.appToken = appToken
            profile.save(context)
        }
    }
}
