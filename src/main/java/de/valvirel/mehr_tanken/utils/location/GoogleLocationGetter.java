/*
 * Provides locations and addresses through Google Play services: a fused location client supplies
 * fixes and the Places API turns the current position into an address. Fixes from the one-shot
 * getLastLocation call and from the periodic update callback both land in the shared lastLocation
 * field, which getCurrentLocation returns without waiting. The updatesRequested flag guards
 * startLocationUpdates so the callback is registered once, and stopLocationUpdates or a failure
 * clears it so updates can be registered again. Failures go through the base handleLocationError,
 * which either asks for permission or shows the GPS dialog.
 */
package de.valvirel.mehr_tanken.utils.location;

import android.content.Context;
import android.location.Location;
import android.os.Looper;

import androidx.annotation.NonNull;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.libraries.places.api.Places;
import com.google.android.libraries.places.api.model.Place;
import com.google.android.libraries.places.api.net.FindCurrentPlaceRequest;
import com.google.android.libraries.places.api.net.FindCurrentPlaceResponse;
import com.google.android.libraries.places.api.net.PlacesClient;

import de.ralvatia.R;
import de.valvirel.mehr_tanken.utils.permissions.GpsUtils;
import de.valvirel.mehr_tanken_common.utils.ErrorLogger;

import java.util.Arrays;
import java.util.List;

public class GoogleLocationGetter extends LocationGetter implements OnFailureListener, OnSuccessListener<Location> {

    /**
     * Not final because requestLastLocation recreates the client when it is null.
     */
    private FusedLocationProviderClient locationClient;
    private final LocationCallback locationCallback;

    public GoogleLocationGetter(Context context) {
        super(context);

        locationClient = LocationServices.getFusedLocationProviderClient(context);

        // Runs on the main looper passed in startLocationUpdates and only overwrites lastLocation;
        // no caller is notified.
        locationCallback = new LocationCallback() {

            @Override
            public void onLocationResult(@NonNull LocationResult locationResult) {
                super.onLocationResult(locationResult);

                GoogleLocationGetter.this.lastLocation = locationResult.getLastLocation();
            }
        };

        // Without permission the initial fetch is skipped and lastLocation stays null until
        // updates deliver a fix.
        if (GpsUtils.hasLocationPermission(context)) {
            // This object is both listener types, so a null last fix goes through onSuccess into
            // onFailure and a restart of updates.
            locationClient.getLastLocation().addOnSuccessListener(this).addOnFailureListener(this);
        }
    }

    /**
     * Uses the address of the first, most likely place; an empty likelihood list is reported as an error.
     */
    private void handlePlaceResponse(Callback receiver, AddressFormat format, FindCurrentPlaceResponse response) {
        if (response.getPlaceLikelihoods().isEmpty()) {
            receiver.onError();

            return;
        }
        super.notifyResult(receiver, format, response.getPlaceLikelihoods().get(0).getPlace().getAddress());
    }

    private void handlePlaceError(Callback receiver, Exception error) {
        ErrorLogger.logException(this, error);
        receiver.onError();
    }

    @Override
    public void requestAddress(final Callback receiver, final AddressFormat format) {
        // Without GPS only onError is reported and the request ends here.
        if (!isGpsEnabled()) {
            receiver.onError();

            return;
        }

        // onStart is sent only once GPS is on, so a caller can receive onError with no onStart
        // before it.
        receiver.onStart();

        if (!Places.isInitialized()) {
            // Places is initialized lazily on the first address request, using the key from the
            // string resources.
            Places.initialize(context, context.getResources().getString(R.string.google_api_key));
        }

        // Checked again because initialization may not have succeeded; findCurrentPlace also needs
        // location permission.
        if (!Places.isInitialized() || !GpsUtils.hasLocationPermission(context)) {
            receiver.onError();

            return;
        }

        PlacesClient placesClient = Places.createClient(context);

        // ADDRESS is the field handlePlaceResponse reports; only these three fields are requested.
        final List<Place.Field> placeFields = Arrays.asList(
                Place.Field.ID,
                Place.Field.LAT_LNG,
                Place.Field.ADDRESS
        );

        final FindCurrentPlaceRequest request = FindCurrentPlaceRequest.builder(placeFields).build();

        // Results arrive later on the task listeners, so this method returns before receiver gets
        // onResult or onError.
        placesClient
                .findCurrentPlace(request)
                .addOnSuccessListener(response -> handlePlaceResponse(receiver, format, response))
                .addOnFailureListener(error -> handlePlaceError(receiver, error));
    }

    @Override
    public Location getCurrentLocation() {
        // With GPS off the cached fix, possibly stale or null, is still returned and no updates
        // are started.
        if (!isGpsEnabled()) {
            return lastLocation;
        }

        if (!updatesRequested) {
            startLocationUpdates();
        }

        // Returns at once; a fix from freshly started updates only shows up on a later call.
        return lastLocation;
    }

    @Override
    public void requestLastLocation(LocationListener2 locationListener2) {
        if (!isGpsEnabled()) {
            locationListener2.onFailure(new Exception("Device GPS disabled"));
        }

        if (locationClient == null) {
            locationClient = LocationServices.getFusedLocationProviderClient(context);
        }

        // Started as a side effect so later getCurrentLocation calls find a fix;
        // startLocationUpdates itself returns early when GPS is off or updates already run.
        startLocationUpdates();

        if (GpsUtils.hasLocationPermission(context)) {
            // The listener receives whatever getLastLocation yields, which may be null; the
            // fallback in onSuccess does not apply on this path.
            locationClient.getLastLocation().addOnSuccessListener(locationListener2::onLocationFound).addOnFailureListener(error -> locationListener2.onFailure(error));
        } else {
            locationListener2.onFailure(new Exception("No Location permission granted"));
        }
    }

    @Override
    public void onFailure(@NonNull Exception error) {
        super.handleLocationError();

        // Clearing both flags lets startLocationUpdates register again; onSuccess relies on this
        // when it calls it right after onFailure.
        updatesRequested = false;
        locationPending = false;

        ErrorLogger.logException(this, error);
    }

    @Override
    public void startLocationUpdates() {
        // hasLocationPermission also asks for permission when both permissions are missing, so
        // this call can prompt the user.
        if (!hasLocationPermission() || updatesRequested || !isGpsEnabled()) {
            return;
        }

        // Set before registering, so a repeated call returns early even while the request is still
        // being set up.
        updatesRequested = true;

        final LocationRequest locationRequest = LocationRequest.create();

        locationRequest.l1(60 * 1000);

        locationClient.requestLocationUpdates(locationRequest, locationCallback, Looper.getMainLooper());
    }

    @Override
    public void stopLocationUpdates() {
        // Clearing the flag lets the next startLocationUpdates register the callback again.
        updatesRequested = false;

        locationClient.removeLocationUpdates(locationCallback);
    }

    @Override
    public void onSuccess(Location location) {
        if (location != null) {
            locationPending = false;
            lastLocation = location;
        } else {
            // E.g. a device with no cached fix: onFailure clears updatesRequested, so the
            // following startLocationUpdates is not blocked by an earlier registration.
            onFailure(new Exception("::onSuccess location == null"));
            startLocationUpdates();
        }
    }
}
