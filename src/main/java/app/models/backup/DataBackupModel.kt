/*
 * Takes a snapshot of stored user data on construction: cars, global settings, city history and
 * bookmarks, saved routes, tariff and vehicle choice, station favorites and price-alert settings.
 * toJson turns this snapshot into JSON. store writes a model back through an ImportDataActivity.
 * Cars, settings and lists are saved as given. Favorites, station ids and tariffs are combined
 * with what is already stored. A differing vehicle choice goes to a dialog.
 */
package app.models.backup

import android.content.Context
import androidx.compose.runtime.internal.StabilityInferred
import app.backup.ImportDataActivity
import app.core2.AppPreferences
import app.favorites.FavoritesManager
import app.models.Car
import app.models.City
import app.models.FuelRoute
import app.models.GlobalSettings
import app.models.profile.PriceAlertSettings
import app.models.profile.RouteProfile
import app.models.profile.SearchProfile
import com.google.gson.Gson
import database.ConsumptionDatabase
import com.google.gson.reflect.TypeToken
import enums.PowerSource
import enums.SearchMode
import app.search2.SearchHistoryAdapter.SearchType

@StabilityInferred(parameters = 0)
class DataBackupModel(context: Context) {
    var cars: List<Car>?
    var settings: GlobalSettings?
    var lastSearches: List<City>?
    var bookmarkedSearches: List<City>?
    var bookmarkedRoutes: List<FuelRoute>?
    var selectedTariffIds: MutableList<String>? = null
    var selectedVehicleId: String? = null
    var fuelFavorites: MutableList<String>? = null
    var electricFavorites: MutableList<String>? = null
    var priceAlert: PriceAlertSettings? = null
    /**
     * Empty after construction, so the favorites conversion in store only has entries if this list
     * is filled before store runs.
     */
    var profiles: MutableList<BackupSearchProfile>?

    init {
        cars = ConsumptionDatabase(context).loadCars()
        settings = GlobalSettings.get(context)
        lastSearches = Gson().fromJson<List<City>>(
            AppPreferences.getString(context, SearchType.CitySearchHistory),
            object : TypeToken<ArrayList<City>>() {}.type
        )
        bookmarkedSearches = Gson().fromJson<List<City>>(
            AppPreferences.getString(context, SearchType.CitySearchFavorites),
            object : TypeToken<ArrayList<City>>() {}.type
        )
        bookmarkedRoutes = RouteProfile.get(context).savedRoutes
        selectedTariffIds = SearchProfile.get(context).electricParams.selectedTariffIds
        selectedVehicleId = SearchProfile.get(context).electricParams.selectedVehicle
        fuelFavorites = FavoritesManager.getFavoriteIds(context, PowerSource.fuel)
        electricFavorites =
            FavoritesManager.getFavoriteIds(context, PowerSource.electric)
        priceAlert = SearchProfile.get(context).priceAlertSettings
        profiles = ArrayList()
    }

    fun store(activity: ImportDataActivity) {
        // The conversion block runs only when profiles is non-null. It first makes sure
        // fuelFavorites, electricFavorites and priceAlert exist, so the safe-call additions below
        // are not silently dropped.
        profiles?.let { profiles ->
            if (this.fuelFavorites == null) {
                this.fuelFavorites = ArrayList()
            }
            if (this.electricFavorites == null) {
                this.electricFavorites = ArrayList()
            }
            if (this.priceAlert == null) {
                this.priceAlert = PriceAlertSettings()
            }
            // Only Favorites-mode profiles are converted. Each profile's stations join the fuel or
            // electric favorites according to its search type, and a profile that is neither adds
            // none.
            this.profiles?.filter { it.searchMode == SearchMode.Favorites }?.forEach { profile ->
                val stations = profile.stations ?: ArrayList()
                if (profile.isFuelSearch()) {
                    this.fuelFavorites?.addAll(stations)
                } else if (profile.isElectricSearch()) {
                    this.electricFavorites?.addAll(stations)
                }
                // put stations and limits in the new format
                if (profile.isProfilePushActive) {
                    // add price thresholds for fuels that have no limit yet
                    profile.fuelIdsToPriceThreshold?.forEach { entry ->
                        if (entry.threshold > 0 && entry.fuelId > 0 && priceAlert?.limits?.containsKey(
                                entry.fuelId
                            ) == false && priceAlert?.limits != null
                        ) {
                            priceAlert?.limits?.put(entry.fuelId, entry.threshold)
                        }
                    }
                    // Push is enabled for any push-active profile, even when no threshold was
                    // added.
                    priceAlert?.isPushEnabled = true
                }
            }
        }
        // Price-alert stations become the fuel favorites only, including those just taken from
        // profiles; electric favorites are left out.
        priceAlert?.stationIds = fuelFavorites ?: ArrayList()
        // A null cars list skips the database write.
        cars?.let {
            ConsumptionDatabase(activity).saveCars(it)
        }
        settings?.save(activity)
        AppPreferences.putSerialized(activity, SearchType.CitySearchHistory, this.lastSearches)
        AppPreferences.putSerialized(activity, SearchType.CitySearchFavorites, this.bookmarkedSearches)
        // A null route list is stored as an empty list.
        RouteProfile.get(activity)
            .setList(activity, this.bookmarkedRoutes ?: ArrayList())
        // store fuel and electric station favorites
        val storeFavorites: HashMap<PowerSource, MutableList<String>> =
            hashMapOf<PowerSource, MutableList<String>>().apply {
                // Both power sources are always present in the map, with an empty list when the
                // backup had none.
                this[PowerSource.fuel] = this@DataBackupModel.fuelFavorites ?: ArrayList()
                this[PowerSource.electric] = this@DataBackupModel.electricFavorites ?: ArrayList()
            }
        FavoritesManager.mergeFavorites(activity, storeFavorites)
        // SearchProfile: selected tariffs and push code
        val searchProfile = SearchProfile.get(activity)
        // The push flag is taken from the backup, or false when it has no price alert, and
        // replaces the current setting.
        searchProfile.priceAlertSettings.isPushEnabled = this.priceAlert?.isPushEnabled ?: false
        // Station ids are joined with the existing ones first and duplicates dropped: [a, b] plus
        // [b, c] gives [a, b, c].
        searchProfile.priceAlertSettings.stationIds =
            (searchProfile.priceAlertSettings.stationIds + (this.priceAlert?.stationIds
                ?: ArrayList()))
                .distinct().toList()
        // Tariffs are appended only when absent, so existing selections stay and none are removed.
        this.selectedTariffIds?.forEach { tariffId ->
            if (!searchProfile.electricParams.selectedTariffIds.contains(tariffId))
                searchProfile.electricParams.selectedTariffIds.add(tariffId)
        }
        // When both sides name different vehicles, the local one is kept and the activity gets the
        // backup's id for its dialog. With no local vehicle, the backup's is adopted. Otherwise
        // nothing changes.
        if (searchProfile.electricParams.selectedVehicle != null && this.selectedVehicleId != null &&
            searchProfile.electricParams.selectedVehicle != this.selectedVehicleId
        ) {
            this.selectedVehicleId?.let { activity.showNewVehicleDialog(it) }
        } else if (searchProfile.electricParams.selectedVehicle == null && this.selectedVehicleId != null) {
            searchProfile.electricParams.selectedVehicle = this.selectedVehicleId
        }
        // Each backup limit overwrites the stored limit for the same fuel; fuels set only locally
        // keep their limits.
        this.priceAlert?.limits?.forEach { (fuelType, priceLimit) ->
            searchProfile.priceAlertSettings.limits[fuelType] = priceLimit
        }
        // Saved once, after all the changes above have been made to the loaded search profile.
        searchProfile.save(activity)
    }

    /**
     * Serializes every field of this model with a default Gson instance.
     */
    fun toJson(): String {
        return Gson().toJson(this)
    }
}
