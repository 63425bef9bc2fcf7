// Stand-in for the ad integration library's PrebidAdUnitConverter (not in the tree, not served): it
// maps slots to Prebid ad units; Prebid is not served, so it has nothing to map to.
package com.melsalix.adIntegration.SdkAdapters.prebid;

public class PrebidAdUnitConverter {
}
