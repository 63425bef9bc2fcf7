/*
 * Map marker that keeps its route type and is anchored at its bottom centre.
 */
package app.obtevia

import org.osmdroid.views.MapView

import enums.RouteType

import app.map.MapMarker

class RouteOverlay(routeType: RouteType, private val mapView: MapView) :
    MapMarker(mapView) {
    val routeType: RouteType = routeType

    init {
        setAnchor(0.5f, 1.0f)
    }
}
