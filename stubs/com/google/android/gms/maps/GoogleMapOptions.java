// Stand-in for Play services' map library (the Play services app it renders through is not on this
// host): the first camera and background colour of a new map.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;

public final class GoogleMapOptions {
    CameraPosition camera;
    Integer backgroundColor;

    public GoogleMapOptions camera(CameraPosition camera) {
        this.camera = camera;
        return this;
    }

    public GoogleMapOptions backgroundColor(Integer backgroundColor) {
        this.backgroundColor = backgroundColor;
        return this;
    }
}
