// Stand-in for the Criteo publisher SDK's BannerAdUnit (the SDK is not served): a banner placement
// with its size.
package com.criteo.publisher.model;

public final class BannerAdUnit extends AdUnit {
    private final AdSize size;

    public BannerAdUnit(String adUnitId, AdSize size) {
        super(adUnitId);
        this.size = size;
    }
}
