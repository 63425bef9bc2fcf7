/*
 * Callback contract that reports evaluated web view HTML or an error.
 */
package com.melsalix.adIntegration.ResizePrebidAd;

import androidx.annotation.NonNull;

public interface AdAnalyzerListener {
    void webViewWasEvaluated(String html);
    void onError(@NonNull Exception error);
}
