/*
 * Allows sending to the Adex only when the publisher-restrictions resolver grants both the
 * store/access-on-device purpose (1) and the select-basic-ads purpose (2) to both IabAdexVendorId
 * and IabStroeerVendorId. The four vendor/purpose answers are combined with a logical AND, so a
 * single refusal blocks sending.
 */
package com.melsalix.adIntegration.AdexConditionalAdapter;

import com.melsalix.adIntegration.IabConsentResolver.PublisherRestrictionsResolver;

public class AdexGdprConsentEvaluator implements AdexConsentEvaluator {
    private static final int IabPurposeStoreAccessInformationOnDeviceId = 1;
    private static final int IabPurposeSelectBasicAdsId = 2;
    private static final int IabAdexVendorId = 44;
    private static final int IabStroeerVendorId = 1057;

    private final PublisherRestrictionsResolver restrictionsResolver;

    public AdexGdprConsentEvaluator(PublisherRestrictionsResolver restrictionsResolver) {
        this.restrictionsResolver = restrictionsResolver;
    }

    @Override
    public boolean canWeSendToTheAdex() {
        // All four lookups run before the return, so every call queries the resolver four times,
        // even when the first answer is already false.
        boolean hasStorePurposeForAdex = restrictionsResolver
                .resolve(IabAdexVendorId, IabPurposeStoreAccessInformationOnDeviceId);
        boolean hasStorePurposeForStroeer = restrictionsResolver
                .resolve(IabStroeerVendorId, IabPurposeStoreAccessInformationOnDeviceId);
        boolean hasSelectPurposeForAdex = restrictionsResolver
                .resolve(IabAdexVendorId, IabPurposeSelectBasicAdsId);
        boolean hasSelectPurposeForStroeer = restrictionsResolver
                .resolve(IabStroeerVendorId, IabPurposeSelectBasicAdsId);
        return hasStorePurposeForAdex
                && hasSelectPurposeForAdex
                && hasStorePurposeForStroeer
                && hasSelectPurposeForStroeer;
    }
}
