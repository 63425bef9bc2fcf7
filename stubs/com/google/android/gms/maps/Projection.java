// Stand-in for Play services' map library (the Play services app it renders through is not on this
// host): the area the map view shows around its camera, in the Web Mercator projection.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.VisibleRegion;

public final class Projection {
    private final VisibleRegion visibleRegion;

    Projection(LatLng target, float zoom, int width, int height, float density) {
        double worldSize = 256 * density * Math.pow(2, zoom);
        double x = GoogleMap.x(target), y = GoogleMap.y(target);
        double dx = width / 2.0 / worldSize, dy = height / 2.0 / worldSize;
        visibleRegion = new VisibleRegion(new LatLngBounds(
                GoogleMap.latLng(x - dx, Math.min(1, y + dy)), GoogleMap.latLng(x + dx, Math.max(0, y - dy))));
    }

    public VisibleRegion getVisibleRegion() {
        return visibleRegion;
    }
}
