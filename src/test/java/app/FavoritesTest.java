/*
 * Checks favorites mode on the main list. With no favorites, it must show no rows and the
 * no-favorites message. After one station is marked through its row's favorite toggle, it must
 * list only that station.
 */
package app;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import app.activities.main.MainActivity;
import de.ralvatia.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

/** Favorites mode lists the stations marked as favorites, and says so when there are none. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp") // room for every row of the list
public class FavoritesTest extends AppRun {

    @Test
    public void favoritesModeListsMarkedStations() throws Exception {
        MainActivity activity = startMainAt(52.52, 13.405);
        View list = activity.findViewById(R.id.searchResultList);
        TextView empty = activity.findViewById(R.id.noResultTextViewForList);

        activity.findViewById(R.id.showFavorites).performClick();
        settle();
        assertEquals(List.of(), texts(list, R.id.station_name));
        assertEquals(activity.getString(R.string.no_favorites_present), empty.getText().toString());

        // The showFavorites button toggles the mode, so this click leaves favorites mode. The
        // station is then marked from the normal list, since the empty favorites list had no row
        // to tap. The next click turns the mode back on.
        activity.findViewById(R.id.showFavorites).performClick();
        settle();
        row(list, R.id.station_name, "JET Tankstelle").findViewById(R.id.favoriteToggle).performClick();
        activity.findViewById(R.id.showFavorites).performClick();
        settle();
        assertEquals(List.of("JET Tankstelle"), texts(list, R.id.station_name));
    }
}
