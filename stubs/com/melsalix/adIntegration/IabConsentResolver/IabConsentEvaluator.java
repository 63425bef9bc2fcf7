// Stand-in for the ad integration library's IabConsentEvaluator (not in the tree, not served): the
// consent and legitimate interest a user gave a vendor for a purpose, from the stored TCF values.
package com.melsalix.adIntegration.IabConsentResolver;

import com.melsalix.adIntegration.ConsentReader.IabConsentReader;

public class IabConsentEvaluator {
    private final IabConsentReader reader;

    public IabConsentEvaluator(IabConsentReader reader) {
        this.reader = reader;
    }

    public boolean hasConsent(int vendorId, int purposeId) {
        return reader.isBitSet("IABTCF_PurposeConsents", purposeId)
                && reader.isBitSet("IABTCF_VendorConsents", vendorId);
    }

    public boolean hasLegitimateInterest(int vendorId, int purposeId) {
        return reader.isBitSet("IABTCF_PurposeLegitimateInterests", purposeId)
                && reader.isBitSet("IABTCF_VendorLegitimateInterests", vendorId);
    }
}
