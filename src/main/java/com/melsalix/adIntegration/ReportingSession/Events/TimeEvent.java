/*
 * Base for timed events: each records milliseconds-or-units since measuring began and serializes
 * its simple class name as "type".
 */
package com.melsalix.adIntegration.ReportingSession.Events;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class TimeEvent {
    public int timeSinceMeasuringStarted;

    public JSONObject getJSONObject() {
        return getTimeEventJSON();
    }

    /**
     * Subclasses add their fields onto this object; on a JSONException it returns null.
     */
    public JSONObject getTimeEventJSON () {
        try {
            return new JSONObject()
                    .put("type", this.getClass().getSimpleName())
                    .put("time", this.timeSinceMeasuringStarted);
        } catch (JSONException e) {
            return null;
        }

    }

    /**
     * Gives, for example, "AdResized: 120" when timeSinceMeasuringStarted is 120.
     */
    @Override
    public String toString() {
        return this.getClass().getSimpleName() + ": " + this.timeSinceMeasuringStarted;
    }
}
