/*
 * Checks that a city picked in the location search replaces the device's position. The main screen
 * starts at a fixed coordinate, and a tap on the bar opens the search page. Typing a prefix
 * narrows the city list to one match, and after that city is chosen and searched, the bar shows
 * the city_search text for it and the result list holds only that city's stations.
 */
package app;

import static org.junit.Assert.assertEquals;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.activities.main.MainActivity;
import de.ralvatia.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.HashSet;
import java.util.Set;

/** A search in a city picked from the city list, whatever the device's position. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp") // room for every row of the list
public class CitySearchTest extends AppRun {

    @Test
    public void cityFromTheListIsSearched() throws Exception {
        MainActivity activity = startMainAt(52.52, 13.405); // in Berlin

        View searchBar = activity.findViewById(R.id.locationSearchBar); // the bar above the list
        long now = SystemClock.uptimeMillis();
        // A raw down/up pair at (10, 10), 50 ms apart, reaches the bar through its touch handling
        // rather than performClick.
        searchBar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        searchBar.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 10, 10, 0));
        settle();
        View page = activity.findViewById(R.id.locationSearchPage);
        assertEquals(View.VISIBLE, page.getVisibility());
        ((EditText) page.findViewById(R.id.locationSearchBar)).setText("hamb");
        settle();
        RecyclerView results = page.findViewById(R.id.searchResults);
        // The prefix "hamb" must match exactly one city.
        assertEquals(1, results.getChildCount());
        assertEquals("Hamburg", ((TextView) results.getChildAt(0).findViewById(R.id.search_result)).getText().toString());
        // The row is chosen first. The search button then starts the search for it.
        results.getChildAt(0).performClick();
        page.findViewById(R.id.searchButton).performClick();
        settle();

        // The bar's text must equal the city_search string formatted with the city and 10.
        assertEquals(activity.getString(R.string.city_search, "Hamburg", 10), ((TextView) searchBar).getText().toString());
        // Compared as a set, so the stations' order is not checked.
        Set<String> names = new HashSet<>(texts(activity.findViewById(R.id.searchResultList), R.id.station_name));
        assertEquals(Set.of("Esso Station Altona", "ARAL Tankstelle Wandsbek", "HEM Tankstelle", "JET Tankstelle Harburg"), names);
    }
}
