/*
 * Builds a Criteo banner unit from the ad unit's Criteo id and the size with the largest area
 * among its ad sizes.
 */
package com.melsalix.adIntegration.SdkAdapters.criteo;

import com.criteo.publisher.model.AdSize;
import com.criteo.publisher.model.AdUnit;
import com.criteo.publisher.model.BannerAdUnit;

public class CriteoBannerAdUnitConverter implements CriteoAdUnitConverter {
    @Override
    public AdUnit convert(com.melsalix.adIntegration.AdUnit.AdUnit adUnit) {
        // This stays 0x0 when the list is empty or every size has zero area. Only a strictly
        // larger area replaces the pick, so on a tie the first size wins.
        AdSize providedBiggestAdSize = new AdSize(0, 0);
        int biggestAdSizeArea = 0;

        for (com.google.android.gms.ads.AdSize googleAdSize : adUnit.getAdSizes()) {
            // Example: 320x50 (area 16000) followed by 300x250 (area 75000) picks 300x250.
            int adSizeArea = googleAdSize.getWidth() * googleAdSize.getHeight();
            if (adSizeArea > biggestAdSizeArea) {
                providedBiggestAdSize = new AdSize(googleAdSize.getWidth(), googleAdSize.getHeight());
                biggestAdSizeArea = adSizeArea;
            }
        }

        return new BannerAdUnit(adUnit.getCriteoAdUnitId(), providedBiggestAdSize);
    }
}
