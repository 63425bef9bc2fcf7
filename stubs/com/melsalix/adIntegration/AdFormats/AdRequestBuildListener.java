// Stand-in for the ad integration library's AdRequestBuildListener (not in the tree, not served): the
// app supplies the request builder with its own targeting.
package com.melsalix.adIntegration.AdFormats;

import com.google.android.gms.ads.admanager.AdManagerAdRequest;

public interface AdRequestBuildListener {
    AdManagerAdRequest.Builder onAdRequestBuild();
}
