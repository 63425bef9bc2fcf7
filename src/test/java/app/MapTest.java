package app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import app.activities.main.MainActivity;
import de.ralvatia.R;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/** The main screen's map: markers for the listed stations, and a tapped marker opens its station's details. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp") // room for every row of the list
public class MapTest extends AppRun {

    @Test
    public void markersOfTheListedStationsAndATapOpensDetails() throws Exception {
        MainActivity activity = startMainAt(52.52, 13.405);
        GoogleMap map = map(activity);
        // The list is checked first so the marker checks below refer to these four stations.
        assertEquals(List.of("ARAL Tankstelle", "Shell Berlin Kreuzberg", "JET Tankstelle", "star Tankstelle Steglitz"),
                texts(activity.findViewById(R.id.searchResultList), R.id.station_name));
        // The four listed stations' positions, in list order.
        Set<LatLng> listed = Set.of(new LatLng(52.53, 13.3812), new LatLng(52.4997, 13.4302),
                new LatLng(52.5302, 13.4755), new LatLng(52.4577, 13.3218));

        // the camera fits the listed stations; Shell Kreuzberg and JET lie close and share one
        // marker, at the cheaper JET
        LatLngBounds shown = map.getProjection().getVisibleRegion().latLngBounds;
        // Every station, the two merged ones included, lies inside the visible region.
        for (LatLng station : listed) {
            assertTrue(station + " shown in " + shown.southwest + ".." + shown.northeast, shown.contains(station));
        }
        // Three positions for four stations: the shared marker sits at the cheaper station's
        // position, and the other's position has no marker.
        assertEquals(Set.of(new LatLng(52.53, 13.3812), new LatLng(52.5302, 13.4755), new LatLng(52.4577, 13.3218)), positions(map));

        // a tap on a station's marker opens its details, one on the shared marker the cheaper one's
        tap(map, new LatLng(52.53, 13.3812));
        assertEquals("ARAL Tankstelle", detailsName(activity));
        // The shared marker opens the cheaper station's details.
        tap(map, new LatLng(52.5302, 13.4755));
        assertEquals("JET Tankstelle", detailsName(activity));

        // zoomed in, as the user pinches, the map's camera-idle listener has each station get its own marker
        map.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(52.515, 13.45), 14));
        settle();
        assertEquals(listed, positions(map));
    }

    /** The map the main screen's map fragment hands out, as the app gets it. */
    private static GoogleMap map(MainActivity activity) throws InterruptedException {
        SupportMapFragment fragment = (SupportMapFragment) activity.getSupportFragmentManager().findFragmentByTag("mapFragment");
        assertNotNull("the main screen has a map", fragment);
        // One-element array so the lambda can set the map; the callback runs only once settle()
        // lets it.
        GoogleMap[] map = new GoogleMap[1];
        fragment.getMapAsync(m -> map[0] = m);
        settle();
        assertNotNull("the map is ready", map[0]);
        return map[0];
    }

    private static Set<LatLng> positions(GoogleMap map) {
        Set<LatLng> positions = new HashSet<>();
        for (Marker marker : map.getMarkers()) {
            positions.add(marker.getPosition());
        }
        // Two markers at one position would collapse in the set; comparing the counts catches
        // that.
        assertEquals("one marker per position", map.getMarkers().size(), positions.size());
        return positions;
    }

    private static void tap(GoogleMap map, LatLng position) throws InterruptedException {
        for (Marker marker : map.getMarkers()) {
            if (marker.getPosition().equals(position)) {
                map.clickMarker(marker);
                settle();
                return;
            }
        }
        // LatLng equality is exact, so the given position must match a marker's coordinates
        // exactly.
        throw new AssertionError("no marker at " + position);
    }

    /** The station name the details panel shows (its header's first text), once it is shown. */
    private static String detailsName(MainActivity activity) {
        View details = activity.findViewById(R.id.stationDetails);
        assertEquals(View.VISIBLE, details.getVisibility());
        return texts(details, View.NO_ID).get(0);
    }
}
