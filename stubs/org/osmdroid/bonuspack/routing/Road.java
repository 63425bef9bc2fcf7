// Stand-in for osmbonuspack's Road (org.osmdroid.bonuspack.routing; not served by the registry): only the members the app calls.
package org.osmdroid.bonuspack.routing;

import android.content.Context;
import java.util.ArrayList;
import org.osmdroid.util.BoundingBox;
import org.osmdroid.util.GeoPoint;

/**
 * A road through the given points, as straight segments between them: its points, its length in
 * km (summed from the points), its duration in seconds and its bounding box. Nothing is fetched.
 */
public class Road {
    /** The road's points, in order. */
    public ArrayList<GeoPoint> mRouteHigh;
    /** Length in kilometres. */
    public double mLength;
    /** Duration in seconds; 0 unless set by whoever knows it. */
    public double mDuration;
    public BoundingBox mBoundingBox;

    public Road(ArrayList<GeoPoint> waypoints) {
        mRouteHigh = new ArrayList<>(waypoints);
        double metres = 0;
        for (int i = 1; i < mRouteHigh.size(); i++) {
            metres += mRouteHigh.get(i - 1).distanceToAsDouble(mRouteHigh.get(i));
        }
        mLength = metres / 1000.0;
        mDuration = 0;
        mBoundingBox = mRouteHigh.isEmpty() ? null : BoundingBox.fromGeoPoints(mRouteHigh);
    }

    /**
     * "12.5 km, 1 h 5 min": length, then duration, as osmbonuspack words it (leg -1 is the whole
     * road, the only one this stand-in knows).
     */
    public String getLengthDurationText(Context context, int leg) {
        // The leg argument is ignored here, so every leg gives the whole road's figures, unlike
        // osmbonuspack, which uses that leg's own length and duration.
        String result;
        if (mLength >= 100.0) {
            result = (int) mLength + " km, ";
        } else if (mLength >= 1.0) {
            result = Math.round(mLength * 10) / 10.0 + " km, ";
        } else {
            result = (int) (mLength * 1000) + " m, ";
        }
        int totalSeconds = (int) mDuration;
        int hours = totalSeconds / 3600;
        int minutes = totalSeconds / 60 - hours * 60;
        int seconds = totalSeconds % 60;
        if (hours != 0) result += hours + " h ";
        if (minutes != 0) result += minutes + " min ";
        if (hours == 0 && minutes == 0) result += seconds + " sec";
        return result;
    }
}
