// Stand-in for the measurement SDK's ConsentMerger (this part of the SDK is not in the tree): puts
// the config's consent on events and caps how many are kept.
package daltalix;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class ConsentMerger {
    private ConsentMerger() {
    }

    /** Events without a consent get the given one; a null consent changes nothing. */
    public static JSONArray merge(JSONArray events, String consent) {
        if (consent == null) {
            return events;
        }
        for (int i = 0; i < events.length(); i++) {
            JSONObject event = events.optJSONObject(i);
            if (event != null && !event.has("consent")) {
                try {
                    event.put("consent", consent);
                } catch (JSONException e) {
                    Logger.warn(e + " when merging consent into events");
                }
            }
        }
        return events;
    }

    /** Keeps the newest limit events; a limit of zero or less keeps all. */
    public static JSONArray limit(JSONArray events, int limit) {
        if (limit <= 0 || events.length() <= limit) {
            return events;
        }
        JSONArray kept = new JSONArray();
        for (int i = events.length() - limit; i < events.length(); i++) {
            kept.put(events.opt(i));
        }
        return kept;
    }
}
