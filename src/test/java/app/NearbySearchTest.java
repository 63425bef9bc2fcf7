package app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import app.activities.main.MainActivity;
import de.ralvatia.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

/** The stations around the device's position, in the order of the sort mode chosen. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp") // room for every row of the list
public class NearbySearchTest extends AppRun {

    @Test
    public void listsStationsInRangeByDistanceThenByPrice() throws Exception {
        MainActivity activity = startMainAt(52.52, 13.405); // Berlin Mitte: four fuel stations within the 10 km range
        View list = activity.findViewById(R.id.searchResultList);
        List<String> byDistance = texts(list, R.id.station_name);
        assertEquals(List.of("ARAL Tankstelle", "Shell Berlin Kreuzberg", "JET Tankstelle", "star Tankstelle Steglitz"), byDistance);

        activity.findViewById(R.id.sortByPriceButton).performClick();
        settle();
        // the stand-in's prices follow the time of day: the order is read from the prices shown
        List<String> byPrice = texts(list, R.id.station_name);
        List<Integer> prices = prices(list);
        // Both orders hold the same stations; sorting by price neither drops nor adds any.
        assertEquals(new HashSet<>(byDistance), new HashSet<>(byPrice));
        // Prices vary with the time of day, so the order is checked against the shown prices, not
        // fixed names.
        for (int i = 1; i < prices.size(); i++) {
            assertTrue("ordered by price: " + byPrice + " " + prices, prices.get(i - 1) <= prices.get(i));
            if (prices.get(i - 1).equals(prices.get(i))) {
                // Equal prices fall back to the distance order.
                assertTrue("same price, nearer first", byDistance.indexOf(byPrice.get(i - 1)) < byDistance.indexOf(byPrice.get(i)));
            }
        }
    }

    /** Each row's price in tenths of a cent, from its big part ("1,82") and its small ninth digit ("9"). */
    private static List<Integer> prices(View list) {
        List<String> big = texts(list, R.id.price_text_view_big), small = texts(list, R.id.price_text_view_small);
        List<Integer> prices = new ArrayList<>();
        for (int i = 0; i < big.size(); i++) {
            // "1,82" and "9" give 1829, so rows compare as plain ints.
            prices.add(Integer.parseInt(big.get(i).replace(",", "") + small.get(i)));
        }
        return prices;
    }
}
