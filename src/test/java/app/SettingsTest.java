/*
 * Walks the settings path end to end on one main activity. It reads the price date shown for the
 * JET station, goes from the menu to the settings screen, and picks the datetime format and dark
 * mode. It then checks the same list view, AppCompat's global night mode and the JSON saved under
 * the global settings key. The list view is looked up once and read again after the change, so the
 * assertions see the rows rebuilt in place.
 */
package app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.appcompat.app.AppCompatDelegate;

import app.activities.main.MainActivity;
import app.activities.menu.MenuActivity;
import app.activities.settings.SettingsActivity;
import app.core2.AppPreferences;
import de.ralvatia.R;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The settings: from the main screen's menu the price date format and night mode are
 * chosen, stored, and the station list shows the prices' dates as chosen; the menu's privacy
 * manager opens on the consent stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp") // room for every row of the station list
public class SettingsTest extends AppRun {

    /**
     * Two digits, a dot, two digits, a space, then two digits, a colon and two digits; the dot is
     * escaped so only a literal dot matches.
     */
    private static final String DATETIME = "\\d\\d\\.\\d\\d \\d\\d:\\d\\d";

    @Test
    public void chosenSettingsAreStoredAndTakeEffect() throws Exception {
        MainActivity main = startMainAt(52.52, 13.405);
        View list = main.findViewById(R.id.searchResultList);
        String relative = priceDate(list);
        // The default format must give some text that is not in that shape; passing the text as
        // the message shows it when this fails.
        assertFalse(relative, relative.isEmpty() || relative.matches(DATETIME));

        MenuActivity menu = menu(main);
        tap(menu, "Privatsphäre-Einstellungen"); // the consent stand-in answers at once
        assertFalse(menu.isFinishing());

        tap(menu, "Einstellungen");
        // The menu only records the intent it started; the test checks its target and then
        // launches it by hand.
        Intent next = shadowOf(menu).getNextStartedActivity();
        assertEquals(SettingsActivity.class.getName(), next.getComponent().getClassName());
        SettingsActivity settings = start(SettingsActivity.class, next);
        // Both groups must start on their defaults, compared by the checked button's label as the
        // user reads it.
        assertEquals(settings.getString(R.string.settings_price_date_relative), checked(settings, R.id.priceDateFormatGroup));
        assertEquals(settings.getString(R.string.settings_night_mode_system), checked(settings, R.id.nightModeGroup));

        tap(settings, settings.getString(R.string.settings_price_date_datetime));
        assertEquals(settings.getString(R.string.settings_price_date_datetime), checked(settings, R.id.priceDateFormatGroup));
        // Two clicks leave favorites mode as it was, but the rows are bound again with the chosen
        // format.
        main.findViewById(R.id.showFavorites).performClick(); // the list again
        settle();
        main.findViewById(R.id.showFavorites).performClick();
        settle();
        String datetime = priceDate(list);
        assertTrue(datetime, datetime.matches(DATETIME));

        tap(settings, settings.getString(R.string.settings_night_mode_dark));
        // The choice is applied at once through AppCompat's process-wide default, not only stored.
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode());

        // The settings are kept as one JSON string: the format is stored by its name and the night
        // mode as AppCompat's integer constant.
        JsonObject stored = JsonParser.parseString(AppPreferences.Companion.getString(main, AppPreferences.PreferenceKey.GLOBAL_SETTINGS, "", null)).getAsJsonObject();
        assertEquals("Datetime", stored.get("priceDateFormat").getAsString());
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, stored.get("nightMode").getAsInt());
    }

    /** The date of the JET station's price in the list. */
    private static String priceDate(View list) {
        // texts gives one entry per matching view; the first fuel_date of that row is taken.
        return texts(row(list, R.id.station_name, "JET Tankstelle"), R.id.fuel_date).get(0);
    }

    private static String checked(SettingsActivity settings, int group) {
        RadioGroup radios = settings.findViewById(group);
        // The checked id is looked up inside the group and its label returned, so a group with no
        // button checked fails here rather than comparing ids.
        return ((RadioButton) radios.findViewById(radios.getCheckedRadioButtonId())).getText().toString();
    }
}
