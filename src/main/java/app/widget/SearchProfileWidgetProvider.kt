/*
 * Redraws home-screen widgets from system update callbacks and from their own refresh broadcasts.
 * Every redraw goes through WidgetActions.updateWidget, which decides whether a position is needed
 * and permitted. It then either draws at once, for the favorites cases, or asks
 * FusedLocationSource for one fix and passes it to applyLocationAndFetch, which puts coordinates
 * on the SearchSettings and starts a station request. The request's callback sorts and trims
 * stations or reads the recommendation, and every path ends in pushViews or showErrorWidget
 * handing RemoteViews to AppWidgetManager. The error layout's tap sends
 * "widgetRefreshClicked;<id>" back into onReceive, and per-widget data such as the last known
 * location lives in WidgetState.
 */
package app.widget

import app.analytics.AnalyticsHelper
import app.analytics.EventParam
import android.Manifest
import android.app.PendingIntent
import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProvider
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.location.Location
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.RemoteViews
import com.google.gson.Gson
import androidx.core.content.ContextCompat
import app.api2.ApiClient
import app.api2.DownloadCallback
import app.activities.start.StartActivity
import app.models.IdNamePair
import app.models.api.GetStationsResponse
import app.models.api.Recommendation
import app.models.api.SearchSettings
import app.models.profile.DefaultFuelUtil
import app.models.profile.SearchProfile
import app.models.station.Station
import de.ralvatia.R
import app.location.FusedLocationSource
import app.location.LocationListener
import app.core2.AppLog
import enums.PowerSource
import enums.SearchMode
import enums.SortMode
import org.joda.time.DateTime
import sorting.StationComparators
import app.widget2.WidgetState
import java.util.Collections
import java.util.Locale

/**
 * Custom widget broadcasts carry the widget id inside the action string, and the helpers below
 * split it back out, so the encoding in createBroadcastIntent and the parsing here must stay in
 * step.
 */
open class SearchProfileWidgetProvider : AppWidgetProvider() {

    // widget actions have the form "<action>;<widgetId>"
    fun extractAction(action: String): String {
        // Requires a ';' in the action: without one, indexOf gives -1 and substring throws, which
        // is why onReceive calls this only after isWidgetAction has passed. Example:
        // "widgetRefreshClicked;7" gives "widgetRefreshClicked".
        return action.substring(0, action.indexOf(';'))
    }

    /**
     * Takes everything after the first ';' as the id and uses -1 as the "no id" marker. Examples:
     * "widgetRefreshClicked;7" gives 7, while "x;", "x;abc" and "a;b;3" give -1. Because -1 is the
     * marker, an action ending in ";-1" counts as having no id.
     */
    fun parseWidgetId(action: String): Int {
        var widgetId = -1
        try {
            val separatorIndex = action.indexOf(';')
            if (separatorIndex == -1 || action.length <= (separatorIndex + 1)) {
                return -1
            }
            val parsed = action.substring(separatorIndex + 1).toIntOrNull()
            if (parsed != null) {
                widgetId = parsed
            }
        } catch (ex: NumberFormatException) {
            AppLog.logException(SearchProfileWidgetProvider::class.java, ex)
        }

        return widgetId
    }

    fun hasWidgetSeparator(action: String): Boolean {
        return action.contains(";")
    }

    /**
     * A null action makes TextUtils.isEmpty return true, so the check stops there and the !! calls
     * are never reached with null.
     */
    fun isWidgetAction(intent: Intent): Boolean {
        intent.action.let { action ->
            return !TextUtils.isEmpty(action) && hasWidgetSeparator(action!!) && hasWidgetId(action!!)
        }
    }

    fun hasWidgetId(action: String): Boolean {
        return parseWidgetId(action) != -1
    }

    /**
     * Builds WidgetState from the context and id alone, without a manager. Any exception is logged
     * here instead of escaping the broadcast receiver.
     */
    fun refreshWidget(context: Context, widgetId: Int) {
        try {
            WidgetActions.updateWidget(WidgetState(context, widgetId))
        } catch (ex: Exception) {
            AppLog.logException(SearchProfileWidgetProvider::class.java, ex)
        }

    }

    /**
     * Size or option changes trigger a full redraw. Unlike refreshWidget, exceptions thrown here
     * are not caught.
     */
    override fun onAppWidgetOptionsChanged(context: Context, appWidgetManager: AppWidgetManager, appWidgetId: Int, newOptions: Bundle) {
        super.onAppWidgetOptionsChanged(context, appWidgetManager, appWidgetId, newOptions)
        WidgetActions.updateWidget(WidgetState(context, appWidgetManager, appWidgetId))
    }

    /**
     * Drops the stored search mode for every removed widget id, so a later widget that reuses the
     * id does not inherit it.
     */
    override fun onDeleted(context: Context, appWidgetIds: IntArray) {
        for (widgetId in appWidgetIds) {
            WidgetState.clearSearchMode(context, widgetId)
        }
    }

    // handles the refresh action of a widget
    override fun onReceive(context: Context, intent: Intent) {
        // super.onReceive must run first so the standard widget broadcasts still reach onUpdate,
        // onDeleted and onAppWidgetOptionsChanged; only the custom "<action>;<id>" broadcasts
        // continue past the check below.
        super.onReceive(context, intent)
        if (!isWidgetAction(intent)) {
            return
        }

        AppLog.info(SearchProfileWidgetProvider::class.java, intent.action!!)

        val action = extractAction(intent.action!!)
        val widgetId = parseWidgetId(intent.action!!)
        // Only the refresh action is acted on; any other custom action with a valid id is logged
        // and ignored.
        if ("widgetRefreshClicked" == action) {
            refreshWidget(context, widgetId)
        }
    }

    override fun onUpdate(context: Context, appWidgetManager: AppWidgetManager, appWidgetIds: IntArray) {
        AppLog.debug(this, "::onUpdate")
        // Each id gets its own WidgetState and its own asynchronous location and fetch chain, so
        // widgets finish independently and in no fixed order.
        for (widgetId in appWidgetIds) {
            WidgetActions.updateWidget(WidgetState(context, appWidgetManager, widgetId))
        }
        super.onUpdate(context, appWidgetManager, appWidgetIds)
    }

    override fun onDisabled(context: Context) {}
    override fun onEnabled(context: Context) {}

    companion object WidgetActions {

        fun updateWidget(data: WidgetState) {
            val params = SearchSettings(data.context, data.searchProfile)

            // Favorites widgets in recommendation mode, and favorites widgets with no saved
            // stations, render without a position, so they skip the permission check. Every other
            // widget needs at least one of fine or coarse location, and the error is shown only
            // when both are denied.
            val needsNoPosition = data.searchMode == SearchMode.Favorites &&
                    (data.widgetMode == WidgetState.WidgetMode.Recommendation || params.stations.isEmpty())
            if (!needsNoPosition && ContextCompat.checkSelfPermission(data.context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
                    ContextCompat.checkSelfPermission(data.context, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                showErrorWidget(data, Exception("Could not determine position"), data.getStringOrEmpty(R.string.widget_no_position))
                return
            }

            try {
                val searchMode = data.searchMode
                // These first two branches are the same cases as needsNoPosition. The null
                // recommendation never reaches the teaser branch, because buildRecommendationViews
                // checks favorites mode before it reads the recommendation.
                if (searchMode == SearchMode.Favorites && data.widgetMode == WidgetState.WidgetMode.Recommendation) {
                    pushViews(data, buildRecommendationViews(data, null))
                } else if (searchMode == SearchMode.Favorites && params.stations.isEmpty()) {
                    // An empty list makes buildStationListViews show the "no results" text instead
                    // of the list.
                    pushViews(data, buildStationListViews(data, ArrayList<Station>()))
                } else {
                    // Waits for one location result and stops the source after either callback.
                    // onError passes null, so applyLocationAndFetch falls back to the stored
                    // location or to price sorting.
                    val locationSource = FusedLocationSource(data.context)
                    locationSource.addSingleCallback(object : LocationListener {
                        override fun onError(ex: Exception) {
                            applyLocationAndFetch(null, data, params)
                            locationSource.stop()
                        }

                        override fun onLocation(loc: Location) {
                            applyLocationAndFetch(loc, data, params)
                            locationSource.stop()
                        }
                    })
                    locationSource.start()
                }
            } catch (ex: Exception) {
                showErrorWidget(data, ex, data.getStringOrEmpty(R.string.widget_position_error))
            }
        }

        fun createConfigurePendingIntent(data: WidgetState): PendingIntent {
            val intent = Intent(data.context, SearchProfileWidgetConfigureActivity::class.java)
            intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, data.appWidgetId)
            val uri = Uri.withAppendedPath(Uri.parse("widget://widget/id/"), data.appWidgetId.toString())
            intent.data = uri
            return PendingIntent.getActivity(data.context, 0, intent, PendingIntent.FLAG_IMMUTABLE)
        }

        /**
         * Below Android 12 this returns FLAG_UPDATE_CURRENT. From Android 12 on it returns
         * FLAG_MUTABLE alone, replacing FLAG_UPDATE_CURRENT rather than adding to it.
         */
        fun getPendingIntentFlags(): Int {
            var flag = PendingIntent.FLAG_UPDATE_CURRENT
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                flag = PendingIntent.FLAG_MUTABLE
            }
            return flag
        }

        /**
         * The intent and request code are the same for every widget, so all widgets share one
         * PendingIntent that opens StartActivity.
         */
        fun createStartActivityIntent(data: WidgetState): PendingIntent {
            val intent = Intent(data.context, StartActivity::class.java)
            return PendingIntent.getActivity(data.context, 0, intent, getPendingIntentFlags())
        }

        /**
         * The widget id goes into the action, for example "widgetRefreshClicked;5". This makes
         * each widget's broadcast distinct and lets parseWidgetId recover the id in onReceive.
         */
        fun createBroadcastIntent(data: WidgetState, action: String): PendingIntent {
            val intent = Intent(data.context, SearchProfileWidgetProvider::class.java)
            intent.action = action + ";" + data.appWidgetId
            return PendingIntent.getBroadcast(data.context, 0, intent, getPendingIntentFlags())
        }

        /**
         * Picks the text in this order: a non-fuel power source gives the electric notice,
         * favorites mode gives the favorites notice, a recommendation with a body gives its teaser
         * and icon, and any other case gives "not available". The views are returned even after an
         * error was shown.
         */
        fun buildRecommendationViews(data: WidgetState, recommendation: Recommendation?): RemoteViews {
            val views = RemoteViews(data.context.packageName, R.layout.fuel_recommendation_widget)
            try {
                if (data.searchProfile.powerSource != PowerSource.fuel) {
                    views.setViewVisibility(R.id.background_green, View.VISIBLE)
                    views.setTextViewText(R.id.teaser_text, data.context.getString(R.string.not_available_for_electric))
                    views.setViewVisibility(R.id.flizzi_recommends, View.GONE)
                } else {
                    views.setViewVisibility(R.id.background_green, View.GONE)
                    if (data.searchProfile.searchMode == SearchMode.Favorites) {
                        views.setTextViewText(R.id.flizzi_recommends, "")
                        views.setViewVisibility(R.id.flizzi_recommends, View.GONE)
                        views.setTextViewText(R.id.teaser_text, data.context.getString(R.string.not_available_for_favorites))
                    } else if (recommendation?.body != null) {
                        views.setTextViewText(R.id.flizzi_recommends, data.getStringOrEmpty(R.string.flizzi_recommendation))
                        views.setViewVisibility(R.id.flizzi_recommends, View.VISIBLE)
                        views.setTextViewText(R.id.teaser_text, recommendation.teaser)
                        views.setImageViewResource(R.id.flizzi_icon, recommendation.icon())
                    } else {
                        views.setTextViewText(R.id.flizzi_recommends, "")
                        views.setViewVisibility(R.id.flizzi_recommends, View.GONE)
                        views.setTextViewText(R.id.teaser_text, data.context.getString(R.string.recommendation_not_available))
                    }
                }
            } catch (ex: java.lang.Exception) {
                showErrorWidget(data, ex, data.getStringOrEmpty(R.string.widget_recommendation_error))
            }

            return views
        }

        /**
         * The callback chooses its output by widgetMode. Recommendation widgets render
         * result.recommendation, and search widgets render the sorted, trimmed station list. After
         * either one is drawn, the analytics event for that widget type is logged.
         */
        fun createStationsFetcher(data: WidgetState): ApiClient<GetStationsResponse> {
            return ApiClient<GetStationsResponse>(object : DownloadCallback<GetStationsResponse> {
                override fun onDownloaded(result: GetStationsResponse) {
                    try {
                        val profile = data.searchProfile
                        val kind = data.widgetMode
                        val eventName = when (kind) {
                            WidgetState.WidgetMode.Recommendation -> {
                                pushViews(data, buildRecommendationViews(data, result.recommendation))
                                "recommendation_widget"
                            }
                            WidgetState.WidgetMode.Search -> {
                                val sortMode = profile.sortMode
                                // Distances are filled in before sorting, so a distance-based
                                // comparator sees the computed values rather than zeros.
                                applyDistanceData(result)
                                // Sorts the response's own list in place, which assumes
                                // getStations returns a mutable list.
                                Collections.sort((result.getStations() as MutableList<Station>), StationComparators.forSortMode(sortMode))

                                // take() limits the sorted list to data.rowCount entries; a list
                                // shorter than that is kept whole.
                                val stations = (result.getStations() as MutableList<Station>).take(data.rowCount)
                                pushViews(data, buildStationListViews(data, stations))
                                "station_list_widget"
                            }
                        }
                        logFirebaseEvent(eventName, profile, data)
                    } catch (ex: java.lang.Exception) {
                        // With an empty message, the error text is only a space followed by the
                        // tap-to-refresh prompt.
                        showErrorWidget(data, ex, "")
                    }
                }

                // stations without a distance get it from the widget's location
                fun applyDistanceData(response: GetStationsResponse) {
                    // Skips the fill-in when there is no stored location or its longitude is
                    // exactly 0.0. Only stations whose distance is exactly 0.0 are changed.
                    val location = data.location ?: return
                    if (location.longitude == 0.0) {
                        return
                    }

                    for (station in (response.getStations() as MutableList<Station>).filter { station -> station.distance == 0.0 }) {
                        station.setDistanceData(data.location)
                    }
                }

                // The status code is not shown; every server failure gives the same message.
                override fun onFailed(ex: java.lang.Exception, statusCode: Int) {
                    showErrorWidget(data, ex, data.getStringOrEmpty(R.string.widget_could_not_get_data_from_server))
                }
            }, data.context)
        }

        /**
         * The no-results text is always set and is hidden only when stations exist. The list
         * itself is filled through SearchProfileWidgetService using the stations serialised into
         * the adapter intent.
         */
        fun buildStationListViews(data: WidgetState, stations: List<Station>): RemoteViews {
            val views = RemoteViews(data.context.packageName, R.layout.search_profile_widget)
            try {
                views.setOnClickPendingIntent(R.id.settings_button, createConfigurePendingIntent(data))
                val isElectric: Boolean = data.searchProfile.powerSource == PowerSource.electric
                views.setViewVisibility(R.id.background_green, if (isElectric) View.VISIBLE else View.GONE)
                val isSet = stations.isNotEmpty()
                views.setTextViewText(R.id.appwidget_info_text, data.getStringOrEmpty(if (data.searchProfile.powerSource == PowerSource.fuel) R.string.error_no_results_fuel else R.string.error_no_results_electric))
                views.setViewVisibility(R.id.appwidget_info_text, if (isSet) View.GONE else View.VISIBLE)
                views.setViewVisibility(R.id.appwidget_listview, if (isSet) View.VISIBLE else View.GONE)
                views.setRemoteAdapter(R.id.appwidget_listview, createStationsAdapterIntent(data, stations))
                views.setPendingIntentTemplate(R.id.appwidget_listview, createStartActivityIntent(data))
            } catch (e: Exception) {
                showErrorWidget(data, e, data.getStringOrEmpty(R.string.could_not_get_stations))
            }

            return views
        }

        /**
         * Stations go in as Gson JSON under "customExtras", and plug types under "customInfo". The
         * intent's own URI form is then set as its data, because Intent.filterEquals ignores
         * extras, and without this, intents with different stations would count as equal.
         */
        fun createStationsAdapterIntent(data: WidgetState, stations: List<Station>?): Intent {
            val intent = Intent(data.context, SearchProfileWidgetService::class.java)
            intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, data.appWidgetId)
            if (stations != null) {
                intent.putExtra("customExtras", Gson().toJson(stations))
            }

            intent.putExtra("customInfo", Gson().toJson(data.searchProfile.electricParams.plugtypes))
            intent.data = Uri.parse(intent.toUri(Intent.URI_INTENT_SCHEME))
            return intent
        }

        /**
         * Builds a page bundle with the event name and the lower-cased power source. It adds a
         * fuel_type parameter only when a default fuel exists. Any failure is logged so that
         * analytics cannot break a redraw.
         */
        fun logFirebaseEvent(eventName: String, profile: SearchProfile, data: WidgetState) {
            try {
                val bundle = AnalyticsHelper.createPageBundle(eventName)
                bundle.putString("power_source", profile.powerSource.toString().lowercase(Locale.getDefault()))
                val fuel: IdNamePair? = DefaultFuelUtil.getFuel(data.context)
                val param = if (fuel != null) EventParam("fuel_type", fuel.uiName) else null
                AnalyticsHelper.logEventIfChanged(data.context, bundle, EventParam.create("refresh"), param)
            } catch (ex: Exception) {
                AppLog.logException(SearchProfileWidgetProvider::class.java.toString() + "::logFirebase", ex)
            }
        }

        /**
         * Shows the message, then a space, then the tap prompt. The time includes seconds, unlike
         * pushViews. Tapping anywhere on the error layout sends the refresh broadcast for this
         * widget.
         */
        fun showErrorWidget(data: WidgetState, ex: Exception, message: String) {
            try {
                val text = message + " " + data.getStringOrEmpty(R.string.please_tap_to_refresh)
                AppLog.logException(SearchProfileWidgetProvider::class.java, ex)
                val views = RemoteViews(data.context.packageName, R.layout.widget_error)
                views.setTextViewText(R.id.fetch_date, DateTime.now().toString("dd.M, H:mm:ss"))
                views.setTextViewText(R.id.error, text)
                views.setOnClickPendingIntent(R.id.widget_error, createBroadcastIntent(data, "widgetRefreshClicked"))
                data.appWidgetManager.updateAppWidget(data.appWidgetId, views)
            } catch (ex2: Exception) {
                // A failure while drawing the error layout is logged as a fixed, generic
                // exception, and the stack trace of the real cause is printed.
                AppLog.logException(SearchProfileWidgetProvider::class.java, Exception("Widget Error Error!"))
                ex2.printStackTrace()
            }
        }

        /**
         * Tries positions in this order: the fresh fix, then the stored last location, then, for
         * list widgets only, a search sorted by price with no coordinates. Recommendation widgets
         * with no position get the error layout. Example: a fix at (0.0, 8.4) is rejected by the
         * latitude check and falls through to the stored location.
         */
        fun applyLocationAndFetch(loc: Location?, data: WidgetState, params: SearchSettings) {
            try {
                var current: Location
                // List widgets never ask for a recommendation; only recommendation widgets set
                // onlyRecommendation.
                params.onlyRecommendation = data.widgetMode == WidgetState.WidgetMode.Recommendation
                if (!params.onlyRecommendation) {
                    params.withRecommendation = false
                }

                val needRecommendation = params.onlyRecommendation
                if (loc != null && loc.latitude != 0.0) {
                    current = loc
                    // Only a fix that passes the latitude check is stored, so a later failed
                    // location lookup can reuse it.
                    data.lastKnownLocation = current

                    params.setUserLatLon(loc)
                    createStationsFetcher(data).getStations(params)
                    return
                }

                val lastLocation = data.lastKnownLocation
                // The fallback position is used unless both coordinates are 0, as in SearchText.
                if (lastLocation != null && (lastLocation.latitude != 0.0 || lastLocation.longitude != 0.0)) {
                    params.setUserLatLon(lastLocation)
                    createStationsFetcher(data).getStations(params)
                } else if (!needRecommendation) {
                    // With no position, distance sorting has nothing to measure from, so the
                    // profile inside params is switched to price sorting before the request.
                    params.profile.sortMode = SortMode.Price
                    createStationsFetcher(data).getStations(params)
                } else {
                    showErrorWidget(data, Exception("Could not determine position"), data.getStringOrEmpty(R.string.widget_no_position))
                }
            } catch (ex: Exception) {
                showErrorWidget(data, ex, data.getStringOrEmpty(R.string.widget_position_error))
            }
        }

        /**
         * Stamps the fetch time and makes a tap on the layout open StartActivity before handing
         * the views over. Failures are only logged, so the widget keeps its previous content.
         */
        fun pushViews(data: WidgetState, views: RemoteViews) {
            try {
                views.setTextViewText(R.id.fetch_date, DateTime.now().toString("dd.M, H:mm"))
                views.setOnClickPendingIntent(R.id.appwidget_layout, createStartActivityIntent(data))
                data.appWidgetManager.updateAppWidget(data.appWidgetId, views)
            } catch (ex: Exception) {
                AppLog.logException(SearchProfileWidgetProvider::class.java, ex)
            }
        }
    }
}
