// Stand-in for osmbonuspack's RoadManager (org.osmdroid.bonuspack.routing; not served by the registry): only the members the app calls.
package org.osmdroid.bonuspack.routing;

import android.graphics.Color;
import org.osmdroid.views.overlay.Polyline;

/** Turns a road into a map overlay; the stand-in asks no routing service for roads. */
public abstract class RoadManager {
    /** A line along the road's points, in translucent blue, 5 px wide (osmbonuspack's default). */
    public static Polyline buildRoadOverlay(Road road) {
        Polyline roadOverlay = new Polyline();
        roadOverlay.getOutlinePaint().setColor(Color.argb(0x80, 0, 0, 0xFF));
        roadOverlay.getOutlinePaint().setStrokeWidth(5.0f);
        if (road != null) {
            roadOverlay.setPoints(road.mRouteHigh);
        }
        return roadOverlay;
    }
}
