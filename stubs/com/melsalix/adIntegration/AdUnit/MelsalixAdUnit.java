// Stand-in for the ad integration library's MelsalixAdUnit (not in the tree, not served): the
// settings of one publisher slot as the library's configuration describes it.
package com.melsalix.adIntegration.AdUnit;

import com.google.android.gms.ads.AdSize;

public class MelsalixAdUnit implements AdUnit {
    public final AdSize[] availableBannerSizes;
    private final String dfpAdUnitId;
    private final String prebidConfigId;
    private final String criteoAdUnitId;
    private final Integer autoRefreshTimeInMs;

    public MelsalixAdUnit(String dfpAdUnitId, AdSize[] availableBannerSizes, String prebidConfigId,
                          String criteoAdUnitId, Integer autoRefreshTimeInMs) {
        this.dfpAdUnitId = dfpAdUnitId;
        this.availableBannerSizes = availableBannerSizes;
        this.prebidConfigId = prebidConfigId;
        this.criteoAdUnitId = criteoAdUnitId;
        this.autoRefreshTimeInMs = autoRefreshTimeInMs;
    }

    public String getDfpAdUnitId() {
        return dfpAdUnitId;
    }

    @Override
    public String getPrebidConfigId() {
        return prebidConfigId;
    }

    @Override
    public String getCriteoAdUnitId() {
        return criteoAdUnitId;
    }

    @Override
    public Integer[] getOpenRtbApi() {
        return null;
    }

    @Override
    public Integer getAutoRefreshTimeInMs() {
        return autoRefreshTimeInMs;
    }

    @Override
    public Boolean getRtaAuction() {
        return null;
    }

    @Override
    public AdSize[] getAdSizes() {
        return availableBannerSizes;
    }
}
