/*
 * Receives the result of a cache id search; each failure carries a non-null exception.
 */
package com.melsalix.adIntegration.ResizePrebidAd;

import androidx.annotation.NonNull;

public interface AdCacheIdFinderListener {
    void idWasFound();

    void idWasNotFound(@NonNull Exception exception);
}
