/*
 * Event for an ad-load error reported by the Google Mobile Ads SDK, serialized with a nested
 * "error" object.
 */
package com.melsalix.adIntegration.ReportingSession.Events;

import com.google.android.gms.ads.LoadAdError;

import org.json.JSONException;
import org.json.JSONObject;

public class GamRespondedWithError extends TimeEvent {
    public LoadAdError error;

    public GamRespondedWithError(LoadAdError error) {
        this.error = error;
    }

    /**
     * Unlike bidder errors, there is no "bidder" field and no stack trace; "message" is the
     * error's toString and "type" is its simple class name.
     */
    @Override
    public JSONObject getJSONObject() {
        try {
            JSONObject exceptionJSON = new JSONObject()
                    .put("message", error.toString())
                    .put("type", error.getClass().getSimpleName());
            return getTimeEventJSON()
                    .put("error", exceptionJSON);
        } catch (JSONException e) {
            return null;
        }
    }
}
