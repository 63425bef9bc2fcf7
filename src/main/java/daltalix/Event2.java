/*
 * Converts an Event into the JSON object reported for it, adding a timestamp in seconds, the
 * network type, consent data and parameters when present. All the work happens in the constructor.
 * The getters and toJson hand out the finished object, and timestampOf reads the timestamp back
 * from such JSON.
 */
package daltalix;

import androidx.annotation.Nullable;

import java.math.BigDecimal;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public final class Event2 {

    public final String type;
    public final String name;
    public final JSONObject json;

    public Event2(final Event event, @Nullable final String consent, @Nullable final AutoConsentState autoConsentState) {
        this.type = event.type;
        this.name = event.name;
        this.json = new JSONObject();
        try {
            this.json.put("identifier", event.getEventType());
            this.json.put("state", event.getState());
            // Milliseconds are divided by 1000 and floored to three decimals, giving seconds with
            // millisecond precision; for example, 1500 ms becomes 1.500.
            this.json.put("timestamp", new BigDecimal(System.currentTimeMillis() / 1000.).setScale(3, BigDecimal.ROUND_FLOOR));

            final NetworkUtils.ConnectionType connectionType = NetworkUtils.getConnectionType(event.context);
            // An UNKNOWN connection type leaves the network key out entirely.
            if (connectionType != NetworkUtils.ConnectionType.UNKNOWN) {
                this.json.put("network", connectionType.getValue());
            }

            if (consent != null) {
                this.json.put("consent", consent);
            }

            if (autoConsentState != null) {
                // The auto consent state is sent as its enum ordinal, so reordering that enum
                // changes the values sent.
                this.json.put("autoConsentState", autoConsentState.ordinal());
            }

            this.json.putOpt("category", event.getCategory());
            this.json.putOpt("comment", event.getComment());

            // The custom parameter map is serialized to a JSON string and stored under
            // customParameter in the event's own parameter map. This mutates the passed event,
            // creating its parameter map if it was null.
            if (event.getCustomParameter() != null) {
                final JSONObject opt = new JSONObject(event.getCustomParameter());
                if(event.getParameters() == null) {
                    event.setParameterMap(new HashMap<>());
                }
                event.getParameters().put("customParameter", opt.toString());
            }

            if (event.getParameters() != null) {
                this.json.putOpt("parameter", event.getParameters());
            }

        } catch (JSONException e) {
            // Exceptions are only logged, so json may be left partly filled while the object is
            // still constructed.
            Logger.error(e + " when creating event(" + event.type + " " + event.name + "): " + e.getMessage());
        } catch (Exception e) {
            Logger.error(e + " when creating event(" + event.type + " " + event.name + "): " + e.getMessage());
        }
    }

    public static final long timestampOf(JSONObject event2) {
        // This returns 0 when the key is missing; a fractional timestamp loses its fraction when
        // read as a long.
        return event2.optLong("timestamp", 0);
    }

    public String getType() {
        return type;
    }

    public String getName() {
        return name;
    }

    public JSONObject toJson() {
        return json;
    }

    @Override
    public final String toString() {
        return json.toString();
    }
}
