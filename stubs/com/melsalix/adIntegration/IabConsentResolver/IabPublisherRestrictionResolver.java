// Stand-in for the ad integration library's IabPublisherRestrictionResolver (not in the tree, not
// served): applies the publisher's restriction for a vendor and purpose to the user's choices.
// Without GDPR everything is allowed.
package com.melsalix.adIntegration.IabConsentResolver;

import com.melsalix.adIntegration.ConsentReader.IabConsentReader;

public class IabPublisherRestrictionResolver implements PublisherRestrictionsResolver {
    private final IabConsentReader reader;
    private final IabConsentEvaluator evaluator;

    public IabPublisherRestrictionResolver(IabConsentReader reader, IabConsentEvaluator evaluator) {
        this.reader = reader;
        this.evaluator = evaluator;
    }

    @Override
    public boolean resolve(int vendorId, int purposeId) {
        if (!reader.gdprApplies()) {
            return true;
        }
        switch (reader.getPublisherRestriction(purposeId, vendorId)) {
            case '0':
                return false;
            case '2':
                return evaluator.hasLegitimateInterest(vendorId, purposeId);
            default:
                return evaluator.hasConsent(vendorId, purposeId);
        }
    }
}
