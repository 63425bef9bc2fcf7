// Stand-in for the Criteo publisher SDK's AdUnit (the SDK is not served): a placement id.
package com.criteo.publisher.model;

public abstract class AdUnit {
    private final String adUnitId;

    protected AdUnit(String adUnitId) {
        this.adUnitId = adUnitId;
    }
}
