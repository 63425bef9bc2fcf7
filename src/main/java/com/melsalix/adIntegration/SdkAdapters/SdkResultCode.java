/*
 * Status of one adapter's bid. The Criteo adapter uses SUCCESS, NO_BIDS and NOT_AVAILABLE.
 */
package com.melsalix.adIntegration.SdkAdapters;

public enum SdkResultCode {
    SUCCESS,
    NO_BIDS,
    TIMEOUT,
    FAILED,
    NOT_AVAILABLE,
    SKIPPED,
}
