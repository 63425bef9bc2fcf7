// Stand-in for Play services' map library (the Play services app it renders through is not on this
// host): a line the map keeps (no tiles, so nothing is drawn).
package com.google.android.gms.maps.model;

public final class Polyline {
    private final PolylineOptions options;

    public Polyline(PolylineOptions options) {
        this.options = options;
    }
}
