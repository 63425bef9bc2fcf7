/*
 * Obtains a one-off device location through the platform LocationManager, reading the network
 * provider first and falling back to GPS only when no fix is held yet. Both constructors run
 * updateLocation straight away, so a new instance already holds whatever last-known fix was
 * available, and the coordinate getters then read from that cached Location. Only the activity
 * constructor can lead to a permission request, since the context constructor leaves activity
 * null. The listener callbacks are empty, so the object takes its fixes from the last-known cache
 * and ignores any fix delivered to it as a listener.
 */
package de.valvirel.mehr_tanken.utils.location;

import android.Manifest;
import android.app.Activity;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;

import androidx.core.content.ContextCompat;

import de.valvirel.mehr_tanken.utils.permissions.GpsUtils;
import de.valvirel.mehr_tanken_common.utils.ErrorLogger;

public class GPSTracker extends Service implements LocationListener {

    /**
     * Used for the system service lookup and the permission checks; with the activity constructor
     * it is the same object as activity.
     */
    private final Context mContext;
    /**
     * Null when built from a plain Context, which turns a missing permission into a silent return
     * instead of a prompt.
     */
    private final Activity activity;

    boolean gpsEnabled = false;
    boolean networkEnabled = false;
    boolean providerAvailable = false;
    Location location;
    /**
     * Holds the last coordinates read; stays 0.0 until a fix is found and keeps its old value when
     * a later call finds none.
     */
    double latitude;
    double longitude;

    protected LocationManager locationManager;

    public GPSTracker(Activity activity) {
        this.activity = activity;
        mContext = activity;
        updateLocation();
    }

    public GPSTracker(Context context) {
        mContext = context;
        activity = null;
        updateLocation();
    }


    /**
     * Refreshes from the cached Location when one exists, otherwise returns the stored value,
     * which is 0.0 if no fix was ever found.
     */
    public double getLatitude() {
        if (location != null) {
            latitude = location.getLatitude();
        }

        return latitude;
    }

    /**
     * Reads the providers' state on every call and returns the resulting Location, which may be
     * null; an exception is logged and whatever location is held at that point is returned.
     */
    public Location updateLocation() {

        try {
            locationManager = (LocationManager) mContext
                    .getSystemService(LOCATION_SERVICE);

            gpsEnabled = locationManager
                    .isProviderEnabled(LocationManager.GPS_PROVIDER);


            networkEnabled = locationManager
                    .isProviderEnabled(LocationManager.NETWORK_PROVIDER);


            if (gpsEnabled || networkEnabled) {
                this.providerAvailable = true;

                // Permission check, for either provider
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                        && ContextCompat.checkSelfPermission(mContext,
                        Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                        && ContextCompat.checkSelfPermission(mContext,
                        Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                    // Without an activity there is nothing to show the permission prompt on, so
                    // the held location, possibly null, is returned unchanged.
                    if (activity != null) {
                        GpsUtils.requestLocationPermission(activity);
                    }
                    return location;
                }

                if (networkEnabled) {

                    // The registration with a 60000 ms interval and 10 m distance is removed again
                    // right after the last-known fix is read, so the empty onLocationChanged is
                    // never relied on for a result.
                    locationManager.requestLocationUpdates(
                            LocationManager.NETWORK_PROVIDER,
                            60000,
                            10f, this);

                    ErrorLogger.log("Network", "Network");

                    if (locationManager != null) {
                        location = locationManager
                                .getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                        locationManager.removeUpdates(this);

                        if (location != null) {
                            latitude = location.getLatitude();
                            longitude = location.getLongitude();
                        }
                    }
                }

                if (gpsEnabled) {
                    // Tests the field rather than this call's network result, so a fix held from
                    // an earlier call also skips GPS; e.g. network disabled but a fix held from
                    // before leaves GPS untouched.
                    if (location == null) {
                        locationManager.requestLocationUpdates(
                                LocationManager.GPS_PROVIDER,
                                60000,
                                10f, this);
                        ErrorLogger.log("GPS Enabled", "GPS Enabled");

                        if (locationManager != null) {
                            location = locationManager
                                    .getLastKnownLocation(LocationManager.GPS_PROVIDER);
                            locationManager.removeUpdates(this);
                            if (location != null) {
                                latitude = location.getLatitude();
                                longitude = location.getLongitude();
                            }
                        }
                    }
                }
            }

        } catch (Exception e) {
            ErrorLogger.logException(this, e);
        }

        return location;
    }

    /**
     * Same caching rule as getLatitude, for the longitude.
     */
    public double getLongitude() {
        if (location != null) {
            longitude = location.getLongitude();
        }

        return longitude;
    }

    /**
     * Left empty: the location is read only through getLastKnownLocation inside updateLocation.
     */
    @Override
    public void onLocationChanged(Location location) {

    }


    @Override
    public void onProviderDisabled(String provider) {

    }

    @Override
    public void onProviderEnabled(String provider) {

    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {

    }

    /**
     * Returns null, so the service cannot be bound; instances are made by direct construction.
     */
    @Override
    public IBinder onBind(Intent arg0) {
        return null;
    }
}
