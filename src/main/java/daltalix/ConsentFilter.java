/*
 * Filters a batch of JSON events by consent and returns the kept events in a new array, logging
 * how many were dropped. When the IABTCF_gdprApplies preference holds something other than 1,
 * every event is kept and its consent field is overwritten with a fixed value. Otherwise, events
 * with no consent string or an empty one are kept, and the rest are kept only when
 * ConsentChecker.isAllowed accepts them for the allowed vendor list.
 */
package daltalix;

import android.content.SharedPreferences;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ConsentFilter {
    public static JSONArray filterByConsent(JSONArray events, SharedPreferences prefs, List<Integer> allowedVendors) {
        JSONArray eventList = new JSONArray();
        if (events.length() == 0) {
            return eventList;
        }
        Logger.info("Consent filtering " + events.length() + " events.");

        for(int i = 0; i < events.length(); i++) {
            try {
                JSONObject event = events.getJSONObject(i);
                boolean hasConsent = false;
                // A missing preference reads as 1, so GDPR is treated as applying by default. The
                // preference is read again for each event.
                boolean gdprApplies = prefs.getInt("IABTCF_gdprApplies", 1) == 1;
                if (!gdprApplies) {
                    // This changes the JSONObject held by the input array, not a copy of it.
                    event.put("consent", "0303FF03FF"); // fixed consent value used when GDPR does not apply
                    eventList.put(event);
                } else if (!event.has("consent")) {
                    eventList.put(event);  // events without a consent field are kept
                } else {
                    String eventConsentString = event.getString("consent");
                    if (eventConsentString.isEmpty()) {
                        eventList.put(event);  // consent present, but empty string
                    } else {
                        hasConsent = ConsentChecker.isAllowed(eventConsentString, allowedVendors);
                        if (hasConsent) {
                            eventList.put(event);
                        }
                    }
                }
            } catch (JSONException e) {
                Logger.warn(e + " when consent filtering events:" + e.getMessage());
            } catch (Exception e) {
                Logger.warn(e + " when consent filtering events:" + e.getMessage());
            }

        }
        if (eventList.length() == 0) {
            Logger.info("All " + events.length() + " events enqueued for dispatching did not pass the consent validation and will be deleted.");
        } else {
            Logger.info("Removed " + (events.length() - eventList.length()) + " events that did not pass the consent validation.");
            Logger.info("Keeping " + eventList.length() + " consent filtered events out of " + events.length() + " total enqueued events.");
        }

        return eventList;
    }
}
