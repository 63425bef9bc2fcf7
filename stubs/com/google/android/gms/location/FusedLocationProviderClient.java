// Stand-in for Play services' fused location client (the Play services app is not on this host):
// updates come from every enabled provider of the device's LocationManager, starting with the last
// known fix, as the fused provider hands one out first.
package com.google.android.gms.location;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FusedLocationProviderClient {
    private final LocationManager manager;
    private final Map<LocationCallback, LocationListener> listeners = new HashMap<>();

    FusedLocationProviderClient(Context context) {
        manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    @SuppressLint("MissingPermission")
    public Task<Void> requestLocationUpdates(LocationRequest request, LocationCallback callback, Looper looper) {
        removeLocationUpdates(callback);
        List<String> providers = manager.getProviders(true);
        // A null looper fails when this Handler is built, while the Play services client then
        // calls back on the calling thread.
        Handler handler = new Handler(looper);
        if (providers.isEmpty()) {
            handler.post(() -> callback.onLocationAvailability(new LocationAvailability(false)));
            return Tasks.forResult(null);
        }
        LocationListener listener = location -> callback.onLocationResult(new LocationResult(Collections.singletonList(location)));
        try {
            Location last = null;
            for (String provider : providers) {
                // Only the request's interval is passed on; its other settings, such as
                // waitForAccurateLocation, go unused, while the Play services client applies them.
                manager.requestLocationUpdates(provider, request.getInterval(), 0f, listener, looper);
                Location known = manager.getLastKnownLocation(provider);
                if (known != null && (last == null || known.getTime() > last.getTime())) {
                    last = known;
                }
            }
            listeners.put(callback, listener);
            if (last != null) {
                Location first = last;
                handler.post(() -> listener.onLocationChanged(first));
            }
            return Tasks.forResult(null);
        } catch (SecurityException e) {
            manager.removeUpdates(listener);
            return Tasks.forException(e);
        }
    }

    public Task<Void> removeLocationUpdates(LocationCallback callback) {
        LocationListener listener = listeners.remove(callback);
        if (listener != null) {
            manager.removeUpdates(listener);
        }
        return Tasks.forResult(null);
    }

    /**
     * Completes at once and delivers nothing, while the Play services client first flushes batched
     * locations to the registered callbacks.
     */
    public Task<Void> flushLocations() {
        return Tasks.forResult(null);
    }
}
