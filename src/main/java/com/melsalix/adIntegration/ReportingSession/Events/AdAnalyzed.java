/*
 * Event recording which ad won, serialized as the base time-event JSON plus a "winner" field.
 */
package com.melsalix.adIntegration.ReportingSession.Events;

import org.json.JSONException;
import org.json.JSONObject;

public class AdAnalyzed extends TimeEvent {
    public String winner;
    public AdAnalyzed (String winner){
        this.winner = winner;
    }

    /**
     * If the JSON cannot be built, this returns null rather than throwing.
     */
    @Override
    public JSONObject getJSONObject() {
        try {
            return getTimeEventJSON()
                    .put("winner", this.winner);
        } catch (JSONException e) {
            return null;
        }
    }
}
