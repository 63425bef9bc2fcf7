/*
 * Builds a Criteo interstitial unit from the Criteo id alone. The ad unit's sizes are not used.
 */
package com.melsalix.adIntegration.SdkAdapters.criteo;

import com.criteo.publisher.model.AdUnit;
import com.criteo.publisher.model.InterstitialAdUnit;

public class CriteoInterstitialAdUnitConverter implements CriteoAdUnitConverter {
    @Override
    public AdUnit convert(com.melsalix.adIntegration.AdUnit.AdUnit adUnit) {
        return new InterstitialAdUnit(adUnit.getCriteoAdUnitId());
    }
}
