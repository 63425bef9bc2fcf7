/*
 * Drives home-screen widgets that show either a fuel recommendation or a list of stations for a
 * search profile saved per widget id. Each update, option change or refresh tap builds a
 * WidgetData and calls downloadNewData. That method checks the profile and location permission,
 * asks MobileServices for the last location, and hands off to loadStationsForLocation. That method
 * picks a fresh, cached or missing position and fires an ApiRequest. Its callback builds
 * recommendation or station list RemoteViews; list rows come from SearchProfileWidgetService,
 * which receives the stations as JSON. Every failure path draws an error layout instead; tapping
 * it sends a "widgetRefreshClicked;<id>" broadcast back to onReceive.
 */
package de.valvirel.mehr_tanken.widget;

import android.Manifest;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RemoteViews;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.google.gson.Gson;

import de.ralvatia.R;
import de.valvirel.mehr_tanken.activities.StartActivity;
import de.valvirel.mehr_tanken.favorites.sorting.FavoriteOrderHelper;
import de.valvirel.mehr_tanken.huawei.MobileServices;
import de.valvirel.mehr_tanken.models.api_models.GetStationsParams;
import de.valvirel.mehr_tanken.request_utils.ApiRequest;
import de.valvirel.mehr_tanken.request_utils.FuelTypeRepository;
import de.valvirel.mehr_tanken.request_utils.ResponseCallback;
import de.valvirel.mehr_tanken.utils.FuelPreferences;
import de.valvirel.mehr_tanken.utils.ProfileChecks;
import de.valvirel.mehr_tanken.utils.location.LocationListener2;
import de.valvirel.mehr_tanken.utils.analytics.AnalyticsEvent;
import de.valvirel.mehr_tanken.utils.analytics.AnalyticsTracker2;
import de.valvirel.mehr_tanken_common.enums.PowerSource;
import de.valvirel.mehr_tanken_common.enums.SortMode;
import de.valvirel.mehr_tanken_common.utils.ErrorLogger;
import de.valvirel.mehr_tanken_common.utils.ListUtils;
import de.valvirel.mehr_tanken_common.utils.comparators.SortComparators;
import de.valvirel.mehr_tanken_common.models.IdNamePair;
import de.valvirel.mehr_tanken_common.models.SearchProfile;
import de.valvirel.mehr_tanken_common.models.Station;
import de.valvirel.mehr_tanken_common.models.api.GetStationsResponse;
import de.valvirel.mehr_tanken_common.models.api.Recommendation;
import de.valvirel.mehr_tanken_common.models.search_profiles.FavoriteProfile;

import g.a.a.d;

import java.util.Collections;
import java.util.List;

import org.joda.time.DateTime;

public class SearchProfileWidgetProvider extends AppWidgetProvider {
  /**
   * Shared entry point for all refreshes; it ends early, without a request, when widget data,
   * context, profile or location permission is missing.
   */
  public static void downloadNewData(WidgetData widgetData) {
    if (widgetData == null || widgetData.context == null) {
      String errorMessage = "::downloadNewData -> WidgetData == null: "
          + (widgetData == null) + ", WidgetData.context == null: " + (widgetData != null && widgetData.context == null);
      showErrorWidget(widgetData, new Exception(errorMessage), "Konnte Widget-Daten nicht laden.");
      return;
    }
    GetStationsParams params = new GetStationsParams(widgetData.context);

    // No saved profile for this widget means nothing is drawn; the widget keeps its previous
    // views.
    if ((params.profile = widgetData.getProfile()) == null)
      return;

    // Either fine or coarse permission is enough; the error shows only when both are denied.
    if (ContextCompat.checkSelfPermission(widgetData.context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
        && ContextCompat.checkSelfPermission(widgetData.context, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
      showErrorWidget(widgetData, new Exception("Could not determine position"), widgetData.getString(R.string.widget_no_position));
      return;
    }
    try {
      // Both callbacks continue the load; a failed lookup passes null so loadStationsForLocation
      // tries the cached position.
      MobileServices.getInstance(widgetData.context).requestLastLocation(new LocationListener2() {
        @Override
        public void onLocation(Location location) {
          loadStationsForLocation(location, widgetData, params);
        }

        @Override
        public void onFailure(Exception ex) {
          loadStationsForLocation(null, widgetData, params);
        }
      });
    } catch (Exception ex) {
      showErrorWidget(widgetData, ex, widgetData.getString(R.string.widget_position_error));
    }
  }

  private static PendingIntent createConfigurePendingIntent(WidgetData widgetData) {
    Intent configIntent = new Intent(widgetData.context, SearchProfileWidgetConfigureActivity.class);

    configIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetData.appWidgetId);
    configIntent.setData(Uri.withAppendedPath(Uri.parse("widget://widget/id/"), String.valueOf(widgetData.appWidgetId)));

    return PendingIntent.getActivity(widgetData.context, 0, configIntent, 0);
  }

  private static PendingIntent createStartAppPendingIntent(WidgetData widgetData) {
    Intent startIntent = new Intent(widgetData.context, StartActivity.class);
    startIntent.putExtra("power_source", widgetData.getPowerSource());
    startIntent.putExtra("started_from_widget", true);

    // Using the widget id as request code gives each widget its own PendingIntent, and
    // FLAG_UPDATE_CURRENT refreshes its power_source extra.
    return PendingIntent.getActivity(widgetData.context, widgetData.appWidgetId, startIntent, PendingIntent.FLAG_UPDATE_CURRENT);
  }

  protected static PendingIntent createActionPendingIntent(WidgetData widgetData, String action) {
    Intent intent = new Intent(widgetData.context, SearchProfileWidgetProvider.class);

    // The id travels inside the action, e.g. "widgetRefreshClicked;42", which also makes each
    // widget's broadcast intent distinct despite the shared request code.
    action += ";" + widgetData.appWidgetId;
    intent.setAction(action);

    return PendingIntent.getBroadcast(widgetData.context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
  }

  private static RemoteViews buildRecommendationViews(WidgetData widgetData, Recommendation recommendation) {
    RemoteViews views = new RemoteViews(widgetData.context.getPackageName(), R.layout.fuel_recommendation_widget);

    try {
      // Any power source other than Fuel gets the not-available notice on the green background;
      // Fuel profiles continue to the favorites and recommendation checks.
      if (widgetData.getPowerSource() != PowerSource.Fuel) {
        views.setViewVisibility(R.id.background_green, View.VISIBLE);
        views.setTextViewText(R.id.teaser_text, widgetData.context.getString(R.string.not_available_for_electric));
        views.setViewVisibility(R.id.flizzi_recommends, View.GONE);
      } else {
        views.setViewVisibility(R.id.background_green, View.GONE);

        // Favorite profiles never show a recommendation, even when the response carries one.
        if (ProfileChecks.isFavoriteProfile(widgetData.getProfile())) {
          views.setTextViewText(R.id.flizzi_recommends, "");
          views.setViewVisibility(R.id.flizzi_recommends, View.GONE);
          views.setTextViewText(R.id.teaser_text, widgetData.context.getString(R.string.not_available_for_favorites));
        } else {
          if (recommendation != null) {
            views.setTextViewText(R.id.flizzi_recommends, widgetData.getString(R.string.flizzi_recommendation));
            views.setViewVisibility(R.id.flizzi_recommends, View.VISIBLE);
            views.setTextViewText(R.id.teaser_text, recommendation.teaser);
            views.setImageViewResource(R.id.flizzi_icon, recommendation.icon());
          } else {
            views.setTextViewText(R.id.flizzi_recommends, "");
            views.setViewVisibility(R.id.flizzi_recommends, View.GONE);
            views.setTextViewText(R.id.teaser_text, widgetData.context.getString(R.string.recommendation_not_available));
          }
        }
      }
    } catch (Exception ex) {
      showErrorWidget(widgetData, ex, widgetData.getString(R.string.widget_recommendation_error));
    }
    return views;
  }

  @NonNull
  private static ApiRequest createStationsRequest(WidgetData widgetData) {
    return new ApiRequest(new ResponseCallback<GetStationsResponse>() {
      private void applyDistances(GetStationsResponse response) {
        // A missing location or a longitude of exactly 0 is treated as no position, and distances
        // are left as the server sent them.
        if (widgetData.getUserLocation() == null || widgetData.getUserLocation().getLongitude() == 0)
          return;

        // The lambdas pick stations reporting distance 0 and compute their distance data from the
        // user's location.
        d.u(response.getStations()).i(s -> s.getDistance() == 0)
            .n(s -> s.setDistanceData(widgetData.getUserLocation()));
      }

      @Override
      public void onSuccess(GetStationsResponse response) {
        try {
          SearchProfile profile = widgetData.getProfile();
          String trackingEvent = "station_list_widget";

          // trackingEvent keeps the station list name for every mode except Recommendation.
          switch (widgetData.getMode()) {
            case Recommendation:
              updateAppWidget(widgetData, buildRecommendationViews(widgetData, response.getRecommendation()));
              trackingEvent = "recommendation_widget";
              break;
            default:
              SortMode sortMode = profile.getSortMode();
              // The user's own favorites order is applied before sorting, and distances are filled
              // in first, so a comparator that reads them sees the computed values.
              if (sortMode == SortMode.Own && profile instanceof FavoriteProfile) {
                FavoriteOrderHelper.applyOwnOrder(widgetData.context, response.getStations(), (FavoriteProfile) profile);
              }
              applyDistances(response);
              Collections.sort(response.getStations(), SortComparators.forSortMode(sortMode));
              // The widget's filter is applied to the sorted stations, so the list shows them in
              // the sorted order.
              List<Station> stations = d.u(response.getStations())
                  .p(widgetData.getFilter()).K();
              updateAppWidget(widgetData, buildStationListViews(widgetData, stations));
              break;
          }
          logRefreshEvent(trackingEvent, profile, widgetData);

        } catch (Exception ex) {
          // An empty message leaves only the tap-to-refresh hint on the error layout.
          showErrorWidget(widgetData, ex, "");
        }
      }

      @Override
      public void onFailure(Exception ex, int statusCode) {
        showErrorWidget(widgetData, ex, widgetData.getString(R.string.widget_could_not_get_data_from_server));
      }
    }, widgetData.context);
  }

  private static RemoteViews buildStationListViews(WidgetData widgetData, List<Station> stations) {
    RemoteViews views = new RemoteViews(widgetData.context.getPackageName(), R.layout.search_profile_widget);
    try {
      views.setOnClickPendingIntent(R.id.settings_button, createConfigurePendingIntent(widgetData));

      if (widgetData.getProfile() != null) {
        // The green background marks Electric profiles only.
        views.setViewVisibility(R.id.background_green, widgetData.getPowerSource() == PowerSource.Electric ? View.VISIBLE : View.GONE);

        // The no-results text and the list view are mutually exclusive: an empty or null station
        // list shows the text and hides the list. The text uses the fuel wording for Fuel and the
        // electric wording otherwise.
        boolean showInfoText = !ListUtils.isNotEmpty(stations);
        String infoText = widgetData.getString(widgetData.getPowerSource() == PowerSource.Fuel ? R.string.error_no_results_fuel
            : R.string.error_no_results_electric);

        views.setTextViewText(R.id.appwidget_info_text, infoText);
        views.setViewVisibility(R.id.appwidget_info_text, showInfoText ? View.VISIBLE : View.GONE);
        views.setViewVisibility(R.id.appwidget_listview, showInfoText ? View.GONE : View.VISIBLE);
      }

      // Row views come from SearchProfileWidgetService through this intent; row clicks fill in the
      // start-app template below.
      views.setRemoteAdapter(R.id.appwidget_listview, createRemoteServiceIntent(widgetData, stations));
      views.setPendingIntentTemplate(R.id.appwidget_listview, createStartAppPendingIntent(widgetData));
    } catch (Exception ex) {
      showErrorWidget(widgetData, ex, widgetData.getString(R.string.could_not_get_stations));
    }
    return views;
  }

  private static Intent createRemoteServiceIntent(WidgetData widgetData, List<Station> stations) {
    Intent intent = new Intent(widgetData.context, SearchProfileWidgetService.class);
    intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetData.appWidgetId);

    // A null list simply sends no "customExtras" to the service.
    if (stations != null)
      intent.putExtra("customExtras", new Gson().toJson(stations));

    // Reads the profile's electric plug types, so a profile must be set whenever this intent is
    // built.
    intent.putExtra("customInfo", new Gson().toJson(widgetData.getProfile().getElectricParams().plugtypes));

    // makes the intent unique per set of extras
    intent.setData(Uri.parse(intent.toUri(Intent.URI_INTENT_SCHEME)));
    return intent;
  }

  @Override
  public void onAppWidgetOptionsChanged(Context context, AppWidgetManager appWidgetManager, int appWidgetId, Bundle newOptions) {
    super.onAppWidgetOptionsChanged(context, appWidgetManager, appWidgetId, newOptions);
    downloadNewData(new WidgetData(context, appWidgetManager, appWidgetId));
  }

  @Override
  public void onDeleted(Context context, int[] appWidgetIds) {
    // Stored data is dropped per deleted id, so a reused id starts without a saved profile.
    for (int appWidgetId : appWidgetIds)
      WidgetData.deleteWidgetData(context, appWidgetId);
  }

  @Override
  public void onEnabled(Context context) {

  }

  @Override
  public void onDisabled(Context context) {

  }

  @Override
  public void onReceive(Context context, Intent intent) {
    // super dispatches the standard widget broadcasts to onUpdate, onDeleted and the other
    // callbacks; only actions ending in ";<id>" go further.
    super.onReceive(context, intent);
    if (!isRefreshIntent(intent))
      return;

    ErrorLogger.info(SearchProfileWidgetProvider.class, intent.getAction());
    String action = stripIdSuffix(intent.getAction());
    int appWidgetId = parseIdSuffix(intent.getAction());

    // Widget aktualisieren
    if ("widgetRefreshClicked".equals(action)) {
      refreshWidget(context, appWidgetId);
    }
  }

  protected boolean isRefreshIntent(Intent intent) {
    String action = intent.getAction();
    // Checking for ";" first matters because stripIdSuffix assumes the separator is present.
    return !TextUtils.isEmpty(action) && containsIdSeparator(action) && hasValidIdSuffix(action);
  }

  private boolean containsIdSeparator(String action) {
    return action.contains(";");
  }

  private boolean hasValidIdSuffix(String action) {
    return parseIdSuffix(action) != -1;
  }

  @NonNull
  protected String stripIdSuffix(String action) {
    // Splits at the last ';', so the action itself may contain semicolons.
    int valueIndex = action.lastIndexOf(';');
    return action.substring(0, valueIndex);
  }

  /**
   * Returns -1 as the "no id" value: no ';', nothing after it ("x;"), a failed check on the
   * suffix, or a NumberFormatException all end there.
   */
  protected int parseIdSuffix(String action) {
    try {
      int valueIndex = action.lastIndexOf(';');

      if (valueIndex == -1 || action.length() <= valueIndex + 1)
        return -1;

      String idAsString = action.substring(valueIndex + 1);

      int appWidgetId = -1;
      if (org.apache.commons.lang3.d.b(idAsString))
        appWidgetId = Integer.parseInt(idAsString);
      return appWidgetId;
    } catch (NumberFormatException ex) {
      ErrorLogger.error(SearchProfileWidgetProvider.class, ex);
    }
    return -1;
  }

  protected void refreshWidget(Context context, int appWidgetId) {
    try {
      // Errors are logged rather than thrown so a bad refresh broadcast cannot crash the receiver.
      downloadNewData(new WidgetData(context, appWidgetId));
    } catch (Exception e) {
      ErrorLogger.error(SearchProfileWidgetProvider.class, e);
    }
  }

  @Override
  public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
    ErrorLogger.debug(this, "::onUpdate");
    // Each id gets its own WidgetData and request; the requests are independent of each other.
    for (int appWidgetId : appWidgetIds)
      downloadNewData(new WidgetData(context, appWidgetManager, appWidgetId));

    super.onUpdate(context, appWidgetManager, appWidgetIds);
  }

  protected static void loadStationsForLocation(
      Location location, WidgetData widgetData, GetStationsParams params) {
    try {
      // Station list searches explicitly drop the recommendation; recommendation searches ask only
      // for it.
      params.onlyRecommendation = widgetData.getMode() == WidgetData.Mode.Recommendation;
      if (!params.onlyRecommendation) {
        params.withRecommendation = false;
      }
      // Recommendation and area searches cannot run without a position; other searches may run
      // without coordinates.
      boolean isMapSearchAllowed = params.onlyRecommendation || params.isAreaSearch();

      // A null fix or latitude exactly 0 counts as no position. A cached position needs latitude
      // and longitude both above 0, so for example (0, 13.4) is rejected.
      if (location == null || location.getLatitude() == 0) {
        Location cached = widgetData.getCachedLocation();

        if (cached == null || cached.getLatitude() <= 0 || cached.getLongitude() <= 0) {

          if (!isMapSearchAllowed) {
            createStationsRequest(widgetData).execute(params);
          } else {
            showErrorWidget(widgetData, new Exception("Could not determine position"), widgetData.getString(R.string.widget_no_position));
          }
        } else {
          // The cached position goes only into the request; widgetData's user location stays
          // unset, so applyDistances skips the distance fill-in on this path.
          params.setUserLatLon(cached);
          createStationsRequest(widgetData).execute(params);
        }
        return;
      }
      // Stored so the response callback can fill in missing station distances from this fix.
      widgetData.setUserLocation(location);
      params.setUserLatLon(location);
      createStationsRequest(widgetData).execute(params);
    } catch (Exception ex) {
      showErrorWidget(widgetData, ex, widgetData.getString(R.string.widget_position_error));
    }
  }

  /**
   * Runs after the widget is already updated; its exceptions are only logged, so an analytics
   * failure never changes what the widget shows.
   */
  private static void logRefreshEvent(String trackingEvent, SearchProfile sp, WidgetData widgetData) {
    try {
      Bundle b = AnalyticsTracker2.createBundle(trackingEvent);
      b.putString("power_source", sp.getPowerSource().toString().toLowerCase());
      AnalyticsEvent event = null;
      // The first fuel in the profile is used, or the app's default fuel when the profile lists
      // none; the fuel_type event is attached only if the repository knows that id.
      int fuel = ListUtils.isNotEmpty(sp.getFuelParams().getFuels())
          ? sp.getFuelParams().getFuels().get(0) : FuelPreferences.getDefaultFuelId(widgetData.context);
      IdNamePair pair = FuelTypeRepository.getFuelType(widgetData.context, fuel);
      if (pair != null)
        event = new AnalyticsEvent("fuel_type", pair.getUiName());
      AnalyticsTracker2.logEvent(widgetData.context, b, AnalyticsEvent.create("refresh"), event);
    } catch (Exception ex) {
      ErrorLogger.errorWithTag(SearchProfileWidgetProvider.class + "::logFirebase", ex);
    }
  }

  private static void showErrorWidget(WidgetData widgetData, Exception exception, String errorMessage) {
    try {
      // The tap hint is appended after two line breaks, so even an empty message shows it.
      errorMessage += " \n\n" + widgetData.getString(R.string.please_tap_to_refresh);
      ErrorLogger.error(SearchProfileWidgetProvider.class, exception);

      // Remote Widget Views aufbauen
      RemoteViews views = new RemoteViews(widgetData.context.getPackageName(), R.layout.widget_error);

      // Daten einsetzen
      views.setTextViewText(R.id.fetch_date, DateTime.now().toString("dd.M, H:mm:ss"));
      views.setTextViewText(R.id.error, errorMessage);

      // Add event handlers for ui components
      // PendingIntent, welcher das Widget aktualisiert
      views.setOnClickPendingIntent(R.id.widget_error, createActionPendingIntent(widgetData, "widgetRefreshClicked"));

      // Widget aktualisieren
      widgetData.manager.updateAppWidget(widgetData.appWidgetId, views);
    } catch (Exception ex) {
      // A failure while drawing the error view is only logged and printed, since there is no other
      // fallback view.
      ErrorLogger.error(SearchProfileWidgetProvider.class, new Exception("Widget Error Error!"));
      ex.printStackTrace();
    }
  }

  /**
   * Both the recommendation and the station list layouts are pushed through here; they get the
   * fetch time to the minute and a tap on the whole layout opens the app.
   */
  static void updateAppWidget(WidgetData widgetData, RemoteViews views) {
    try {
      views.setTextViewText(R.id.fetch_date, DateTime.now().toString("dd.M, H:mm"));
      views.setOnClickPendingIntent(R.id.appwidget_layout, createStartAppPendingIntent(widgetData));

      // Update widget with new information
      widgetData.manager.updateAppWidget(widgetData.appWidgetId, views);

    } catch (Exception e) {
      ErrorLogger.error(SearchProfileWidgetProvider.class, e);
    }
  }
}
