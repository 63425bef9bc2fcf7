/*
 * Starts the main screen where four stations are in range and picks LPG in the fuel filter list,
 * then closes the filter panel. It then expects the filter button to show LPG, the list to be
 * empty and the fuel-specific empty message to be visible.
 */
package app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import app.activities.main.MainActivity;
import de.ralvatia.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The fuel filter; a fuel no station in range sells empties the list and shows why. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp") // room for every row of the list
public class FuelFilterTest extends AppRun {

    @Test
    public void fuelNoStationSellsShowsEmptyState() throws Exception {
        MainActivity activity = startMainAt(52.52, 13.405); // Berlin Mitte: no station within 10 km sells LPG
        // The four rows are checked first, so the later empty list can only come from the filter
        // and not from a search that found nothing.
        assertEquals(4, texts(activity.findViewById(R.id.searchResultList), R.id.station_name).size());

        activity.findViewById(R.id.showPowerSourceFilter).performClick();
        settle();
        View filters = activity.findViewById(R.id.searchFilterRecyclerView);
        View lpg = row(filters, R.id.title, "LPG");
        // The click goes to the title view inside the filter row, found by its text, rather than
        // to the row itself.
        lpg.findViewById(R.id.title).performClick();
        activity.findViewById(R.id.hideSearchFilter).performClick();
        settle();

        assertEquals("LPG", ((TextView) activity.findViewById(R.id.showPowerSourceFilter)).getText().toString());
        // An empty list alone would also match a failed search; the text check below pins the
        // reason to the chosen fuel.
        assertTrue(texts(activity.findViewById(R.id.searchResultList), R.id.station_name).isEmpty());
        TextView empty = activity.findViewById(R.id.noResultTextViewForList);
        assertEquals(View.VISIBLE, empty.getVisibility());
        assertEquals(activity.getString(R.string.error_no_results_fuel), empty.getText().toString());
    }
}
