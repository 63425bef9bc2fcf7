// Stand-in for the ad integration library's RequestBuilder (not in the tree, not served): the app's
// request builder plus the key-values the bidders returned.
package com.melsalix.adIntegration.AdFormats;

import com.google.android.gms.ads.admanager.AdManagerAdRequest;
import com.melsalix.adIntegration.AdUnit.MelsalixAdUnit;

import java.util.Map;

class RequestBuilder {
    private final AdManagerAdRequest.Builder builder;

    RequestBuilder(AdManagerAdRequest.Builder localBuilder, MelsalixAdUnit adUnit) {
        this.builder = localBuilder != null ? localBuilder : new AdManagerAdRequest.Builder();
    }

    /** Null keys and values are left out. */
    void addKeyValuesFromAdapter(Map<String, String> keyValues) {
        if (keyValues == null) {
            return;
        }
        for (Map.Entry<String, String> entry : keyValues.entrySet()) {
            if (entry.getKey() != null && entry.getValue() != null) {
                builder.addCustomTargeting(entry.getKey(), entry.getValue());
            }
        }
    }

    AdManagerAdRequest build() {
        return builder.build();
    }
}
