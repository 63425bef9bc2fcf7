// Stand-in for Play services' map library (the Play services app it renders through is not on this
// host): told when the map can be used.
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
    void onMapReady(GoogleMap map);
}
