package app;

import static org.junit.Assert.assertEquals;

import android.view.View;

import app.activities.main.MainActivity;
import de.ralvatia.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

/** Electric search: the app sorts the charging stations itself, by power or by distance. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp") // room for every row of the list
public class ElectricSearchTest extends AppRun {

    @Test
    public void chargingStationsSortedByPowerOrDistance() throws Exception {
        MainActivity activity = startMainAt(52.5096, 13.376); // at Potsdamer Platz (22 kW); the 300 kW park is 2.3 km away

        activity.findViewById(R.id.electricButton).performClick();
        settle();
        View list = activity.findViewById(R.id.searchResultList);
        // By power, the 300 kW park leads although it is 2.3 km away; by distance, the station at
        // the start position leads. Each order must differ to show the app sorts the list itself.
        activity.findViewById(R.id.sortByPowerButton).performClick();
        settle();
        assertEquals(List.of("EnBW Schnellladepark Mitte", "Vattenfall InCharge Potsdamer Platz"), texts(list, R.id.station_name));

        activity.findViewById(R.id.sortByDistanceButton).performClick();
        settle();
        assertEquals(List.of("Vattenfall InCharge Potsdamer Platz", "EnBW Schnellladepark Mitte"), texts(list, R.id.station_name));
    }
}
