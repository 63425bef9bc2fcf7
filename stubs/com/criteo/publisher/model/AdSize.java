// Stand-in for the Criteo publisher SDK's AdSize (the SDK is not served): a creative size.
package com.criteo.publisher.model;

public final class AdSize {
    private final int width;
    private final int height;

    public AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
