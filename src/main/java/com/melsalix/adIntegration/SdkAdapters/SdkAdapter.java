/*
 * Contract for one bidding SDK. SdkManager calls prepare and then getBid, and each step returns
 * asynchronously through a promise.
 */
package com.melsalix.adIntegration.SdkAdapters;

import com.melsalix.adIntegration.AdUnit.AdUnit;
import com.melsalix.androidpromise.Promise;

public interface SdkAdapter {
    Promise<Void> prepare();
    Promise<SdkResult> getBid(AdUnit adUnit);

    String getIdentifier();
}
