// Stand-in for the ad integration library's UnexpectedErrorHappenDuringAdLoading event (not in the
// tree, not served): an ad load ended in an exception; reported with its type and message.
package com.melsalix.adIntegration.ReportingSession.Events;

import org.json.JSONException;
import org.json.JSONObject;

public class UnexpectedErrorHappenDuringAdLoading extends TimeEvent {
    public Exception exception;

    public UnexpectedErrorHappenDuringAdLoading(Exception exception) {
        this.exception = exception;
    }

    @Override
    public JSONObject getJSONObject() {
        try {
            return getTimeEventJSON().put("error", new JSONObject()
                    .put("message", exception.getMessage())
                    .put("type", exception.getClass().getSimpleName()));
        } catch (JSONException e) {
            return null;
        }
    }
}
