package app.map

import org.osmdroid.views.MapView
import org.osmdroid.views.overlay.Marker

/** The app's base for markers on an osmdroid map. */
open class MapMarker(mapView: MapView) : Marker(mapView)
