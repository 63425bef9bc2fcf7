// Stand-in for the measurement SDK's ConsentChecker (this part of the SDK is not in the tree): reads
// an event's consent string, a two-digit prefix and then four hex digits of purpose bits per vendor
// in config order, and allows the event when every vendor has purpose 1 (storage on the device).
package daltalix;

import java.util.List;

public final class ConsentChecker {
    private ConsentChecker() {
    }

    public static boolean isAllowed(String consent, List<Integer> vendors) {
        if (vendors == null || vendors.isEmpty()) {
            return true;
        }
        for (int i = 0; i < vendors.size(); i++) {
            int start = 2 + 4 * i;
            if (consent == null || consent.length() < start + 4) {
                return false;
            }
            int bits;
            try {
                bits = Integer.parseInt(consent.substring(start, start + 4), 16);
            } catch (NumberFormatException e) {
                return false;
            }
            if ((bits & 1) == 0) {
                return false;
            }
        }
        return true;
    }
}
