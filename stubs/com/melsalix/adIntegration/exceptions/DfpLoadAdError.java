// Stand-in for the ad integration library's DfpLoadAdError (not in the tree, not served): the ad
// server answered a request without an ad.
package com.melsalix.adIntegration.exceptions;

import com.google.android.gms.ads.LoadAdError;

public class DfpLoadAdError extends MelsalixException {
    private final LoadAdError adError;

    public DfpLoadAdError(LoadAdError adError) {
        super(adError.getMessage());
        this.adError = adError;
    }

    public LoadAdError getAdError() {
        return adError;
    }
}
