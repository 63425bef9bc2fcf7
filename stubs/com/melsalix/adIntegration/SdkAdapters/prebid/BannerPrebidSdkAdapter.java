// Stand-in for the ad integration library's BannerPrebidSdkAdapter (not in the tree, not served): the
// Prebid bidder for banners. The Prebid SDK is not served, so it reports itself not available.
package com.melsalix.adIntegration.SdkAdapters.prebid;

import android.content.Context;

import com.google.android.gms.ads.admanager.AdManagerAdView;
import com.melsalix.adIntegration.AdUnit.AdUnit;
import com.melsalix.adIntegration.SdkAdapters.SdkAdapter;
import com.melsalix.adIntegration.SdkAdapters.SdkResult;
import com.melsalix.adIntegration.SdkAdapters.SdkResultCode;
import com.melsalix.androidpromise.Promise;

import java.util.HashMap;

public class BannerPrebidSdkAdapter implements SdkAdapter {

    public BannerPrebidSdkAdapter(Context context, PrebidAdUnitConverter converter) {
    }

    @Override
    public Promise<Void> prepare() {
        return Promise.resolveVoid();
    }

    @Override
    public Promise<SdkResult> getBid(AdUnit adUnit) {
        return Promise.resolveValue(new SdkResult(SdkResultCode.NOT_AVAILABLE, new HashMap<>()));
    }

    /** No Prebid creative is ever served, so there is nothing to recognise. */
    @Override
    public String getIdentifier() {
        return null;
    }

    public void resizeAd(AdManagerAdView adView) {
    }
}
