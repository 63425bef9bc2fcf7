/*
 * Collects station search criteria (coordinates, a search profile, fuel and plug overrides, map
 * range) and turns them into a URL query string. query() appends a fixed sequence of '&'-prefixed
 * parameters, adds fuel or electric filters depending on the profile's power source, and finally
 * turns the first '&' into '?'. Private predicates decide which kind of search applies (text,
 * station list, or area around the coordinates); isValidSearch exposes that check, and
 * adContentUrl reuses the same builders for a separate URL.
 */
package de.valvirel.mehr_tanken.models.api_models;

import android.content.Context;
import android.content.SharedPreferences;
import android.location.Location;
import android.text.TextUtils;

import com.google.android.gms.maps.model.LatLng;

import de.valvirel.mehr_tanken.utils.FuelPreferences;
import de.valvirel.mehr_tanken_common.enums.PowerSource;
import de.valvirel.mehr_tanken_common.enums.ProfileType;
import de.valvirel.mehr_tanken_common.enums.SearchMode;
import de.valvirel.mehr_tanken_common.enums.SortMode;
import de.valvirel.mehr_tanken_common.utils.ErrorLogger;
import de.valvirel.mehr_tanken_common.utils.ListUtils;
import de.valvirel.mehr_tanken_common.models.FuelSearchParams;
import de.valvirel.mehr_tanken_common.models.IdNamePair;
import de.valvirel.mehr_tanken_common.models.SearchProfile;
import de.valvirel.mehr_tanken_common.models.search_profiles.RouteProfile;

import java.util.List;

public class GetStationsParams {
	private final static String TAG = GetStationsParams.class.getName();

	public double lon;
	public double lat;

	public SearchProfile profile;

	public List<Integer> fuels;
	public List<Integer> plugtypes;

	public int mapRange;

	public boolean withRecommendation;

	public boolean onlyRecommendation;

	/**
	 * transient keeps the Context out of serialization; it is needed later for default fuels in
	 * appendFuelParams.
	 */
	private final transient Context context;
	private int interval;

	/**
	 * The fuel age interval is normally stored as a string and parsed; if it was stored as an int,
	 * getString throws ClassCastException and the int is read instead. Without a context the
	 * interval is 0, which has() treats as unset, so no interval parameter is sent.
	 */
	public GetStationsParams(final Context context) {
		profile = new SearchProfile();
		fuels = null;
		plugtypes = null;
		mapRange = 0;
		withRecommendation = true;
		onlyRecommendation = false;

		this.context = context;
		if (context != null) {
			SharedPreferences preferences = context.getSharedPreferences("myFavPrefs", Context.MODE_PRIVATE);
			try {
				interval = Integer.parseInt(preferences.getString("settings_fuel_age_values", "0"));
			} catch (ClassCastException ex) {
				ErrorLogger.logException(TAG, ex);
				interval = preferences.getInt("settings_fuel_age_values", 0);
			}
		} else {
			interval = 0;
		}
	}

	/**
	 * A null location keeps the previous coordinates; until one is set they stay 0, which
	 * gotCoordinates treats as missing.
	 */
	public void setUserLatLon(final Location location) {
		if (location != null) {
			lat = location.getLatitude();
			lon = location.getLongitude();
		}
	}

	public void setUserLatLon(final LatLng location) {
		if (location != null) {
			lat = location.latitude;
			lon = location.longitude;
		}
	}

	protected boolean has(final String value) {
		return !TextUtils.isEmpty(value);
	}

	private boolean has(final float value) {
		return value > 0;
	}

	protected boolean has(final int value) {
		return value > 0;
	}

	/**
	 * A single element with id 0 counts as empty: [0] gives false, [3] true, [0, 3] true. A single
	 * element of any other type keeps id -1 and gives false.
	 */
	protected boolean has(final List value) {
		boolean result = false;
		if (ListUtils.isNotEmpty(value)) {
			int id = -1;
			if (value.get(0) instanceof Integer) {
				id = (int) value.get(0);
			} else if (value.get(0) instanceof IdNamePair) {
				id = (int) ((IdNamePair) value.get(0)).getId();
			}
			result = value.size() > 1 || (value.size() == 1 && id > 0);
		}
		return result;
	}

	private void appendElectricParams(final StringBuilder query) {
		if (has(profile.getElectricParams().chargecards)) {
			query.append(parseArray("&chargecards[]=", profile.getElectricParams().chargecards));
		}
		if (has(profile.getElectricParams().networks)) {
			query.append(parseArray("&networks[]=", profile.getElectricParams().networks));
		}
		// A non-empty plugtypes field replaces the profile's plug types; a real entry in either
		// one adds the parameter.
		if (has(plugtypes) || has(profile.getElectricParams().plugtypes)) {
			query.append(parseArray("&plugtypes[]=", ListUtils.isNotEmpty(plugtypes) ? plugtypes : profile.getElectricParams().plugtypes));
		}
		if (has(profile.getElectricParams().minPower)) {
			query.append("&minPower=").append(profile.getElectricParams().minPower);
		}
		if (has(profile.getElectricParams().extraFilters)) {
			List<String> extraFilters = profile.getElectricParams().getExtraFilterNames();
			for (String key : extraFilters) {
				query.append("&").append(key).append("=").append("true");
			}
		}
	}

	private void appendFuelParams(final StringBuilder query) {
		FuelSearchParams params = profile.getFuelParams();

		// When neither the fuels field nor the profile holds a real fuel, the profile's own fuel
		// list is overwritten with the stored defaults, so the profile changes as a side effect.
		if (!areFuelsValid(params.getFuels())) {
			profile.getFuelParams().setFuels(FuelPreferences.defaultFuels(context));
		}

		if (areFuelsValid(params.getFuels())) {
			query.append(parseArray("&fuels[]=", ListUtils.isNotEmpty(fuels) ? fuels : params.getFuels()));
		}

		if (has(params.getBrands())) {
			query.append(parseArray("&brands[]=", params.getBrands()));
		}

		if (has(profile.getServices())) {
			query.append(parseArray("&services[]=", profile.getServices()));
		}

		if (has(interval)) {
			query.append("&interval=").append(interval);
		}
	}

	private void appendRange(final StringBuilder query) {
		// A positive map range wins over the profile's saved range; with neither, no range is
		// sent.
		if (mapRange > 0) {
			query.append("&range=").append(mapRange);
		} else if (profile != null && has(profile.getSearchParams().range)) {
			query.append("&range=").append(profile.getSearchParams().range);
		}
	}

	private void appendSearchText(final StringBuilder builder) {
		if (profile != null) {
			// Text search first, then station ids, then the coordinates as lat,lon; if none
			// applies, no search parameter is added.
			if (isValidTextSearch()) {
				builder.append("&searchText=").append(profile.getSearchParams().getSearchText());
			} else if (isValidStationsSearch()) {
				builder.append(parseArray("&stations[]=", profile.getStations()));
			} else if (isValidAreaSearch()) {
				builder.append("&searchText=").append(lat).append(",").append(lon);
			}
		}
	}

	private StringBuilder appendSortMode(final StringBuilder queryBuilder) {
		if (profile != null) {
			queryBuilder.append("&order=");
			SortMode sortMode = profile.getSortMode();
			// Null, or Distance without coordinates, falls back by power source: Fuel to Price,
			// Electric to KW, anything else to Zip; the value sent is the lowercased toString.
			if (!isSortModeValid(sortMode)) {
				if (profile.getPowerSource() == PowerSource.Fuel) {
					sortMode = SortMode.Price;
				} else if (profile.getPowerSource() == PowerSource.Electric) {
					sortMode = SortMode.KW;
				} else {
					sortMode = SortMode.Zip;
				}
			}
			queryBuilder.append(sortMode.toString().toLowerCase());
		}
		return queryBuilder;
	}

	private void appendUserLatLon(final StringBuilder query) {
		query.append("&lat=").append(lat).append("&lon=").append(lon);
	}

	private boolean areFuelsValid(final List<Integer> profileFuels) {
		// True whenever the fuels field is non-empty, whatever the profile holds; otherwise the
		// profile list needs more than one entry or a first id above 0.
		return ListUtils.isNotEmpty(fuels) || (ListUtils.isNotEmpty(profileFuels) && (profileFuels.size() > 1 || profileFuels.get(0) > 0));
	}

	/**
	 * For fuel profiles the fuel id falls back from the fuels field to the profile's fuels to the
	 * stored fuel id, and the brand defaults to 0. Route profiles take the first geo point as
	 * search text, with the route end as fallback, and send no range. Any other power source gets
	 * a fixed search phrase instead of a URL.
	 */
	public String adContentUrl(final Context context) {
		if (profile.getPowerSource() == PowerSource.Fuel) {
			int fuelId = ListUtils.valueOrDefault(fuels, ListUtils.valueOrDefault(profile.getFuelParams().getFuels(), FuelPreferences.fuelId(context)));
			int brand = ListUtils.valueOrDefault(profile.getFuelParams().getBrands(), 0);

			StringBuilder builder = new StringBuilder();
			builder.append("https://fuelprices.example/tankstellen/");

			builder.append("?fuel=").append(fuelId);
			builder.append("&brand=").append(brand);
			appendSortMode(builder);

			if (!(profile instanceof RouteProfile)) {
				appendSearchText(builder);
			} else {
				RouteProfile routeProfile = (RouteProfile) profile;
				builder.append("&searchText=").append(ListUtils.elementOrDefault(routeProfile.geoPoints.split(";"), routeProfile.getRoute().getRouteEnd().getSearchText()));
			}

			if (!(profile instanceof RouteProfile)) {
				appendRange(builder);
			}

			appendUserLatLon(builder);

			return builder.toString();
		} else {
			return "site:www.fuelprices.example Ladesäule, E-Tankstelle, Strom, Batterie, Akku, Laden, CHAdeMo, CSS, Typ2, Schnellladesäule, Supercharger";
		}
	}

	private boolean gotCoordinates() {
		// Both must be positive; 0 (unset) or any negative value counts as no coordinates.
		return lat > 0 && lon > 0;
	}

	public boolean isAreaSearch() {
		// A positive map range alone makes this an area search, as does a quick profile, GPS mode,
		// or a normal profile without search text.
		return profile.profileType == ProfileType.Quick
				|| profile.searchMode == SearchMode.Gps
				|| (profile.profileType == ProfileType.Normal && !profile.getSearchParams().hasText())
				|| mapRange > 0;
	}

	private boolean isSortModeValid(final SortMode sortMode) {
		return sortMode != null && (sortMode != SortMode.Distance || gotCoordinates());
	}

	private boolean isValidAreaSearch() {
		return isAreaSearch() && gotCoordinates();
	}

	private boolean isTextSearch() {
		// Requires mapRange below 1, so a map range turns a location search into an area search.
		return profile.searchMode == SearchMode.Location && mapRange < 1;
	}

	private boolean isStationsSearch() {
		return profile.searchMode == SearchMode.Favorites
				|| profile.searchMode == SearchMode.Route
				|| profile.profileType == ProfileType.Favorites;
	}

	public boolean isValidSearch() {
		boolean result = false;

		if (profile != null) {
			result = isValidTextSearch() || isValidAreaSearch() || isValidStationsSearch();
			// Each check is logged only when all three fail, to show which condition was missing.
			if (!result) {
				ErrorLogger.log(TAG, "isValidTextSearch: " + isValidTextSearch());
				ErrorLogger.log(TAG, "isValidAreaSearch: " + isValidAreaSearch());
				ErrorLogger.log(TAG, "isValidStationsSearch: " + isValidStationsSearch());
			}
		}

		return result;
	}

	private boolean isValidStationsSearch() {
		return isStationsSearch() && ListUtils.isNotEmpty(profile.getStations());
	}

	private boolean isValidTextSearch() {
		return isTextSearch() && has(profile.getSearchParams().getSearchText());
	}

	/**
	 * Repeats the prefix before every item, e.g. prefix &fuels[]= with [1, 2] gives
	 * &fuels[]=1&fuels[]=2; an empty list gives an empty string.
	 */
	private String parseArray(final String prefix, final List<?> array) {
		final StringBuilder builder = new StringBuilder();
		for (final Object item : array) {
			builder.append(prefix).append(item.toString());
		}
		return builder.toString();
	}

	public String query() {
		final StringBuilder query = new StringBuilder();
		appendUserLatLon(query);
		appendRange(query);
		appendSearchText(query);
		appendSortMode(query);
		query.append("&hide_motorway=").append(profile.hideMotorway());
		query.append("&withRecommendation=").append(withRecommendation);
		query.append("&paceOnly=").append(profile.getPaceOnly());

		PowerSource powerSource = profile.getPowerSource();
		// Any power source other than Fuel, including null, takes the electric branch.
		if (powerSource == PowerSource.Fuel) {
			appendFuelParams(query);
		} else {
			appendElectricParams(query);
		}

		// appendUserLatLon always runs first, so the replaced '&' is the one before lat, e.g.
		// ?lat=52.5&lon=13.4&range=5.
		return query.toString().replaceFirst("&", "?");
	}
}
