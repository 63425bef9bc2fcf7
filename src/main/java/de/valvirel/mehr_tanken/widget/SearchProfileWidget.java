/*
 * Keeps home-screen widgets filled with fuel stations for each widget's stored search profile.
 * Updates start in onUpdate or in a refresh-button broadcast, which onReceive routes by parsing
 * "name;widgetId" actions. Each one builds a WidgetInfo and calls updateWidgetData. That method
 * waits for a location connection, then sends a station request whose callback fills distances,
 * sorts the stations and calls updateWidget. updateWidget packs the stations as JSON into a
 * list-service intent and pushes the RemoteViews built around it through the AppWidgetManager.
 */
package de.valvirel.mehr_tanken.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RemoteViews;

import com.google.android.gms.common.ConnectionResult;
import com.google.gson.Gson;

import de.ralvatia.R;
import de.valvirel.mehr_tanken.activities.StartActivity;
import de.valvirel.mehr_tanken.data.favorites.FavoriteStations;
import de.valvirel.mehr_tanken.models.api_models.GetStationsParams;
import de.valvirel.mehr_tanken.request_utils.ResponseCallback;
import de.valvirel.mehr_tanken.request_utils.RequestExecutor;
import de.valvirel.mehr_tanken.utils.Logger;
import de.valvirel.mehr_tanken.utils.location.LocationRequest;
import de.valvirel.mehr_tanken_common.models.SearchProfile;
import de.valvirel.mehr_tanken_common.models.Station;
import de.valvirel.mehr_tanken_common.models.api.GetStationsResponse;
import de.valvirel.mehr_tanken_common.models.search_profiles.FavoriteProfile;

import core.domain.shared.enums.PowerSourceType;
import core.domain.shared.enums.SortMode;
import core.domain.shared.util.CollectionUtils;
import core.domain.shared.util.sorting.SortComparators;

import java.util.Collections;
import java.util.List;

public class SearchProfileWidget extends AppWidgetProvider {

	private static final String TAG = SearchProfileWidget.class.getSimpleName();

	/**
	 * Nothing happens when info, its context or its profile is null. The request runs only after
	 * the location connection settles, so the views are pushed later and asynchronously.
	 */
	public static void updateWidgetData(final WidgetInfo info) {
		if (info != null && info.context != null) {
			final GetStationsParams params = new GetStationsParams(info.context);
			params.profile = info.getProfile();

			// The JSON is built only for the debug log line.
			String profileString = new Gson().toJson(params);
			Logger.d(SearchProfileWidget.TAG, "downloadNewData, " + profileString);

			if (params.profile != null) {
				new LocationRequest(info.context) {
					@Override public void onConnected(final Bundle connectionHint) {
						super.onConnected(connectionHint);
						params.setUserLatLon(getLastLocation());
						// The location goes onto both the request params and the WidgetInfo, where
						// the callback reads it back to compute distances.
						info.setUserLocation(getLastLocation());
						createStationCallback(info).execute(params);
					}

					@Override public void onConnectionFailed(final ConnectionResult result) {
						super.onConnectionFailed(result);
						// The request still runs when no location can be had, just without user
						// coordinates, so the widget is refreshed anyway.
						createStationCallback(info).execute(params);
					}
				}.connect();
			}
		}
	}
	private static PendingIntent createConfigurePendingIntent(final WidgetInfo widgetInfo) {
		final Intent intent = new Intent(widgetInfo.context, SearchProfileWidgetConfigureActivity.class);
		intent.putExtra(android.appwidget.AppWidgetManager.EXTRA_APPWIDGET_ID, widgetInfo.widgetId);
		intent.setData(Uri.withAppendedPath(Uri.parse("abc://widget/id/"), String.valueOf(widgetInfo.widgetId)));

		return PendingIntent.getActivity(widgetInfo.context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
	}

	/**
	 * The green background is shown only for electric profiles.
	 */
	private static int getBackgroundVisibility(final WidgetInfo widgetInfo) {
		return SearchProfileWidget.isElectricProfile(widgetInfo) ? View.VISIBLE : View.GONE;
	}

	private static PendingIntent createFavoritesPendingIntent(final WidgetInfo widgetInfo) {
		final Intent intent = new Intent(widgetInfo.context, StartActivity.class);
		intent.putExtra("openFavorites", true);
		return PendingIntent.getActivity(widgetInfo.context, 0, intent, 0);
	}

	private static RequestExecutor createStationCallback(final WidgetInfo info) {
		return new RequestExecutor(new ResponseCallback<GetStationsResponse>() {
			private void setDistances(final GetStationsResponse response) {
				// True only when a location is known and its longitude is not zero; only then does
				// the block below run.
				boolean noDistances = info.getLocation() != null && info.getLocation().getLongitude() != 0;

				if (noDistances) {
					c.c.a.d_2.c(response.getStations())
					   .c((Station station) -> station.getDistance() == 0)
					   .a((Station station) -> station.setDistanceData(info.getLocation()));
				}
			}

			// Distances are filled in before sorting, so a comparator that looks at distance sees
			// the new values.
			@Override public void onSuccess(final GetStationsResponse response) {
				SearchProfile profile = info.getProfile();
				SortMode sortMode = profile.getSortMode();
				// Only a favorite profile sorted in its own order writes the response back into
				// the stored favorites.
				if (sortMode == SortMode.Own && profile instanceof FavoriteProfile) {
					FavoriteStations.updateFavorites(info.context, response.getStations(), (FavoriteProfile) profile);
				}

				setDistances(response);
				Collections.sort(response.getStations(), SortComparators.comparatorFor(sortMode));
				SearchProfileWidget.updateWidget(info, response.getStations());
			}

			@Override public void onFailure(final Exception ex, final int responseStatus) {
				Logger.e(SearchProfileWidget.getTag(), ex);
				// The widget is still redrawn on failure, with null stations, so the service
				// intent carries no station extra.
				SearchProfileWidget.updateWidget(info, null);
			}
		}, info.context);
	}

	private static boolean isElectricProfile(final WidgetInfo widgetInfo) {
		return widgetInfo.getProfile().getPowerSource() == PowerSourceType.Electric;
	}

	/**
	 * Drops the stored info of each deleted widget id.
	 */
	@Override public void onDeleted(Context context, int[] appWidgetIds) {
		for (int appWidgetId : appWidgetIds) {
			WidgetInfo.removeWidgetInfo(context, appWidgetId);
		}
	}

	@Override public void onDisabled(Context context) {}

	@Override public void onEnabled(Context context) {}

	@Override public void onReceive(Context context, Intent intent) {
		super.onReceive(context, intent);

		// Only actions holding a ';' and a parseable id pass. For example,
		// "widgetRefreshClicked;7" splits into the name "widgetRefreshClicked" and id 7, which
		// refreshes widget 7.
		if (isWidgetAction(intent)) {
			Logger.d(SearchProfileWidget.TAG, intent.getAction());

			String actionName = getActionName(intent.getAction());
			int widgetId = parseWidgetId(intent.getAction());
			if ("widgetRefreshClicked".equals(actionName)) {
				refreshWidgetById(context, widgetId);
			}
		}
	}

	@Override public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
		for (int appWidgetId : appWidgetIds) {
			// Each widget gets its own asynchronous load, and its views are pushed from the
			// request callback.
			updateWidgetData(new WidgetInfo(context, appWidgetManager, appWidgetId));
		}
		super.onUpdate(context, appWidgetManager, appWidgetIds);
	}

	static String getTag() {
		return SearchProfileWidget.TAG;
	}

	private boolean hasWidgetId(final String actionName) {
		return parseWidgetId(actionName) != -1;
	}

	/**
	 * Both extras are JSON strings, and "customExtras" is left out when the stations are null. The
	 * profile must not be null here, because its electric params are read.
	 */
	private static Intent createServiceIntent(final WidgetInfo widgetInfo, List<Station> stationArrayList) {
		Intent intent = new Intent(widgetInfo.context, SearchProfileWidgetService.class);
		intent.putExtra(android.appwidget.AppWidgetManager.EXTRA_APPWIDGET_ID, widgetInfo.widgetId);

		if (stationArrayList != null) {
			Gson gson = new Gson();
			String stationsJson = gson.toJson(stationArrayList);
			intent.putExtra("customExtras", stationsJson);
		}

		Gson gson = new Gson();
		String typesJson = gson.toJson(widgetInfo.getProfile().getElectricParams().plugtypes);
		intent.putExtra("customInfo", typesJson);

		// Setting the data to the intent's own URI makes intents with different extras compare
		// unequal, so each widget's list adapter binding is kept separate.
		intent.setData(Uri.parse(intent.toUri(Intent.URI_INTENT_SCHEME)));
		return intent;
	}

	private boolean hasIdSeparator(final String actionName) {
		return actionName.contains(";");
	}

	private static RemoteViews createRemoteViews(final WidgetInfo widgetInfo, final Intent serviceIntent) {
		RemoteViews remoteViews = new RemoteViews(widgetInfo.context.getPackageName(), R.layout.search_profile_widget);
		remoteViews.setOnClickPendingIntent(R.id.refresh_button, createActionPendingIntent(widgetInfo, "widgetRefreshClicked"));

		remoteViews.setOnClickPendingIntent(R.id.settings_button, createConfigurePendingIntent(widgetInfo));

		PendingIntent favIntent = createFavoritesPendingIntent(widgetInfo);
		// Name, background and list visibility are set only when a profile exists, while the click
		// handlers are always attached.
		if (widgetInfo.getProfile() != null) {
			remoteViews.setViewVisibility(R.id.background_green, SearchProfileWidget.getBackgroundVisibility(widgetInfo));
			remoteViews.setTextViewText(R.id.profileName, widgetInfo.getProfile().name);
			// When the profile's station list is empty the info text is shown and the list view
			// hidden; when it is not empty, the reverse happens.
			boolean isFavListEmpty = CollectionUtils.isEmpty(widgetInfo.getProfile().getStations());
			// The empty-list text is always set, and the visibility lines below decide whether it
			// shows.
			remoteViews.setTextViewText(R.id.appwidget_info_text, widgetInfo.context.getString(R.string.favorite_list_empty));
			remoteViews.setViewVisibility(R.id.appwidget_info_text, isFavListEmpty ? View.VISIBLE : View.GONE);
			remoteViews.setViewVisibility(R.id.appwidget_listview, isFavListEmpty ? View.GONE : View.VISIBLE);
		}
		remoteViews.setOnClickPendingIntent(R.id.appwidget_layout, favIntent);
		// The template lets list items reuse favIntent for their clicks.
		remoteViews.setPendingIntentTemplate(R.id.appwidget_listview, favIntent);
		remoteViews.setRemoteAdapter(R.id.appwidget_listview, serviceIntent);
		return remoteViews;
	}

	static void updateWidget(final WidgetInfo widgetInfo, List<Station> stationArrayList) {
		// The service intent is built first because the remote views bind the list adapter to it.
		Intent serviceIntent = createServiceIntent(widgetInfo, stationArrayList);
		RemoteViews remoteViews = createRemoteViews(widgetInfo, serviceIntent);
		widgetInfo.manager.updateAppWidget(widgetInfo.widgetId, remoteViews);
	}

	//region WidgetUtils
	protected int parseWidgetId(final String name) {
		// -1 means "no id". ++on skips past the ';'. For "abc;12", on goes 3→4, the length 6
		// exceeds 4, and "12" is parsed. For "abc;", the length 4 does not exceed 4, so the result
		// stays -1.
		int result = -1;
		try {
			int on = name.lastIndexOf(';');

			if (on != -1 && name.length() > ++on) {
				String id = name.substring(on);
				if (org.apache.commons.lang3.c_2.b(id)) {
					result = Integer.parseInt(id);
				}
			}
		} catch (NumberFormatException e) {
			// A parse failure is logged and leaves the result at -1.
			Logger.e(SearchProfileWidget.TAG, e);
		}
		return result;
	}

	protected static PendingIntent createActionPendingIntent(final WidgetInfo widgetInfo, final String action) {
		Intent intent = new Intent(widgetInfo.context, SearchProfileWidget.class);
		// The action embeds the widget id, such as "widgetRefreshClicked;7", so parseWidgetId can
		// recover it and broadcasts for different widgets stay distinct.
		intent.setAction(action + ';' + widgetInfo.widgetId);
		intent.addFlags(PendingIntent.FLAG_UPDATE_CURRENT);

		return PendingIntent.getBroadcast(widgetInfo.context, 0, intent, 0);
	}

	protected String getActionName(final String action) {
		// The action must contain ';', or substring gets -1 and throws. onReceive calls this only
		// after isWidgetAction has checked for the separator.
		return action.substring(0, action.lastIndexOf(';'));
	}

	protected boolean isWidgetAction(final Intent intent) {
		String action = intent.getAction();
		return intent != null && !TextUtils.isEmpty(action) && hasIdSeparator(action) && hasWidgetId(action);
	}

	protected void refreshWidgetById(final Context context, final int id) {
		// Any exception from building the WidgetInfo or starting the load is logged rather than
		// thrown out of onReceive.
		try {
			updateWidgetData(new WidgetInfo(context, id));
		} catch (Exception e) {
			Logger.e(SearchProfileWidget.TAG, e);
		}
	}

	//endregion
}
