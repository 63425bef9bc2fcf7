// Stand-in for Play services' map library (the Play services app it renders through is not on this
// host): a camera change, worked out against the map it is applied to.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;

import java.util.function.Function;

public final class CameraUpdate {
    final Function<GoogleMap, CameraPosition> position;

    CameraUpdate(Function<GoogleMap, CameraPosition> position) {
        this.position = position;
    }
}
