// Stand-in for the ad integration library's BidderRecognizer (not in the tree, not served): the name
// a bidding adapter is reported under.
package com.melsalix.adIntegration.ReportingSession;

import com.melsalix.adIntegration.SdkAdapters.SdkAdapter;
import com.melsalix.adIntegration.SdkAdapters.criteo.CriteoSdkAdapter;
import com.melsalix.adIntegration.SdkAdapters.prebid.BannerPrebidSdkAdapter;

public final class BidderRecognizer {
    private BidderRecognizer() {
    }

    public static String getBidderName(SdkAdapter adapter) {
        if (adapter instanceof BannerPrebidSdkAdapter) {
            return "Prebid";
        }
        if (adapter instanceof CriteoSdkAdapter) {
            return "Criteo";
        }
        return adapter == null ? "unknown" : adapter.getClass().getSimpleName();
    }
}
