/*
 * Receives the reply of the geocoding request started by LocationListenerAdapter and passes it on
 * to the adapter's caller. A non-null response's address goes through the getter's notifyResult,
 * so ZIP format is still reduced to five digits, while a null response or an error ends in the
 * caller's onError.
 */
package de.valvirel.mehr_tanken.utils.location;

import de.valvirel.mehr_tanken.models.api_models.HuaweiGeocodingResponse;
import de.valvirel.mehr_tanken.request_utils.ResponseCallback;
import de.valvirel.mehr_tanken_common.utils.ErrorLogger;

class GeocodingCallback implements ResponseCallback<HuaweiGeocodingResponse> {

    final LocationListenerAdapter adapter;

    GeocodingCallback(LocationListenerAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onResponse(HuaweiGeocodingResponse huaweiGeocodingResponse) {
        if (huaweiGeocodingResponse != null) {
            adapter.getter.notifyResult(adapter.callback, adapter.format, huaweiGeocodingResponse.address());
        } else {
            adapter.onFailure(new Exception("Received null HuaweiGeocodingResponse"));
        }
    }

    @Override
    public void onError(Exception e, int statusCode) {
        ErrorLogger.logException(this, e);
        // Goes straight to the caller's onError rather than adapter.onFailure; locationPending was
        // already cleared in onLocationFound before the request was sent.
        adapter.callback.onError();
    }
}
