// Stand-in for the Criteo publisher SDK's InterstitialAdUnit (the SDK is not served): a full-screen
// placement, which has no size.
package com.criteo.publisher.model;

public final class InterstitialAdUnit extends AdUnit {
    public InterstitialAdUnit(String adUnitId) {
        super(adUnitId);
    }
}
