// Stand-in for the measurement SDK's JSON array helper (this part of the SDK is not in the tree).
package daltalix;

import org.json.JSONArray;

public final class JsonArrays {
    private JsonArrays() {
    }

    /** A new array with the items of first, then those of second. */
    public static JSONArray merge(JSONArray first, JSONArray second) {
        JSONArray merged = new JSONArray();
        for (int i = 0; i < first.length(); i++) {
            merged.put(first.opt(i));
        }
        for (int i = 0; i < second.length(); i++) {
            merged.put(second.opt(i));
        }
        return merged;
    }
}
