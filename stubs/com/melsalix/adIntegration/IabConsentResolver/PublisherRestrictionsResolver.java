// Stand-in for the ad integration library's PublisherRestrictionsResolver (not in the tree, not
// served): whether a vendor may use a purpose.
package com.melsalix.adIntegration.IabConsentResolver;

public interface PublisherRestrictionsResolver {
    boolean resolve(int vendorId, int purposeId);
}
