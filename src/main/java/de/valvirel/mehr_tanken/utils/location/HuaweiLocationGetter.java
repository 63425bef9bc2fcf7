/*
 * Supplies locations through the HMS fused location client and resolves addresses through a
 * geocoding request. Construction starts a location-availability query whose success fetches the
 * last known location into lastLocation, and checkAvailability can rerun that query while arming
 * an 8-second timeout on a background thread that reports a failure if locationPending is still
 * set then. The hasLocation and locationPending flags, shared with the base class and
 * LocationListenerAdapter, decide whether a new availability query may start. Failures show the
 * location settings resolution when the context is an Activity and then go through the base error
 * handling.
 */
package de.valvirel.mehr_tanken.utils.location;

import android.app.Activity;
import android.content.Context;
import android.content.IntentSender;
import android.location.Location;
import android.os.Looper;

import androidx.annotation.NonNull;

import com.huawei.hmf.tasks.OnFailureListener;
import com.huawei.hmf.tasks.OnSuccessListener;
import com.huawei.hmf.tasks.Task;
import com.huawei.hms.common.ApiException;
import com.huawei.hms.common.ResolvableApiException;
import com.huawei.hms.location.FusedLocationProviderClient;
import com.huawei.hms.location.LocationAvailability;
import com.huawei.hms.location.LocationCallback;
import com.huawei.hms.location.LocationRequest;
import com.huawei.hms.location.LocationResult;
import com.huawei.hms.location.LocationServices;
import com.huawei.hms.location.LocationSettingsRequest;
import com.huawei.hms.location.SettingsClient;

import de.valvirel.mehr_tanken.utils.permissions.GpsUtils;
import de.valvirel.mehr_tanken_common.utils.ErrorLogger;

import executors.BackgroundExecutor;

public class HuaweiLocationGetter extends LocationGetter implements OnSuccessListener<LocationAvailability>, OnFailureListener
{
    /**
     * Guards startLocationUpdates against registering the callback twice; cleared again in
     * stopLocationUpdates.
     */
    private boolean locationRequested;
    /**
     * The latest availability query; checkAvailability starts another only once this one has
     * completed.
     */
    private Task<LocationAvailability> availabilityTask;
    private final FusedLocationProviderClient locationClient;
    private final LocationCallback locationCallback;

    public HuaweiLocationGetter(final Context context)
    {
        super(context);

        locationClient = LocationServices.getFusedLocationProviderClient(context);

        availabilityTask = locationClient
                .getLocationAvailability()
                .addOnSuccessListener(this)
                .addOnFailureListener(this);

        // Only stores the newest fix; no caller is notified.
        locationCallback = new LocationCallback()
        {

            @Override
            public void onLocationResult(@NonNull final LocationResult locationResult)
            {
                super.onLocationResult(locationResult);

                lastLocation = locationResult.getLastLocation();
            }
        };

        // Does nothing unless the task created above has already completed, since
        // checkAvailability requires isComplete.
        checkAvailability();
    }

    private void onLocationReceived(final Location location)
    {
        // A received location clears resolved, which handleLocationError sets, and marks
        // hasLocation even when the fix is rejected below.
        resolved = false;
        hasLocation = true;

        // Keeps the fix only when the smaller of latitude and longitude is non-zero; e.g. latitude
        // 52.5 with longitude 0.0 gives min 0.0, so lastLocation keeps its old value, as it does
        // for a null fix.
        if (location != null && Math.min(location.getLatitude(), location.getLongitude()) != 0)
        {
            lastLocation = location;
        }
    }

    private void showLocationSettings()
    {
        // A settings resolution needs an Activity to report back to, so with a plain Context
        // nothing is shown.
        if (context instanceof Activity)
        {
            final Activity activity = (Activity) context;
            LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder();

            SettingsClient settingsClient = LocationServices.getSettingsClient(this.context);
            // A default LocationRequest is enough to ask whether the location settings allow a
            // request at all.
            builder.addLocationRequest(new LocationRequest());

            LocationSettingsRequest locationSettingsRequest = builder.build();

            settingsClient
                    .checkLocationSettings(locationSettingsRequest)
                    .addOnSuccessListener(locationSettingsResponse -> {
                    })
                    .addOnFailureListener(new OnFailureListener() {
                        @Override
                        public void onFailure(Exception e) {
                            int statusCode = ((ApiException) e).getStatusCode();

                            // 6: the user can resolve the settings problem
                            if (statusCode == 6) {
                                try {
                                    final ResolvableApiException rae = (ResolvableApiException) e;
                                    // The resolution result comes back to the activity's
                                    // onActivityResult with request code 0.
                                    rae.startResolutionForResult(activity, 0);
                                } catch (IntentSender.SendIntentException sie) {
                                    ErrorLogger.logException(this, sie);
                                }
                            }
                        }
                    });
        }
    }

    private void onTimeout()
    {
        // If availability was reported as unavailable, locationPending is still set here and this
        // turns the wait into onFailure.
        if (locationPending)
        {
            onFailure(new Exception("Connection timeout"));
        }
    }

    private void waitForTimeout()
    {
        try
        {
            // Blocks the background executor thread for 8 s, then hands onTimeout to the main
            // thread.
            Thread.sleep(8 * 1000);

            BackgroundExecutor.mainThread().execute(() -> HuaweiLocationGetter.this.onTimeout());
        } catch (final InterruptedException error)
        {
            ErrorLogger.logException(this, error);
        }
    }

    @Override
    public void onSuccess(LocationAvailability locationAvailability)
    {
        // An unavailable result returns without clearing locationPending, so the 8 s timeout armed
        // by checkAvailability reports a failure.
        if (!locationAvailability.isLocationAvailable())
        {
            return;
        }

        locationPending = false;
        hasLocation = true;

        // Called for its side effect: it starts an asynchronous last-location fetch whose result
        // arrives in onLocationReceived.
        getCurrentLocation();
    }

    @Override
    public void requestAddress(final Callback callback, AddressFormat addressFormat)
    {
        // onStart is sent before any permission check; a failure later arrives through the adapter
        // as onError.
        callback.onStart();

        // The adapter geocodes the found location and reports the address to callback through
        // GeocodingCallback.
        requestLastLocation(new LocationListenerAdapter(this, callback, addressFormat));
    }

    @Override
    protected Location getCurrentLocation()
    {
        // The fetch is asynchronous, so the value returned below is the previous lastLocation; the
        // new fix becomes visible only on a later call.
        locationClient
                .getLastLocation()
                .addOnSuccessListener(location -> {
                    onLocationReceived(location);
                });

        return lastLocation;
    }

    @Override
    public void requestLastLocation(final LocationListener2 locationListener2)
    {
        // Without permission the listener is told of the failure straight away.
        if (GpsUtils.hasLocationPermission(context))
        {
            locationClient
                    .getLastLocation()
                    .addOnSuccessListener(locationListener2::onLocationFound)
                    .addOnFailureListener(error -> locationListener2.onFailure(error));
        }
        else
        {
            locationListener2.onFailure(new Exception("Location permission not granted"));
        }
    }

    @Override
    public void onFailure(final Exception error)
    {
        // Settings are offered first, then the base handler asks for permission or shows the GPS
        // dialog.
        showLocationSettings();
        super.handleLocationError();

        // Clearing both flags lets checkAvailability start another availability query.
        hasLocation = false;
        locationPending = false;

        ErrorLogger.logException(this, error);
    }

    @Override
    public void startLocationUpdates()
    {
        // locationRequested is reset when updates stop, so updates are registered once per start.
        if (!hasLocationPermission() || locationRequested) {
            return;
        }

        locationRequested = true;

        final LocationRequest request = LocationRequest.create();
        request.setInterval(60 * 1000);

        // Removing first keeps the callback from being registered twice if an earlier registration
        // is still active.
        locationClient.removeLocationUpdates(locationCallback);
        locationClient.requestLocationUpdates(request, locationCallback, Looper.getMainLooper());
    }

    @Override
    public void stopLocationUpdates()
    {
        // Also clears hasLocation, so a following checkAvailability may query availability again.
        hasLocation = false;
        locationRequested = false;

        locationClient.removeLocationUpdates(locationCallback);
    }

    public void checkAvailability()
    {
        // Runs only when the previous query finished, no location has been marked and nothing is
        // pending; e.g. right after onFailure both flags are false, so a call here starts a new
        // query.
        if (availabilityTask.isComplete() && !hasLocation && !locationPending)
        {
            locationPending = true;
            availabilityTask = locationClient
                .getLocationAvailability()
                .addOnSuccessListener(this)
                .addOnFailureListener(this);

            // Arms the 8 s timeout; onTimeout turns a still-pending query into onFailure.
            BackgroundExecutor.background().execute(() -> HuaweiLocationGetter.this.waitForTimeout());
        }
    }
}
