/*
 * Read-only view of an ad slot's settings: partner IDs, OpenRTB API values, refresh interval in
 * milliseconds, an auction flag and ad sizes.
 */
package com.melsalix.adIntegration.AdUnit;

import com.google.android.gms.ads.AdSize;

public interface AdUnit {
    String getPrebidConfigId();

    String getCriteoAdUnitId();

    Integer[] getOpenRtbApi();

    Integer getAutoRefreshTimeInMs();

    Boolean getRtaAuction();

    AdSize[] getAdSizes();
}
