/*
 * Lets the user create or edit a route search profile. The user types a title, a start and a
 * destination, then requests a shortest and a fastest route between them; the routes are drawn on
 * the map and the selected one is stored in the profile before saving. onShortestRoute and
 * onFastestRoute each turn their road into a point string and a thinned list of locations, show
 * distance and duration, and select that route automatically while saving is not yet possible.
 * Shared loaded flags, plus the start and end texts recorded at load time, feed updateCanSave,
 * whose result decides whether the accept menu is shown. Saving goes through ProfileSaver and ends
 * in onProfileFinished or onServiceError.
 */
package de.valvirel.mehr_tanken.activities.profile;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.location.Location;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;

import de.ralvatia.R;
import de.valvirel.mehr_tanken.activities.base.MapActivity;
import de.valvirel.mehr_tanken.database.ProfileDatabase;
import de.valvirel.mehr_tanken.listeners.RouteListener;
import de.valvirel.mehr_tanken.listeners.ServiceCheckListener;
import de.valvirel.mehr_tanken.huawei.LocationGetterFactory;
import de.valvirel.mehr_tanken.utils.permissions.PermissionHelper;
import de.valvirel.mehr_tanken.utils.location.LocationGetter;
import de.valvirel.mehr_tanken.utils.AddressSuggester;
import de.valvirel.mehr_tanken.utils.ProfileSaver;
import de.valvirel.mehr_tanken.utils.RouteLoader;
import de.valvirel.mehr_tanken.utils.tracking.TrackingScreen;
import de.valvirel.mehr_tanken.utils.tracking.Tracker;
import de.valvirel.mehr_tanken.utils.tracking.TrackingEvent;
import de.valvirel.mehr_tanken_common.helpers.FormValidator;
import de.valvirel.mehr_tanken_common.helpers.ViewHelper;
import de.valvirel.mehr_tanken_common.helpers.IntentHelper;
import de.valvirel.mehr_tanken_common.helpers.CollectionHelper;
import de.valvirel.mehr_tanken_common.helpers.Logger;
import de.valvirel.mehr_tanken_common.models.search_profiles.RouteProfile;

import java.util.ArrayList;
import java.util.List;

import org.joda.time.Duration;
import org.osmdroid.bonuspack.routing.Road;
import org.osmdroid.bonuspack.routing.a;
import org.osmdroid.util.GeoPoint;
import org.osmdroid.views.MapView;

/**
 * Activity class for creating and modifying route profiles.
 */

public class AddRouteProfileActivity extends MapActivity implements ServiceCheckListener, RouteListener {

	private static final String TAG = AddRouteProfileActivity.class.getSimpleName();
	/**
	 * Created in onCreate through LocationGetterFactory, started in onStart and stopped in onStop,
	 * so address lookups depend on that lifecycle.
	 */
	private LocationGetter locationGetter;

	ProgressDialog progressDialog;
	MapView mapView;

	/**
	 * Set true only after an address was filled in from the device location, and false after a
	 * failed lookup.
	 */
	public boolean locationFromGps = false;
	/**
	 * Blocks a second lookup, and swapping start and end, while the start field shows the loading
	 * text.
	 */
	private boolean loadingAddress = false;
	private String startTextBeforeLoad = "";

	/**
	 * loadRoute resets the four loaded and failed flags, while routeNotSpecific is reset only by
	 * onBtnLoadRouteClicked.
	 */
	private boolean shortestLoaded = false, fastestLoaded = false, shortestFailed = false, fastestFailed = false, routeNotSpecific = false;
    /**
     * Cached results for each route, filled by the route callbacks and copied into the profile
     * when the matching route is selected.
     */
    private String shortestGeoPoints = "", fastestGeoPoints = "", shortestText = "", fastestText = "";
	/**
	 * Shared scratch list: buildGeoPoints replaces it for each route and locationsToString reads
	 * it right after, so the two calls must stay paired.
	 */
	private ArrayList<Location> locations;
	/**
	 * Start and end texts as they were when the last route arrived; updateCanSave requires the
	 * current texts to still equal these.
	 */
	private String loadedStartText = "", loadedEndText = "";
	/**
	 * Read in onCreateOptionsMenu to decide whether the accept menu is inflated, and in the route
	 * callbacks to decide whether a route is selected automatically.
	 */
	private boolean canSave = false;
	/**
	 * Last profile obtained from the presenter, returned again if the presenter lookup throws.
	 */
	private RouteProfile profile = null;



	/**
	 * Converts each location in the <code>locations</code> list to the format <code>lat,lon;</code> and appends it to a string.
	 * Each location separated by a <code>;</code> char.
	 * @return	the resulted String
	 */
	private String locationsToString() {
		StringBuilder sb = new StringBuilder("");
		// The capacity guess is twice the length of the first latitude text plus two separators,
		// per location; with no locations nothing is reserved and the result is an empty string.
		int lSize = locations.size();
		if (lSize > 0)
			sb.ensureCapacity(((String.valueOf(locations.get(0).getLatitude()).length()) * 2 + 2) * lSize);
		for (int i = 0; i < lSize; i++) {
			Location temp = locations.get(i);
			sb.append(temp.getLatitude());
			sb.append(",");
			sb.append(temp.getLongitude());
			// The separator goes only between entries, so two locations give lat1,lon1;lat2,lon2
			// with no trailing semicolon.
			if (i < lSize - 1)
				sb.append(";");
		}
		String result = sb.toString();
		// Runs after a route callback has set its loaded flag, so this is where the spinner gets
		// hidden once both routes are settled.
		checkRoutesDone();
		return result;
	}

	/**
	 * Creates a string of geopoints in format <code>lat,lon;</code> and collects a location about every kilometre of the road.
	 * @param road			the road on which the geopoints shall be listed
	 * @return	the string with all geopoints for the current route
	 */
	private String buildGeoPoints(Road road) {
		List<GeoPoint> pointsList = road.f;	// Collection of the road's geopoints
		// A new list on each call, so the locations of the previous route are dropped.
		locations = new ArrayList<Location>();
		StringBuilder geopointsString = new StringBuilder("");
		int pListSize = pointsList.size();
		float distance = 0.0f;
		for (int i = 0; i < pListSize; i++) {
			GeoPoint thisPoint = pointsList.get(i);
			geopointsString.append(thisPoint.m());
			geopointsString.append(",");
			geopointsString.append(thisPoint.p());
			if (i < pListSize - 1) {
				geopointsString.append(";");
			}
			// The last point has no successor to measure against, so it is written to the string
			// but never added to locations.
			if (i == pListSize - 1) break;

            GeoPoint nextPoint = pointsList.get(i + 1);
            Location tempLoc = toLocation(thisPoint);
            // The r() values of consecutive pairs are summed into distance, and the sum is reset
            // only when a point is kept.
            distance += thisPoint.r(nextPoint);

            // The first point is always kept, without resetting the sum. Example with r() values
            // 600 then 500 over three points: point 0 is kept with the sum at 600, point 1 raises
            // it to 1100 and is kept with the sum reset, and point 2 appears only in the string.
            if (i == 0) {
                locations.add(tempLoc);
            } else if (distance >= 1000.0f) {
				locations.add(tempLoc);
				distance = 0;
			}
		}
		// Records the texts this route belongs to; editing start or end afterwards makes
		// updateCanSave false until routes are loaded again.
		loadedEndText = getCurrentProfile().getRoute().getRouteEnd().getSearchText();
		loadedStartText = getCurrentProfile().getRoute().getRouteStart().getSearchText();
		return geopointsString.toString();
	}


	/**
	 * Initializes views: Loads current search criterias and values into the views.
	 */
	private void initViews() {
		EditText titleView = (EditText) findViewById(R.id.profileTitle);
		titleView.setText(getCurrentProfile().name);

		AutoCompleteTextView startView = (AutoCompleteTextView) findViewById(R.id.location_input);
		AutoCompleteTextView destView = (AutoCompleteTextView) findViewById(R.id.destination);
		// Fields start with the profile's stored texts, so an edited profile shows its previous
		// endpoints.
		startView.setText(getCurrentProfile().getRoute().getRouteStart().getSearchText());
		destView.setText(getCurrentProfile().getRoute().getRouteEnd().getSearchText());

		// Load all saved locations as autocomplete suggestions
		AddressSuggester suggester = new AddressSuggester();
		// Suggestions arrive through a callback; a null address list leaves both fields without an
		// adapter.
		suggester.loadSuggestions(getBaseContext(), addresses -> populateSuggestions(startView, destView, addresses));

		View.OnFocusChangeListener focusChangeListener = (v, hasFocus) -> onLocationFocusChanged(v, hasFocus);		// focus change handled via lambdas

		startView.addTextChangedListener(new TextWatcher()	{
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// The load button follows every keystroke, before afterTextChanged writes the text
				// into the profile.
				updateLoadButton();
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

			@Override
			public void afterTextChanged(Editable s) {
				// Writes straight into the profile, so the profile mirrors the field and
				// updateCanSave compares the fresh text against loadedStartText.
				getCurrentProfile().getRoute().getRouteStart().setSearchText(s.toString());
				updateCanSave();
			}
		});
		startView.setOnFocusChangeListener(focusChangeListener);

		destView.addTextChangedListener(new TextWatcher()	{
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				updateLoadButton();
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

			@Override
			public void afterTextChanged(Editable s) {
				// Same as the start field, compared against loadedEndText.
				getCurrentProfile().getRoute().getRouteEnd().setSearchText(s.toString());
				updateCanSave();
			}
		});
		destView.setOnFocusChangeListener(focusChangeListener);

		titleView.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				updateLoadButton();
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// The title is checked for emptiness in updateCanSave and for uniqueness when
				// loading and saving.
				getCurrentProfile().name = s.toString();
				updateCanSave();
			}
		});
		titleView.setOnFocusChangeListener(focusChangeListener);

		// canLoadRoute as shown returns true, so the else branch runs and sets the initial button
		// state and the tag that onBtnLoadRouteClicked reads.
		if (!canLoadRoute()) {
			((Button) findViewById(R.id.btnLoadRoute)).setVisibility(View.GONE);
		} else {
			updateLoadButton();
		}
	}

    private void populateSuggestions(AutoCompleteTextView startView,
                                     AutoCompleteTextView destView, List<String> addresses) {
        if (addresses == null) return;
        // One adapter is shared by both fields, so start and destination offer the same list.
        ArrayAdapter<String> suggestionsAdapter = new ArrayAdapter<String>
                (this, android.R.layout.simple_dropdown_item_1line, addresses);
        startView.setAdapter(suggestionsAdapter);
        destView.setAdapter(suggestionsAdapter);
    }

    private void onLocationFocusChanged(View v, boolean hasFocus) {
        // Only losing focus is acted on; gaining focus is ignored.
        if (!hasFocus) handleFocusLost(v);
    }

	private void handleFocusLost(View v) {
	}

	/**
	 * Loads new route between start location and destination, asking for the location permission first if needed.
	 */
	private void loadRoute() {
		// The route area and the map are shown before loading, so the callbacks draw into visible
		// views.
		showRouteViews();
		updateCanSave();
		// The flags are cleared before either branch, so a denied permission leaves both routes
		// marked as not loaded.
		shortestLoaded = false;
		fastestLoaded = false;
		shortestFailed = false;
		fastestFailed = false;
		// Without permission only the request is made; loading then starts from
		// onRequestPermissionsResult when its route branch sees a grant.
		if (!PermissionHelper.hasLocationPermission(this)) {
			PermissionHelper.requestLocationPermission(this);
		} else {
			startRouteLoading();
		}
	}

	@NonNull
	private Location toLocation(GeoPoint thisPoint) {
		// The Location gets an empty provider name, and only its latitude and longitude are
		// filled, from m() and p().
		Location tempLoc = new Location("");
		tempLoc.setLatitude(thisPoint.m());
		tempLoc.setLongitude(thisPoint.p());
		return tempLoc;
	}

	/**
	 * Walks the view tree depth first, enabling or disabling every descendant, not just direct
	 * children; a null container is ignored.
	 */
	private void setChildrenEnabled(boolean enabled, ViewGroup container) {
		if (container == null) return;
		for (int i = 0; i < container.getChildCount(); i++) {
			View child = container.getChildAt(i);
			child.setEnabled(enabled);

			if (child instanceof ViewGroup) {
				setChildrenEnabled(enabled, (ViewGroup) child);
			}
		}
	}

	private void clearEmptyServices() {
		if (getCurrentProfile() != null) {
			// A service list whose first entry is 0 is replaced by null before saving; empty or
			// null lists are left as they are.
			if (CollectionHelper.isNotEmpty(getCurrentProfile().getServices()) && getCurrentProfile().getServices().get(0) == 0) {
				getCurrentProfile().setServices(null);
			}
		}
	}

	// GUI logic methods
	private void showRouteStats(Road road, int distanceLabelId, int durationLabelId) {
		TextView distanceLabel = (TextView) findViewById(distanceLabelId);
		distanceLabel.setVisibility(View.VISIBLE);
		// The int cast truncates the distance, so 12.9 shows as 12 km.
		distanceLabel.setText((int) road.b + " km");

		TextView durationLabel = (TextView) findViewById(durationLabelId);
		durationLabel.setVisibility(View.VISIBLE);
		// road.c is taken as a count of seconds; 5430 s gives 1 hour and 90 standard minutes, and
		// subtracting 60 shows 1 h 30 min.
		Duration duration = Duration.standardSeconds((long) road.c);
		durationLabel.setText(duration.getStandardHours() + " h " +(duration.getStandardMinutes() - (duration.getStandardHours() * 60)) + " min");
	}

	private void showRouteViews() {
		findViewById(R.id.routeSelectorWrapper).setVisibility(View.VISIBLE);
		findViewById(R.id.mapview).setVisibility(View.VISIBLE);
	}

	private void updateCanSave() {
		canSave = (!getCurrentProfile().name.isEmpty() && !getCurrentProfile().getRoute().getRouteStart().getSearchText().isEmpty() &&
                !getCurrentProfile().getRoute().getRouteEnd().getSearchText().isEmpty())
                && (fastestLoaded || shortestLoaded) &&
                getCurrentProfile().getRoute().getRouteStart().getSearchText().equals(loadedStartText) &&
                getCurrentProfile().getRoute().getRouteEnd().getSearchText().equals(loadedEndText)
                && !routeNotSpecific;
		// Rebuilds the action bar so onCreateOptionsMenu shows or hides the accept menu according
		// to the new canSave.
		invalidateOptionsMenu();
	}

	private void startRouteLoading() {
        // Both routes are requested from one loader with this activity as listener; results return
        // through onShortestRoute, onFastestRoute and onRouteNotSpecific.
        RouteLoader routesClient =
                new RouteLoader(this, getCurrentProfile(), this);
        routesClient.loadShortestRoute();
        routesClient.loadFastestRoute();
		showProgressSpinner(true);
	}

	private void checkRoutesDone() {
		// Each side counts as settled when it is loaded or failed; only when both are settled is
		// the spinner hidden and any progress dialog dismissed.
		if ((shortestLoaded || shortestFailed) && (fastestLoaded || fastestFailed)) {
			showProgressSpinner(false);
			if (progressDialog != null) progressDialog.dismiss();
		}
	}

	// Map methods
	private void drawRoute(Road road, int lineColor) {
		try {
			// Overlays are cleared only when more than one exists: the first route adds one, the
			// second adds another, and the next load clears both before drawing.
			if (mapView.getOverlays().size() > 1) {
				mapView.getOverlays().clear();
			}
			org.osmdroid.views.g.i_2 roadOverlay = a.b(road);
			roadOverlay.R(lineColor);
			mapView.getOverlays().add(roadOverlay);
			// Show the final zoomed, panned, road:
			mapView.R(road.h, true, 60);
			mapView.invalidate();
		} catch (Exception e) {
			// A drawing failure is only logged, so the caller still sets the stats and cached
			// points for that route.
			Logger.log(TAG, e.getMessage());
		}
	}

	private void updateLoadButton() {
		Button loadButton = (Button) findViewById(R.id.btnLoadRoute);
		// All three fields must be filled before loading is allowed.
		boolean canLoad = FormValidator.areFieldsFilled(this, R.id.profileTitle, R.id.location_input, R.id.destination);
		ViewHelper.setButtonEnabled(canLoad, loadButton);
		loadButton.setTag(canLoad);		// Save information whether profile can load within the view's tag
	}

	@Override
	protected RouteProfile getCurrentProfile() {
		// If the presenter lookup throws, the exception is logged and the previously cached
		// profile, possibly null, is returned.
		try {
			profile = (RouteProfile) presenter.getProfile();
		} catch (NullPointerException ex) {
			Logger.logException(this, ex);
		}
		return profile;
	}

	@Override
	protected boolean shouldApplyTheme() {
		return false;
	}

	@Override
	public void onRouteNotSpecific() {
		// The toast appears once per load. onBtnLoadRouteClicked clears the flag, and while it is
		// set saving stays disabled.
		if (!routeNotSpecific) {
			routeNotSpecific = true;
			Toast.makeText(this, getString(R.string.route_not_specific), Toast.LENGTH_SHORT).show();
		}
		updateCanSave();
	}

	@Override
	protected RouteProfile loadProfile() {
		// The id extra is read as a String and parsed, so a non-numeric value throws
		// NumberFormatException; without that extra, a profile is built from the intent extras.
		if (IntentHelper.hasExtra(getIntent(), "profile_id")) {
			return ProfileDatabase.getInstance(this).getRouteProfile(Integer.valueOf(getIntent().getExtras().getString("profile_id")));
		} else {
			return new RouteProfile().readFromBundle(getIntent().getExtras(), getSearchProfiles());
		}
	}

	void setFormEnabled(boolean enabled) {
		// Disabling the form also shows the spinner, and enabling it hides the spinner.
		setChildrenEnabled(enabled, (ViewGroup) findViewById(R.id.contentScrollView));
		showProgressSpinner(!enabled);
	}

	@Override
	protected void configurePresenter() {
		// Presenter setup runs before initViews, which reads the profile the presenter holds.
		presenter.setupProfileName();
        presenter.setupFuelType();
        presenter.setupServices();
        presenter.setupBrands();
        presenter.setupOpeningHours();
		presenter.setupSorting();
		initViews();
	}

	private boolean canLoadRoute() {
		return true;
	}

	@Override
	public String getTrackingTitle() {
		return "site:www.fuelprices.example Super, Diesel, Spritpreis, Auto, Benzin";
	}

	@Override
	public TrackingScreen getScreenName() {
		return TrackingScreen.PROFILE_ROUTE_PLANNING;
	}

	@Override
	public void onShortestRoute(Road road) {
		// Order matters here. The loaded flag must be set before the selection call, which returns
		// early otherwise, and buildGeoPoints must run before locationsToString because it refills
		// the shared locations list.
		showRouteStats(road, R.id.shortestDistance, R.id.shortestDuration);
		shortestLoaded = true;
		drawRoute(road, Color.BLUE);
        shortestGeoPoints = buildGeoPoints(road);
        shortestText = locationsToString();
		// A route is selected automatically only while saving is still impossible, so the first
		// route to arrive becomes the default and a later one does not replace a valid selection.
		if (!canSave) onBtnShortestClicked(null);
	}

	@Override
	public void onProfileFinished(RouteProfile profile, int locationsHash) {
		Intent returnIntent = new Intent();
		returnIntent.putExtra("from", 32);
		// An edited profile is returned in full; a new one returns only its hash, and a hash of -1
		// adds nothing.
		if (!isNewProfile)
			returnIntent.putExtras(profile.createBundle());		// If editing an existing profile, return it as bundle
		else if (locationsHash != -1)
			returnIntent.putExtra("new_profile", locationsHash);

		setResult(RESULT_OK, returnIntent);
		resultCode = RESULT_OK;
		super.onBackPressed();
	}

	// Callbacks
	public void onBtnFastestClicked(View v) {
		// Ignored until the fastest route has arrived; selecting copies its cached points and text
		// into the profile and highlights its wrapper.
		if (!fastestLoaded) return;
        getCurrentProfile().geoPoints = fastestGeoPoints;
        getCurrentProfile().getSearchParams().text = fastestText;
		((View) findViewById(R.id.fastestWrapper)).setBackgroundResource(R.drawable.route_light_blue_highlighted);
		((View) findViewById(R.id.shortestWrapper)).setBackgroundResource(R.drawable.route_blue);
		updateCanSave();
	}

	public void onBtnFromGPSClicked(View v) {
		// A second tap while an address lookup is running does nothing.
		if (loadingAddress) return;
		// When a rationale should be shown, only the permission request is made; a grant reported
		// under request code 1 calls this method again.
		if (PermissionHelper.shouldShowRationale(this)) {
			PermissionHelper.requestPermission(this);
			return;
		}
		Tracker.trackEvent(this, trackingBundle, TrackingEvent.of("determine_location"));
		LocationGetter.AddressListener locationGetterListener = new LocationGetter.AddressListener() {

			@Override
			public void onAddressLoading() {
				// The start field is locked and shows a loading text. Its TextWatcher still fires,
				// so the profile's start text briefly holds that loading text.
				loadingAddress = true;
				showProgressSpinner(true);
				((EditText) findViewById(R.id.location_input)).setText(getResources().getString(R.string.loading_address));
				findViewById(R.id.location_input).setEnabled(false);
			}

			@Override
			public void onAddressLoaded(String address) {
				loadingAddress = false;
				showProgressSpinner(false);
				// The profile is updated first, and the field is then filled from it.
				getCurrentProfile().getRoute().getRouteStart().setSearchText(address);
				((EditText) findViewById(R.id.location_input)).setText(getCurrentProfile().getRoute().getRouteStart().getSearchText());
				findViewById(R.id.location_input).setEnabled(true);
				locationFromGps = true;
			}

			@Override
			public void onAddressFailed() {
				loadingAddress = false;
				Toast.makeText(getApplicationContext(), getResources().getString(R.string.loading_address_failed), Toast.LENGTH_SHORT).show();
				showProgressSpinner(false);
				((EditText) findViewById(R.id.location_input)).setText(startTextBeforeLoad);
				findViewById(R.id.location_input).setEnabled(true);
				locationFromGps = false;
			}
		};
		// Retrieve address from lat and lng and set as textview text
		locationGetter.requestAddress(locationGetterListener, LocationGetter.AddressDetail.FULL);
		((EditText) findViewById(R.id.location_input)).setText(getCurrentProfile().getRoute().getRouteStart().getSearchText());
	}

	public void onBtnLoadRouteClicked(View v) {
		Tracker.trackEvent(this, trackingBundle, TrackingEvent.of("load_route"));
		// The tag holds the Boolean set by updateLoadButton; it must be set before any click, or
		// the unboxing fails.
		boolean canLoad = (boolean) v.getTag();
		// A profile name that is already taken blocks loading even when all fields are filled.
		if (!ProfileDatabase.getInstance(this).isProfileNameAvailable(this.getCurrentProfile())) {
			Toast.makeText(this, R.string.hint_profile_name_exists, Toast.LENGTH_SHORT).show();
		} else if (canLoad) {
			Toast.makeText(this, R.string.loading_routes, Toast.LENGTH_SHORT).show();
			hideSoftKeyboard(v);
			EditText startText = (EditText) findViewById(R.id.location_input);
			EditText destText = (EditText) findViewById(R.id.destination);
			// The texts are trimmed before they are stored, and these trimmed values are what
			// buildGeoPoints later records as the loaded texts.
			getCurrentProfile().getRoute().getRouteStart().setSearchText(startText.getText().toString().trim());
			getCurrentProfile().getRoute().getRouteEnd().setSearchText(destText.getText().toString().trim());
			// Cleared so that a new not-specific response shows its toast again.
			routeNotSpecific = false;
			loadRoute();
		} else {
			Toast.makeText(this, R.string.hint_fill_in_mandatory_fields, Toast.LENGTH_SHORT).show();
		}
	}

	public void onBtnShortestClicked(View v) {
		if (!shortestLoaded) return;
        getCurrentProfile().geoPoints = shortestGeoPoints;
        getCurrentProfile().getSearchParams().text = shortestText;
		((View) findViewById(R.id.fastestWrapper)).setBackgroundResource(R.drawable.route_light_blue);
		((View) findViewById(R.id.shortestWrapper)).setBackgroundResource(R.drawable.route_blue_highlighted);
		updateCanSave();
	}

	public void onBtnSwitchLocationClicked(View v) {
		Tracker.trackEvent(this, trackingBundle, TrackingEvent.of("flip_start_and_end"));
		// The swap is tracked even when an address lookup blocks it.
		if (loadingAddress) return;
		// Swapping goes through setText, so both TextWatchers update the profile. With start A and
		// end B loaded, the swap leaves start B unequal to the loaded A, and saving turns off
		// until routes are reloaded.
		String startText = ((EditText) findViewById(R.id.location_input)).getText().toString();
		String endText = ((EditText) findViewById(R.id.destination)).getText().toString();
		((EditText) findViewById(R.id.destination)).setText(startText);
		((EditText) findViewById(R.id.location_input)).setText(endText);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// When the hardware keyboard becomes hidden, the focus-lost handling runs with a null
		// view.
		if (newConfig.keyboardHidden == Configuration.KEYBOARDHIDDEN_YES)
			handleFocusLost(null);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before content is set, so this precedes
		// setContentView.
		requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
		super.onCreate(savedInstanceState);
		super.onRestoreInstanceState(savedInstanceState);
		setContentView(R.layout.activity_add_route_profile);
		showProgressSpinner(false);

		// Map initialization
		mapView = ((MapView) findViewById(R.id.mapview));
		ScrollView scrollView = (ScrollView) findViewById(R.id.contentScrollView);
		// One-finger touches are consumed here and leave the scroll view free to intercept, so the
		// page scrolls. With two fingers the scroll view is told not to intercept, and the map
		// receives the gesture.
		mapView.setOnTouchListener((v, ev) -> {
			if (ev.getPointerCount() == 1) {
				scrollView.requestDisallowInterceptTouchEvent(false);
				return true;
			} else if (ev.getPointerCount() == 2) {
				scrollView.requestDisallowInterceptTouchEvent(true);
			}
			return false;
		});
		mapView.setBuiltInZoomControls(false);
		mapView.setMultiTouchControls(true);
		locationGetter = LocationGetterFactory.create(this);

		// Leaving without saving reports cancelled; onProfileFinished replaces this with
		// RESULT_OK.
		setResult(RESULT_CANCELED);
		resultCode = RESULT_CANCELED;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		if (canSave) getMenuInflater().inflate(R.menu.actionbar_edit_station, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	protected void onDestroy() {
		mapView.destroyDrawingCache();
		super.onDestroy();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Home and cancel both go back without saving; every item, handled or not, reports true.
		switch (item.getItemId()) {
			case android.R.id.home:
				super.onBackPressed();
				break;
			case R.id.action_accept:
				onSubmitClicked(null);
				break;
			case R.id.action_cancel:
				super.onBackPressed();
				break;
			default:
				break;
		}
		return true;
	}


	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		switch (requestCode) {
			// Request code 1 resumes the address lookup on a grant, code 2 starts route loading on
			// a grant, and other codes are ignored.
			case 1:
				// Only this branch clears requestInProgress.
				PermissionHelper.requestInProgress = false;
				if (PermissionHelper.isLocationPermissionGranted(grantResults)) {
					onBtnFromGPSClicked(null);
				} else {
					PermissionHelper.showPermissionRationale(this, R.string.permission_rationale_location_address);
				}
				break;
			case 2:
				if (PermissionHelper.isRoutePermissionGranted(grantResults)) {
					startRouteLoading();
				} else {
					PermissionHelper.showPermissionDenied(this);
				}
				break;
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Location updates run only while the activity is started.
		locationGetter.startLocationUpdates();
	}

	@Override
	protected void onStop() {
		locationGetter.stopLocationUpdates();
		super.onStop();
	}

	@Override
	public void onSubmitClicked(View v) {
		// Name uniqueness is checked again at save time, because the title may have changed since
		// the routes were loaded.
		if (ProfileDatabase.getInstance(this).isProfileNameAvailable(this.getCurrentProfile())) {
			// The form is locked while saving. onServiceError unlocks it again on any error.
			setFormEnabled(false);
			updateCanSave();
            ProfileSaver profileSaver = new ProfileSaver(this, this);
            // Runs just before saving, so the saved profile carries null instead of a list
            // starting with 0.
            clearEmptyServices();
            profileSaver.save(this.getCurrentProfile());
			Toast.makeText(this, R.string.loading_stations, Toast.LENGTH_SHORT).show();
		} else {
			Toast.makeText(this, R.string.hint_profile_name_exists, Toast.LENGTH_SHORT).show();
		}
	}

	//Error response
	@Override
	public void onServiceError(Exception ex, int httpStatusCode) {
		// Only status 422 gets a dialog here. Any error unlocks the form again.
		if (httpStatusCode == 422) {
			new AlertDialog.Builder(this)
					.setTitle(R.string.common_results_notice_empty_stations)
					.setMessage(R.string.route_no_stations_found)
					.setPositiveButton(R.string.ok, null)
					.show();
		}
		setFormEnabled(true);
	}

	@Override
	public void onFastestRoute(Road road) {
		// Mirrors onShortestRoute with the fastest labels and a red line; if the shortest route
		// has already made saving possible, this route is not selected automatically.
		showRouteStats(road, R.id.fastestDistance, R.id.fastestDuration);
		fastestLoaded = true;
		drawRoute(road, Color.RED);
		fastestGeoPoints = buildGeoPoints(road);
        fastestText = locationsToString();
		if (!canSave) onBtnFastestClicked(null);
	}
}
