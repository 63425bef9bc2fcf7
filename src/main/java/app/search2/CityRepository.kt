/*
 * Loads cities from a bundled JSON asset on a background executor, sorts them by descending
 * population and posts them to the main executor, where they are stored in a companion list shared
 * by every repository instance. requestCities answers at once from that list when it is filled and
 * otherwise schedules a load. filterByName filters the shared list by case-insensitive substring,
 * or, if it is empty and no load is flagged, requests a load and calls itself again once the
 * cities arrive. The loading flag is set on the background thread and cleared by a task posted to
 * the main executor.
 */
package app.search2

import android.content.Context
import app.core2.AppLog
import app.models.City
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import executors.BackgroundExecutor
import java.util.Locale

class CityRepository(private val context: Context) {
    /**
     * True from the start of loadFromAssets until finishLoading runs; filterByName reads it so
     * that it does not start a second load.
     */
    private var loading = false

    interface CityCallback {
        fun onCitiesLoaded(results: List<City>)
    }

    // Largest cities first
    class PopulationComparator : Comparator<City> {
        /**
         * Arguments are swapped so higher populations sort first, e.g. 500000 comes before 80000.
         */
        override fun compare(city1: City, city2: City): Int = compareValues(city2.population, city1.population)
    }

    init {
        // Each new instance starts a load, unless an earlier instance already filled the shared
        // companion list.
        requestCities()
    }

    fun requestCities(callback: CityCallback? = null) {
        // Cache hit: the callback runs synchronously on the caller's thread with the shared list.
        if (cities.isNotEmpty()) {
            if (callback != null) {
                callback.onCitiesLoaded(cities)
            }
            return
        }
        BackgroundExecutor.background().execute { loadFromAssets(callback) }
    }

    private fun loadFromAssets(callback: CityCallback?) {
        loading = true
        try {
            // The whole asset is read into one string, and the reader is closed by use.
            val text = context.assets.open("german_cities.json").bufferedReader().use { it.readText() }
            // Each JSON row is parsed as a list of strings and handed as-is to the City
            // constructor.
            val rows: List<List<String>> = Gson().fromJson(text, object : TypeToken<List<List<String>>>() {}.type)
            val dto = rows.map { City(it) }
            val sortedDto = dto.sortedWith(PopulationComparator())
            // Delivery is posted to the main executor, so the shared list is written and callbacks
            // run there.
            BackgroundExecutor.main().execute { deliverCities(sortedDto, callback) }
        } catch (e: Exception) {
            // On any failure no callback is invoked, so a caller waiting for cities receives
            // nothing.
            AppLog.logException(this, e)
        } finally {
            // Runs on success and on failure, so the flag is always cleared and later calls can
            // try loading again.
            BackgroundExecutor.main().execute { finishLoading() }
        }
    }

    private fun deliverCities(dto: List<City>, callback: CityCallback?) {
        // Replaces the list for every instance, because cities lives in the companion object.
        cities = dto
        if (callback != null) {
            callback.onCitiesLoaded(dto)
        }
    }

    private fun finishLoading() {
        loading = false
    }

    fun filterByName(name: String, callback: CityCallback) {
        if (cities.isNotEmpty()) {
            val results = ArrayList<City>()
            for (city in cities) {
                val cityName = city.name.lowercase(Locale.getDefault())
                // Both sides are lowercased with the default locale, so "mün" matches "München";
                // an empty name matches every city.
                val filter = name.lowercase(Locale.getDefault())
                if (cityName.contains(filter)) {
                    results.add(city)
                }
            }
            callback.onCitiesLoaded(results)
        } else if (!loading) {
            requestCities(object : CityCallback {
                override fun onCitiesLoaded(results: List<City>) {
                    // Runs after the load has filled cities, so the retry takes the filtering
                    // branch.
                    filterByName(name, callback)
                }
            })
        }
    }

    companion object {
        /**
         * Only deliverCities assigns this, because the setter is private.
         */
        var cities: List<City> = ArrayList()
            private set
    }
}
