/*
 * Bridges a one-shot last-location result from HuaweiLocationGetter to an address callback: a
 * found location is sent as a geocoding request answered by GeocodingCallback, while a null
 * location or any failure clears the getter's pending flag, is logged and ends in the caller's
 * onError.
 */
package de.valvirel.mehr_tanken.utils.location;

import android.location.Location;

import de.valvirel.mehr_tanken.models.api_models.HuaweiGeocodingParams;
import de.valvirel.mehr_tanken.request_utils.GeocodingRequest;
import de.valvirel.mehr_tanken_common.utils.ErrorLogger;

class LocationListenerAdapter implements LocationListener2 {

    final HuaweiLocationGetter getter;
    final LocationGetter.Callback callback;
    final LocationGetter.AddressFormat format;

    LocationListenerAdapter(HuaweiLocationGetter getter, LocationGetter.Callback callback, LocationGetter.AddressFormat format) {
        this.getter = getter;
        this.callback = callback;
        this.format = format;
    }

    @Override
    public void onLocationFound(Location location) {
        // Cleared first so the getter's 8 s timeout does not also report this query as failed.
        getter.locationPending = false;
        if (location != null) {
            // The reply arrives later at GeocodingCallback, which keeps this adapter to reach
            // callback and format.
            new GeocodingRequest(new GeocodingCallback(this), getter.context).send(new HuaweiGeocodingParams(location), "nearbySearch");
        } else {
            onFailure(new Exception("Received null Location"));
        }
    }

    @Override
    public void onFailure(Exception error) {
        getter.locationPending = false;
        ErrorLogger.logException(this, error);
        callback.onError();
    }
}
