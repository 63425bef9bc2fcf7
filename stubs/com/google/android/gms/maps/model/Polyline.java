// Stand-in for Play services' map library (the Play services app it renders through is not on this
// host): a line the map keeps, drawn as plain segments.
package com.google.android.gms.maps.model;

import java.util.List;

public final class Polyline {
    private final PolylineOptions options;

    public Polyline(PolylineOptions options) {
        this.options = options;
    }

    public List<LatLng> getPoints() {
        return options.points;
    }
}
