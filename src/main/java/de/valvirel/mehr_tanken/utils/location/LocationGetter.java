/*
 * Base class for the location providers: it holds the context, the last fix and the state flags
 * that subclasses update, and leaves fetching, address lookup and update registration to them.
 * getLocation checks permission, GPS and whether updates were requested before asking the subclass
 * for its current fix, and starts updates and shows the GPS dialog when there is none. Address
 * results pass through notifyResult, which can reduce an address to a five-digit postal code. A
 * static flag keeps the GPS dialog to one at a time across all instances, and a saved checkbox
 * preference can suppress it on later calls.
 */
package de.valvirel.mehr_tanken.utils.location;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Service;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Build;
import android.os.IBinder;
import android.provider.Settings;
import android.view.View;
import android.widget.CheckBox;

import androidx.core.content.ContextCompat;

import de.ralvatia.R;
import de.valvirel.mehr_tanken.activities.MainActivity;
import de.valvirel.mehr_tanken.utils.permissions.GpsUtils;
import de.valvirel.mehr_tanken_common.utils.AppPreferences;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public abstract class LocationGetter extends Service {

    /**
     * Static so every instance shares it; set while the dialog is open and cleared by either
     * button or by cancelling.
     */
    private static boolean dialogShown = false;

    protected final Context context;
    /**
     * Written by subclasses from one-shot fetches and from update callbacks; null until the first
     * accepted fix.
     */
    protected Location lastLocation;

    /**
     * Set by handleLocationError and cleared again when HuaweiLocationGetter receives a location.
     */
    protected boolean resolved = false;
    protected boolean locating = false;
    protected boolean hasLocation = false;
    /**
     * Marks an outstanding location query; subclasses and LocationListenerAdapter clear it on
     * success or failure.
     */
    protected boolean locationPending;
    protected boolean updatesRequested;


    public enum AddressFormat {
        FULL, ZIP
    }

    public interface Callback {
        public void onStart();

        public void onResult(String result);

        public void onError();
    }

    public LocationGetter(Context context) {
        if (context == null) {
            // Rejects a null context up front, since every permission, service and dialog call
            // uses it.
            throw new IllegalArgumentException("activity == null");
        }

        this.context = context;
    }

    public abstract void requestAddress(final Callback callback, AddressFormat addressFormat);

    protected abstract Location getCurrentLocation();

    public abstract void requestLastLocation(LocationListener2 locationListener);

    public static Location getLocationFrom(MainActivity activity) {
        // A null activity yields null; otherwise the activity's own getter answers.
        return activity != null ? activity.getLocationGetter().getLocation() : null;
    }

    protected boolean hasLocationPermission() {
        // Reports missing permission only when both fine and coarse are denied, so coarse alone is
        // enough; in that case it also starts a permission request.
        if (ContextCompat.checkSelfPermission(context,
                Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(context,
                Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            GpsUtils.requestLocationPermission(context);

            return false;
        }

        return true;
    }

    public Location getLocation() {
        // Marks that a location was asked for; isLocating exposes it.
        locating = true;

        try {
            if (GpsUtils.needsLocationPermission(context)) {
                GpsUtils.requestLocationPermission(context);

                return null;
            }

            if (!isGpsEnabled()) {
                return null;
            }

            // E.g. the first call on a fresh getter: updates are not yet requested, so they are
            // started and null is returned; a fix is returned only on a later call once the
            // subclass has one.
            if (!hasRequestedUpdates()) {
                startLocationUpdates();
                showGpsDialog();

                return null;
            }

            Location currentLocation = getCurrentLocation();

            if (currentLocation != null) {
                return currentLocation;
            }

            // The subclass had no fix, so updates are started again and the user is pointed to the
            // GPS settings.
            startLocationUpdates();
            showGpsDialog();

            return null;
        } catch (Exception e) {
            // Any exception from the subclass or the services is swallowed and reported as no
            // location.
            return null;
        }
    }

    protected void handleLocationError() {
        if (GpsUtils.needsLocationPermission(context)) {
            GpsUtils.requestLocationPermission(context);
        } else {
            showGpsDialog();
        }

        // Marks that the error was handled by asking for permission or showing the dialog.
        resolved = true;
    }

    public boolean isLocating() {
        return locating;
    }

    protected boolean isGpsEnabled() {
        // Only the GPS provider counts; a device with network location alone is treated as
        // disabled.
        return ((LocationManager) context.getSystemService(Context.LOCATION_SERVICE)).isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public boolean hasRequestedUpdates() {
        return updatesRequested;
    }

    public abstract void startLocationUpdates();

    public abstract void stopLocationUpdates();

    private void onSettingsClick(View checkBoxView, DialogInterface dialog, int which) {
        saveDialogPreference(checkBoxView);

        // Opens the system location settings after the checkbox choice is saved.
        context.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
    }

    private void onDismissClick(View checkBoxView, DialogInterface dialog, int which) {
        saveDialogPreference(checkBoxView);
    }

    protected void notifyResult(Callback receiver, AddressFormat format, String address) {
        if (format == AddressFormat.ZIP) {
            // ZIP mode keeps the first run of five digits; e.g. "Main Street 12, 12345 Town" gives
            // "12345", "123456" gives "12345", and an address with no five consecutive digits
            // gives onError.
            final Pattern pattern = Pattern.compile("(\\d{5})");
            final Matcher matcher = pattern.matcher(address);

            if (matcher.find()) {
                receiver.onResult(matcher.group(1));
            } else {
                receiver.onError();
            }
        } else {
            // FULL passes the address on unchanged.
            receiver.onResult(address);
        }
    }

    public void saveDialogPreference(View checkBoxView) {
        // Only a checked box is saved; an unchecked box leaves any earlier choice in place.
        if (((CheckBox) checkBoxView.findViewById(R.id.checkbox)).isChecked()) {
            AppPreferences.setBoolean(context, AppPreferences.FeatureFlag.DISABLE_LOCATION_DIALOG, true);
        }

        // Every closing path comes through here or the cancel listener, so the dialog can appear
        // again later.
        dialogShown = false;
    }

    public void showGpsDialog() {
        try {
            // Shown only below API 23, when no dialog is open and the user has not opted out.
            if (!dialogShown && Build.VERSION.SDK_INT < 23
                    && !AppPreferences.getBoolean(context, AppPreferences.FeatureFlag.DISABLE_LOCATION_DIALOG, false)) {
                dialogShown = true;

                final View checkBoxView = View.inflate(context, R.layout.checkbox, null);

                new AlertDialog.Builder(context)
                        .setTitle(context.getResources().getString(R.string.clue))
                        .setMessage(context.getResources().getString(R.string.no_gps_found))
                        .setView(checkBoxView)
                        .setPositiveButton(context.getResources().getString(R.string.no_gps_found_settings),
                                (dialog, which) -> onSettingsClick(checkBoxView, dialog, which)
                        )
                        .setNeutralButton(context.getResources().getString(R.string.close),
                                (dialog, which) -> onDismissClick(checkBoxView, dialog, which)
                        )
                        .setCancelable(true)
                        .setOnCancelListener(dialog -> dialogShown = false)
                        .create()
                        .show();
            }
        } catch (final Exception error) {
            // A failure to show the dialog is printed and otherwise ignored, so callers carry on
            // normally.
            error.printStackTrace();
        }

    }
}
