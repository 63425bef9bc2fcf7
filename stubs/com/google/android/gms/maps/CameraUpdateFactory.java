// Stand-in for Play services' map library (the Play services app it renders through is not on this
// host): camera changes to a position, to a point at a zoom level, or to fit bounds.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

public final class CameraUpdateFactory {
    private CameraUpdateFactory() {
    }

    public static CameraUpdate newCameraPosition(CameraPosition position) {
        return new CameraUpdate(map -> position);
    }

    public static CameraUpdate newLatLngZoom(LatLng latLng, float zoom) {
        return new CameraUpdate(map -> new CameraPosition.Builder().target(latLng).zoom(zoom).build());
    }

    /** The highest zoom level at which the bounds fit in width x height pixels less the padding. */
    public static CameraUpdate newLatLngBounds(LatLngBounds bounds, int width, int height, int padding) {
        return new CameraUpdate(map -> {
            int w = width - 2 * padding, h = height - 2 * padding;
            if (w <= 0 || h <= 0) {
                throw new IllegalStateException("Map size can't be 0. Most likely, layout has not yet occurred for the map view.");
            }
            double spanX = Math.max(GoogleMap.x(bounds.northeast) - GoogleMap.x(bounds.southwest), 1e-9);
            double spanY = Math.max(GoogleMap.y(bounds.southwest) - GoogleMap.y(bounds.northeast), 1e-9);
            double world = 256 * map.density;
            float zoom = (float) Math.min(Math.log(w / (spanX * world)), Math.log(h / (spanY * world))) / (float) Math.log(2);
            LatLng center = GoogleMap.latLng((GoogleMap.x(bounds.northeast) + GoogleMap.x(bounds.southwest)) / 2,
                    (GoogleMap.y(bounds.northeast) + GoogleMap.y(bounds.southwest)) / 2);
            return new CameraPosition.Builder().target(center).zoom(zoom).build();
        });
    }
}
