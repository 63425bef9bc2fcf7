/*
 * Reads legacy profile rows from SQLite, turns each row's location name and coordinates into a
 * City, and merges those cities into the favorite-city list kept in AppPreferences as JSON.
 * mergeFavoriteCities drives the flow: it calls readProfileCities, combines the result with the
 * stored list and removes repeated names. It then writes the list back and empties the profiles
 * table. The schema is created once, and upgrades leave it untouched.
 */
package database2

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import app.core2.AppLog
import app.core2.AppPreferences
import app.models.City
import app.search2.SearchHistoryAdapter.SearchType
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

class ProfileDatabase(private val context: Context) : SQLiteOpenHelper(
    context,
    DB_NAME,
    null,
    DB_VERSION,
) {

    override fun onCreate(db: SQLiteDatabase) {
        db.execSQL(
            """
                CREATE TABLE profiles(id INTEGER PRIMARY KEY,
                title TEXT,
                location TEXT,
                brandIds TEXT,
                fuelIds TEXT,
                radius TEXT,
                locationCoordinates TEXT,
                autoCompleteCoordinates TEXT,
                notification_settings TEXT,
                services TEXT,
                web_id INTEGER UNIQUE,
                updated_at TEXT,
                electric_params TEXT,
                power_source TEXT,
                sort_mode TEXT,
                profile_type TEXT,
                hide_motorway INTEGER )
            """
        )
    }

    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) = Unit

    @Synchronized
    fun readProfileCities(): List<City> {
        val db = readableDatabase
        // Reads every column of every row; rows lacking a usable location or coordinate pair are
        // skipped one by one rather than failing the whole read.
        val cursor = db.query(
            "profiles", null, null, null,
            null, null, null, null
        )
        val cities = mutableListOf<City>()

        if (cursor != null) {
            try {
                while (cursor.moveToNext() && !cursor.isClosed) {
                    val coordinateColumnIndex = cursor.getColumnIndex("locationCoordinates")
                    if (coordinateColumnIndex < 0) continue
                    var coordinates = cursor.getString(coordinateColumnIndex)

                    // Fall back to the autocomplete coordinates when the location has none
                    if (coordinates.isNullOrEmpty() || coordinates == "0,0") {
                        val idx = cursor.getColumnIndex("autoCompleteCoordinates")
                        if (idx >= 0) {
                            coordinates = cursor.getString(idx)
                        }
                    }

                    val locationColumnIndex = cursor.getColumnIndex("location")
                    if (locationColumnIndex < 0) continue
                    var title = cursor.getString(locationColumnIndex)

                    // If the autocomplete column is also null, the row is skipped here.
                    val latLng = coordinates?.split(",") ?: continue

                    try {
                        // A pair like "48.1" with no comma splits into one element, so latLng[1]
                        // throws and only this row is logged and dropped.
                        cities.add(
                            City().apply {
                                name = title
                                lat = latLng[0].toDouble()
                                lon = latLng[1].toDouble()
                            }
                        )
                    } catch (ex: Exception) {
                        AppLog.logException(this, ex)
                    }
                }
                if (!cursor.isClosed) {
                    cursor.close()
                }
            } catch (ex: Exception) {
                AppLog.logException(this, ex)
            }
        }
        // The helper's database is closed here; mergeFavoriteCities later reopens it through
        // writableDatabase.
        db.close()
        return cities
    }

    // Adds the profile cities to the stored favorite cities, drops duplicate names and clears the profiles table
    fun mergeFavoriteCities() {
        val dbCities: List<City> = readProfileCities()
        val favoritesCities = AppPreferences.getString(
            context,
            SearchType.CitySearchFavorites
        ).let {
            // An empty stored string, or JSON that Gson parses to null, starts from an empty list.
            if (it.isNotEmpty()) {
                Gson()
                    .fromJson<MutableList<City>>(it, CityListType().type) ?: mutableListOf()
            } else mutableListOf()
        }

        // Stored favorites come first, so on a name clash the existing favorite is kept and the
        // profile city is dropped.
        favoritesCities.addAll(dbCities)

        val hashSet = HashSet<String?>()
        val names = mutableListOf<City>()

        for (city in favoritesCities) {
            // Keeps the first city per name; cities with a null name collapse to one, since a
            // HashSet holds a single null.
            if (hashSet.add(city.name)) {
                names.add(city)
            }
        }

        AppPreferences.putSerialized(
            context,
            SearchType.CitySearchFavorites,
            names
        )

        writableDatabase.delete("profiles", null, null)
    }

    /**
     * Subclassing TypeToken keeps the generic ArrayList<City> type at runtime, so Gson can build
     * City elements.
     */
    class CityListType : TypeToken<ArrayList<City>>()

    companion object {
        private const val DB_NAME = "sampleapp_profile.db"
        private const val DB_VERSION = 9
    }
}
