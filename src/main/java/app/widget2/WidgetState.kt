/*
 * Holds one app widget's size-derived values, its location and its search mode, and persists the
 * last two in private shared preferences. The init block reads the widget's minimum width and
 * height from the AppWidgetManager options; rowCount and widgetMode are derived from them.
 * Assigning location writes its latitude and longitude as JSON, and lastKnownLocation reads that
 * JSON back when no location is held. Search modes are stored per widget id through the companion
 * functions, and searchProfile applies the stored mode to a copy of the app's profile.
 */
package app.widget2

import android.appwidget.AppWidgetManager
import android.content.Context
import android.location.Location
import android.text.TextUtils
import app.models.profile.SearchProfile
import com.google.android.gms.maps.model.LatLng
import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import app.core2.AppLog
import enums.SearchMode
import enums.SortMode

/**
 * Stores the state (search mode, location) of an app widget
 */
class WidgetState(
    val context: Context,
    val appWidgetManager: AppWidgetManager,
    var appWidgetId: Int
) {

    /**
     * Gson serializes this wrapper, so the stored value is a JSON object holding the search mode.
     */
    private class PersistedSearchMode(
        val searchMode: SearchMode
    )

    val minWidth: Int
    val minHeight: Int
    val rowCount: Int
    /**
     * The setter persists every non-null assignment, including those made through
     * lastKnownLocation and loadCachedLocation.
     */
    var location: Location? = null
        set(location) {
            field = location
            saveLocation()
        }

    constructor(context: Context, appWidgetId: Int) : this(
        context,
        AppWidgetManager.getInstance(context),
        appWidgetId
    )

    init {
        val options = appWidgetManager.getAppWidgetOptions(appWidgetId)
        minWidth = options.getInt(AppWidgetManager.OPTION_APPWIDGET_MIN_WIDTH)
        minHeight = options.getInt(AppWidgetManager.OPTION_APPWIDGET_MIN_HEIGHT)
        // Integer division, then a cap: a minimum height of 120 gives 120 / 46 = 2 rows, while 300
        // gives 6, which is capped to 4.
        rowCount = Math.min(minHeight / 46, MAX_ITEMS)
    }

    fun saveLocation() {
        if (location != null) {
            // Only the latitude and longitude are stored. The provider, accuracy and time of the
            // fix are not kept.
            val prefs = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE)
            val editor = prefs.edit()
            val gson = Gson()
            val json = gson.toJson(
                LatLng(
                    location!!.latitude,
                    location!!.longitude
                )
            )
            editor.putString(CACHED_LOCATION, json)
            editor.apply()
        }
    }

    /** The last position the widget got, also after a restart; null before its first fix. */
    var lastKnownLocation: Location?
        get() = location ?: loadCachedLocation()
        set(value) {
            location = value
        }

    fun getStringOrEmpty(resId: Int): String {
        var text: String? = null
        val resources = context.resources
        if (resources != null) {
            text = resources.getString(resId)
        }
        return text ?: ""
    }

    val widgetMode: WidgetMode
        get() {
            // A minimum width of 180 gives Search, while 110 gives Recommendation.
            return if (minWidth >= SEARCH_MIN_WIDTH) {
                WidgetMode.Search
            } else {
                WidgetMode.Recommendation
            }
        }

    val searchMode: SearchMode
        get() {
            return loadSearchMode(
                context,
                appWidgetId
            )
        }

    val searchProfile: SearchProfile
        get() {
            // A copy of the app's profile: the widget's mode reaches neither the app's own search
            // nor the other widgets updating at the same time.
            val profile = Gson().fromJson(Gson().toJson(SearchProfile.get(context)), SearchProfile::class.java)
            profile.searchMode = searchMode
            // Favorites are sorted by price, and every other search mode by distance.
            profile.sortMode =
                if ((profile.searchMode == SearchMode.Favorites)) SortMode.Price else SortMode.Distance
            return profile
        }

    fun loadCachedLocation(): Location? {
        // The empty default means nothing is cached yet. The method then returns the current
        // location, which is null when called from lastKnownLocation.
        val json = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE)
            .getString(CACHED_LOCATION, "")
        if (!TextUtils.isEmpty(json)) {
            try {
                val cachedLatLng: LatLng = Gson().fromJson<LatLng>(
                    json,
                    LatLng::class.java
                )
                // The restored Location has the provider "cache" and only latitude and longitude.
                // Because it is kept in location, later reads skip the preferences.
                location = Location("cache")
                location!!.latitude = cachedLatLng.latitude
                location!!.longitude = cachedLatLng.longitude
                saveLocation()
            } catch (ex: JsonSyntaxException) {
                // Unparsable JSON is logged and leaves location unchanged.
                AppLog.logException(this, ex)
            }
        }
        return location
    }

    enum class WidgetMode {
        Search,
        Recommendation
    }

    companion object {
        private const val PREFERENCES_NAME = "de.valvirel.mehr_tanken.widget.SearchWidget"
        private const val CACHED_LOCATION = "cached_location"
        private const val SEARCH_MIN_WIDTH = 150
        private const val MAX_ITEMS = 4

        fun clearSearchMode(context: Context, appWidgetId: Int) {
            val prefs = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE)
            val editor = prefs.edit()
            // Removes only this widget's search mode key. The cached location key has no widget id
            // and so stays for every widget.
            editor.remove("appwidget_$appWidgetId")
            editor.apply()
        }

        fun loadSearchMode(context: Context, appWidgetId: Int): SearchMode {
            var json = ""
            try {
                // An invalid widget id skips the lookup and falls through to the Location default.
                if (appWidgetId != AppWidgetManager.INVALID_APPWIDGET_ID) {
                    val prefs =
                        context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE)
                    json = prefs.getString("appwidget_$appWidgetId", null) ?: ""
                }
                if (!TextUtils.isEmpty(json)) {
                    val profile: PersistedSearchMode =
                        Gson().fromJson(json, PersistedSearchMode::class.java)
                    return profile.searchMode
                }
            } catch (ex: JsonSyntaxException) {
                AppLog.error(
                    WidgetState::class.java,
                    "********COULD NOT DESERIALIZE WIDGET PROFILE******"
                )
                AppLog.error(
                    WidgetState::class.java,
                    "json: $json"
                )
                AppLog.logException(
                    WidgetState::class.java,
                    ex
                )
            } catch (ex: ClassCastException) {
                AppLog.logException(
                    WidgetState::class.java,
                    ex
                )
            }
            // A missing key, an invalid id and a parse failure all end here with
            // SearchMode.Location.
            return SearchMode.Location
        }

        fun saveSearchMode(
            context: Context,
            appWidgetId: Int,
            searchMode: SearchMode
        ) {
            val prefs = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE)
            val editor = prefs.edit()
            val persistedProfile =
                PersistedSearchMode(
                    searchMode
                )
            val gson = Gson()
            // Overwrites any earlier mode for the same widget id under the key that loadSearchMode
            // reads.
            editor.putString(
                "appwidget_$appWidgetId",
                gson.toJson(persistedProfile)
            )
            editor.apply()
        }
    }
}
