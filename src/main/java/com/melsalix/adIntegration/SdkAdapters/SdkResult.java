/*
 * One adapter's bid outcome: a status code plus the key-values to attach. The Criteo adapter uses
 * an empty map when it has no bid.
 */
package com.melsalix.adIntegration.SdkAdapters;

import java.util.Map;

public class SdkResult {
    public SdkResultCode resultCode;
    public Map<String, String> keyValues;

    public SdkResult(SdkResultCode resultCode, Map<String, String> keyValues) {
        this.resultCode = resultCode;
        this.keyValues = keyValues;
    }
}
