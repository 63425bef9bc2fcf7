/*
 * Maps this SDK's ad unit onto a Criteo ad unit model used for bid loading.
 */
package com.melsalix.adIntegration.SdkAdapters.criteo;

import com.criteo.publisher.model.AdUnit;

public interface CriteoAdUnitConverter {
    AdUnit convert(com.melsalix.adIntegration.AdUnit.AdUnit adUnit);
}
