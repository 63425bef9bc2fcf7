/*
 * Keeps favorite ids per power source in a process-wide map that is read lazily from preferences,
 * where the fuel and electric lists are stored as JSON under separate keys. Public methods call
 * loadFavorites first, then change the map and write the affected list back; toggling and removing
 * also post the favorites to the server. Download, upload and sync each start an ApiClient request
 * unless SyncGate blocks it, and their callbacks hand the server's favorites to saveFavorites.
 */
package app.favorites

import android.content.Context
import app.api2.ApiClient
import app.core2.AppPreferences
import app.core2.AppPreferences.PreferenceKey
import app.core2.ListUtil
import enums.PowerSource
import app.sync.SyncGate
import com.google.gson.Gson

object FavoritesManager {
    /**
     * Shared cache, set either by loadFavorites on first use or by saveFavorites, which swaps in
     * the caller's map.
     */
    private lateinit var favoritesMap: HashMap<PowerSource, MutableList<String>>

    fun getFavorites(context: Context): HashMap<PowerSource, MutableList<String>> {
        loadFavorites(context)
        // Returns the cached map itself, so a caller's edits change the cache but are not written
        // to preferences.
        return favoritesMap
    }

    fun getFavoriteIds(context: Context, powerSource: PowerSource): MutableList<String> {
        loadFavorites(context)
        // A missing key yields a new list that is not put into the cache.
        return favoritesMap[powerSource] ?: ArrayList()
    }

    /**
     * Mutates the given map by adding empty fuel and electric lists where absent, then adopts that
     * same instance as the cache.
     */
    fun saveFavorites(context: Context, favorites: HashMap<PowerSource, MutableList<String>>) {
        val fuel = PowerSource.fuel
        if (favorites[fuel] == null) {
            favorites[fuel] = ArrayList()
        }
        val electric = PowerSource.electric
        if (favorites[electric] == null) {
            favorites[electric] = ArrayList()
        }

        this.favoritesMap = favorites

        // Only the fuel and electric lists are persisted; any other key stays in memory only.
        AppPreferences.putObject(context, PreferenceKey.FUEL_FAVORITES, this.favoritesMap[fuel])
        AppPreferences.putObject(context, PreferenceKey.ELECTRIC_FAVORITES, this.favoritesMap[electric])
    }

    fun mergeFavorites(context: Context, newFavoritesMap: HashMap<PowerSource, MutableList<String>>) {
        // Nothing to merge when every incoming list is empty
        if (newFavoritesMap.values.all { it.isEmpty() }) return

        loadFavorites(context)
        // After loading, the cached keys are fuel and electric, so both incoming lists are
        // replaced by merged ones.
        for (powerSource in favoritesMap.keys) {
            val newList = newFavoritesMap[powerSource] ?: ArrayList()
            val currentList = favoritesMap[powerSource] ?: ArrayList()

            // Incoming ids come first and distinct keeps first occurrences, e.g. new [a, b] with
            // current [b, c] gives [a, b, c].
            val mergeList = (newList + currentList).distinct()
            newFavoritesMap[powerSource] = mergeList.toMutableList()
        }

        saveFavorites(context, newFavoritesMap)
        if (SyncGate.shouldSync(context)) syncFavorites(context)
    }

    fun removeFavorite(context: Context, powerSource: PowerSource, id: String): Boolean {
        loadFavorites(context)
        // When the power source has no list, nothing is removed and the result is false.
        val removed = favoritesMap[powerSource]?.let { ListUtil.removeItem(it, id) } ?: false
        val storageKey = getStorageKey(powerSource)
        // The list is stored and uploaded even when the id was not found.
        AppPreferences.putObject(context, storageKey, favoritesMap[powerSource])
        uploadFavorites(context)
        return removed
    }

    /** Adds the id to the favorites of the power source, or removes it if it is there; true when it is a favorite afterwards. */
    fun toggleFavorite(context: Context, powerSource: PowerSource, id: String): Boolean {
        loadFavorites(context)
        // getOrPut puts a new empty list into the cache when none exists, so the add below is
        // kept.
        val list = favoritesMap.getOrPut(powerSource) { ArrayList() }
        if (list.contains(id)) {
            // removeFavorite itself stores the shortened list and uploads it.
            removeFavorite(context, powerSource, id)
            return false
        }
        list.add(id)
        AppPreferences.putObject(context, getStorageKey(powerSource), list)
        uploadFavorites(context)
        return true
    }

    fun downloadFavorites(context: Context) {
        if (SyncGate.isBlocked(context)) return

        val downloader = ApiClient(FavoritesDownloadCallback(context), context)
        downloader.getFavorites()
    }

    fun uploadFavorites(context: Context) {
        if (SyncGate.isBlocked(context)) return

        // The upload response is saved as the new local favorites, then push settings are
        // scheduled.
        val downloader = ApiClient(FavoritesWidgetCallback(context), context)
        downloader.postFavorites()
    }

    fun syncFavorites(context: Context) {
        if (SyncGate.isBlocked(context)) return

        val downloader = ApiClient(FavoritesRefreshCallback(context), context)
        downloader.updateFavorites()
    }

    private fun loadFavorites(context: Context) {
        // Preferences are read only once per process; later calls keep the in-memory map.
        if (!this::favoritesMap.isInitialized) {
            favoritesMap = HashMap<PowerSource, MutableList<String>>()

            val fuel = PowerSource.fuel
            val fuelJson =
                AppPreferences.getString(context, PreferenceKey.FUEL_FAVORITES)

            val fuelList: MutableList<String>
            if (fuelJson.isNotEmpty()) {
                // A null parse result falls back to an empty list.
                fuelList = Gson().fromJson<MutableList<String>>(fuelJson, FuelFavoritesType().type) ?: ArrayList()
            } else {
                fuelList = ArrayList<String>()
            }
            favoritesMap[fuel] = fuelList

            val electric = PowerSource.electric
            val electricJson =
                AppPreferences.getString(context, PreferenceKey.ELECTRIC_FAVORITES)

            val electricList: MutableList<String>
            if (electricJson.isNotEmpty()) {
                electricList = Gson().fromJson<MutableList<String>>(electricJson, ElectricFavoritesType().type) ?: ArrayList()
            } else {
                electricList = ArrayList<String>()
            }
            favoritesMap[electric] = electricList

        }
    }

    fun getStorageKey(powerSource: PowerSource): PreferenceKey {
        // The when has no else branch, so it covers every PowerSource value.
        return when (powerSource) {
            PowerSource.fuel -> PreferenceKey.FUEL_FAVORITES
            PowerSource.electric -> PreferenceKey.ELECTRIC_FAVORITES
        }
    }
}
