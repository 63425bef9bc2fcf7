// Stand-in for the ad integration library's IabConsentReader (not in the tree, not served): reads the
// IAB TCF v2 values a consent tool stores in the app's default shared preferences.
package com.melsalix.adIntegration.ConsentReader;

import android.content.Context;
import android.content.SharedPreferences;

public class IabConsentReader {
    private final SharedPreferences preferences;

    public IabConsentReader(Context context) {
        preferences = context.getApplicationContext().getSharedPreferences(
                context.getPackageName() + "_preferences", Context.MODE_PRIVATE);
    }

    /** A missing IABTCF_gdprApplies counts as applying. */
    public boolean gdprApplies() {
        try {
            return preferences.getInt("IABTCF_gdprApplies", 1) == 1;
        } catch (ClassCastException e) {
            return true;
        }
    }

    /** True when the binary string stored under key has '1' at the 1-based position. */
    public boolean isBitSet(String key, int position) {
        String bits;
        try {
            bits = preferences.getString(key, "");
        } catch (ClassCastException e) {
            return false;
        }
        return position >= 1 && bits != null && position <= bits.length() && bits.charAt(position - 1) == '1';
    }

    /**
     * The publisher restriction type for a vendor and purpose: '0' not allowed, '1' consent
     * required, '2' legitimate interest required; '3' when none is stored.
     */
    public char getPublisherRestriction(int purposeId, int vendorId) {
        String restrictions;
        try {
            restrictions = preferences.getString("IABTCF_PublisherRestrictions" + purposeId, "");
        } catch (ClassCastException e) {
            return '3';
        }
        if (restrictions == null || vendorId < 1 || vendorId > restrictions.length()) {
            return '3';
        }
        return restrictions.charAt(vendorId - 1);
    }
}
