/*
 * Exposes a banner's GAM ad unit id and its ad view.
 */
package com.melsalix.adIntegration.AdFormats;

import com.google.android.gms.ads.admanager.AdManagerAdView;

public interface MelsalixBannerAdView {
    String getAdUnitId();
    AdManagerAdView getAdView();
}
