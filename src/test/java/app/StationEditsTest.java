/*
 * Drives three flows from one station's details panel: a fuel price edited through a four-digit
 * picker, a report of wrong station data, and the price-history charts. openDetails starts the
 * main screen and opens the JET station, setting main, which detailsPrice and the row lookups then
 * read. Each child screen is taken from the intents main started and launched by hand, and the
 * price edit's result is passed back to main explicitly. Stored reports are read from the
 * backend's changelogs, and chart points are compared with prices the details panel showed.
 */
package app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.viewpager2.widget.ViewPager2;

import app.activities.main.MainActivity;
import app.activities.main.details.EditFuelPriceActivity;
import app.activities.main.details.EditFuelStationActivity;
import app.activities.main.details.statistics.StationStatisticsActivity;
import app.ui.statistics.StatisticsFragment;
import de.ralvatia.R;

import com.google.android.material.tabs.TabLayout;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/** Job: from a station's details, edit a fuel price, report wrong station data, see the price statistics. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp") // room for every row of the list and the details
public class StationEditsTest extends AppRun {

    /**
     * Set by openDetails and read by detailsPrice and the tests, so each test calls openDetails
     * first.
     */
    private MainActivity main;

    /** Berlin Mitte: the list's JET Tankstelle (b-f3), tapped, opens its details. */
    private View openDetails() throws InterruptedException {
        main = startMainAt(52.52, 13.405);
        View list = main.findViewById(R.id.searchResultList);
        // row finds the list row whose station name reads this text; the click goes to its item
        // view inside.
        row(list, R.id.station_name, "JET Tankstelle").findViewById(R.id.station_search_list_item).performClick();
        settle();
        View details = main.findViewById(R.id.stationDetails);
        // The panel must be visible before its rows are read by the callers.
        assertEquals(View.VISIBLE, details.getVisibility());
        return details;
    }

    /** The price a details row shows for this fuel, e.g. "1,65" and "9" as 1659. */
    private int detailsPrice(String fuel) {
        View row = row(main.findViewById(R.id.pricesWrapper), R.id.powerSourceName, fuel);
        // The big text drops its comma and the small ninth digit is appended: "1,65" and "9" give
        // "1659", the price in thousandths of a euro; any other character in the texts makes
        // parseInt throw.
        return Integer.parseInt(((TextView) row.findViewById(R.id.price_text_view_big)).getText().toString().replace(",", "")
                + ((TextView) row.findViewById(R.id.price9)).getText());
    }

    /** The activity the given one started next, started in its turn. */
    private static <T extends Activity> T next(Activity from, Class<T> cls) throws InterruptedException {
        // The class is passed twice: once to find the intent that from started, once to launch it.
        return start(cls, started(from, cls));
    }

    @Test
    public void newPriceReachesBackendAndShowsInDetails() throws Exception {
        openDetails();
        int e5 = detailsPrice("Super E5");
        row(main.findViewById(R.id.pricesWrapper), R.id.powerSourceName, "Super E5").performClick();
        // peek leaves the intent queued so next can still take it; the request is kept to hand the
        // result back to main later.
        Intent request = shadowOf(main).peekNextStartedActivityForResult().intent;
        EditFuelPriceActivity edit = next(main, EditFuelPriceActivity.class);
        assertEquals("JET Tankstelle", ((TextView) edit.findViewById(R.id.stationName)).getText().toString());
        View table = edit.findViewById(R.id.editFuelTableLayoutWrapper);
        assertEquals(List.of("Super E10", "Super E5", "Diesel"), texts(table, R.id.fuelName));
        // Index 1 is the Super E5 row; with e5 = 1659 the expected text is "Bisher: 1.659 €", and
        // Locale.ROOT keeps the decimal dot.
        assertEquals(String.format(Locale.ROOT, "Bisher: %.3f €", e5 / 1000.0), texts(table, R.id.fuelPriceOld).get(1));

        // the tapped fuel's picker is open: a price out of range is refused and the screen stays
        dial(0, 1, 2, 3);
        // The digits 0,1,2,3 ask for 0.123 €; accepting must show the send error toast and leave
        // the screen open.
        shadowOf(edit).clickMenuItem(R.id.action_accept);
        settle();
        assertEquals(edit.getString(R.string.toast_send_data_error), ShadowToast.getTextOfLatestToast());
        assertFalse(edit.isFinishing());

        // The picker is opened again from the Super E5 row before dialling a valid price.
        row(table, R.id.fuelName, "Super E5").performClick();
        // 1,6,5,9 is 1.659 €, read back below as 1659.
        dial(1, 6, 5, 9);
        shadowOf(edit).clickMenuItem(R.id.action_accept);
        settle();

        assertTrue("the screen closes after the post", edit.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(edit).getResultCode());
        // Robolectric does not return the result on its own, so the edit screen's code and intent
        // are handed to main here.
        shadowOf(main).receiveResult(request, shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
        settle();
        assertEquals(1659, detailsPrice("Super E5"));
        View row = row(main.findViewById(R.id.pricesWrapper), R.id.powerSourceName, "Super E5");
        assertEquals("user", ((TextView) row.findViewById(R.id.priceSourceText)).getText().toString());
    }

    @Test
    public void priceSentAfterLeavingTheScreenBrieflyClosesIt() throws Exception {
        openDetails();
        row(main.findViewById(R.id.pricesWrapper), R.id.powerSourceName, "Super E5").performClick();
        ActivityController<EditFuelPriceActivity> screen =
                Robolectric.buildActivity(EditFuelPriceActivity.class, started(main, EditFuelPriceActivity.class)).setup();
        settle();
        // After a pause, stop, restart and resume, the post must still close the screen.
        screen.pause().stop(); // the user switches to another app and comes back
        screen.restart().resume();
        settle();

        dial(1, 6, 5, 9);
        shadowOf(screen.get()).clickMenuItem(R.id.action_accept);
        settle();
        assertTrue("the screen closes after the post", screen.get().isFinishing());
    }

    /** Dials these four digits into the open price picker and accepts them. */
    private static void dial(int... digits) throws InterruptedException {
        // The latest dialog must be the price picker; fewer than four digits make the loop throw.
        Dialog picker = ShadowDialog.getLatestDialog();
        int[] ids = {R.id.numberPickerFirstDigit, R.id.numberPickerSecondDigit, R.id.numberPickerThirdDigit, R.id.numberPickerFourthDigit};
        for (int i = 0; i < 4; i++) {
            ((NumberPicker) picker.findViewById(ids[i])).setValue(digits[i]);
        }
        click(R.id.fuelPricePickerAccept);
    }

    @Test
    public void reportIsStored() throws Exception {
        View details = openDetails();
        details.findViewById(R.id.editStationButton).performClick();
        EditFuelStationActivity report = next(main, EditFuelStationActivity.class);

        ((Spinner) report.findViewById(R.id.spinnerEditStation)).setSelection(2); // wrong name
        settle();
        ((EditText) report.findViewById(R.id.editStationInput)).setText("Heißt jetzt Kiesow");
        // Accepting with a type and text filled in must show the success toast and finish.
        shadowOf(report).clickMenuItem(R.id.action_accept);
        settle();

        assertEquals(report.getString(R.string.report_station_successful_message), ShadowToast.getTextOfLatestToast());
        assertTrue(report.isFinishing());
        // The backend must hold exactly one changelog for station b-f3, with entry 2 of the
        // spinner stored as type name and the typed text unchanged.
        JsonArray stored = backend.changelogs("b-f3");
        assertEquals(1, stored.size());
        JsonObject entry = stored.get(0).getAsJsonObject();
        assertEquals("name", entry.get("type").getAsString());
        assertEquals("Heißt jetzt Kiesow", entry.get("text").getAsString());
    }

    @Test
    public void emptyReportIsRefusedByTheScreen() throws Exception {
        View details = openDetails();
        details.findViewById(R.id.editStationButton).performClick();
        EditFuelStationActivity report = next(main, EditFuelStationActivity.class);

        ((Spinner) report.findViewById(R.id.spinnerEditStation)).setSelection(3); // wrong address, nothing typed
        settle();
        // An empty text for entry 3 is refused by the screen itself.
        shadowOf(report).clickMenuItem(R.id.action_accept);
        settle();

        // The refusal is an android.app.AlertDialog whose message is compared as plain text.
        AlertDialog hint = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(report.getString(R.string.no_content_data), shadowOf(hint).getMessage().toString());
        assertFalse(report.isFinishing());
        assertEquals(0, backend.changelogs("b-f3").size());
    }

    @Test
    public void statisticsPlotTheStoredHistory() throws Exception {
        View details = openDetails();
        // Both prices are read in thousandths before leaving main, to compare with the charts'
        // last points.
        int diesel = detailsPrice("Diesel"), e5 = detailsPrice("Super E5");
        details.findViewById(R.id.statistics).performClick();
        StationStatisticsActivity stats = next(main, StationStatisticsActivity.class);
        ViewPager2 pager = stats.findViewById(R.id.stats_pager);
        TabLayout tabs = stats.findViewById(R.id.tab_layout);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < tabs.getTabCount(); i++) {
            titles.add(tabs.getTabAt(i).getText().toString());
        }
        // Tab order fixes page positions: 0 is seven days, 1 today, 2 yesterday, 3 four weeks.
        assertEquals(List.of("7 Tage", "Heute", "Gestern", "4 Wochen"), titles);
        // Taken once after opening the screen; the x checks allow ten minutes of slack.
        long now = System.currentTimeMillis();

        stats.findViewById(R.id.dieselButton).performClick();
        settle();
        // Chart x values are epoch milliseconds: the first week point must lie within 600000 ms of
        // now minus 604800000 ms.
        ILineDataSet week = line(stats, 0);
        // from a week ago, each point of the history, ending in the current price
        assertEquals(now - 7 * 24 * 3600_000L, week.getEntryForIndex(0).getX(), 600_000);
        // Y is in euros, so 1.659 × 1000 rounds back to 1659.
        assertEquals(diesel, Math.round(week.getEntryForIndex(week.getEntryCount() - 1).getY() * 1000));
        // More than 56 points, that is more than eight per day over the week.
        assertTrue(week.getEntryCount() > 7 * 8);

        stats.findViewById(R.id.e5Button).performClick();
        settle();
        // After the switch, page 0 holds the E5 line.
        ILineDataSet weekE5 = line(stats, 0);
        assertEquals(e5, Math.round(weekE5.getEntryForIndex(weekE5.getEntryCount() - 1).getY() * 1000));

        pager.setCurrentItem(1); // today
        settle();
        ILineDataSet today = line(stats, 1);
        // Today starts at midnight in Europe/Berlin, whatever the test machine's zone.
        long midnight = ZonedDateTime.now(ZoneId.of("Europe/Berlin")).truncatedTo(ChronoUnit.DAYS).toInstant().toEpochMilli();
        assertEquals(midnight, today.getEntryForIndex(0).getX(), 600_000);
        assertEquals(e5, Math.round(today.getEntryForIndex(today.getEntryCount() - 1).getY() * 1000));
        assertTrue(today.getEntryCount() < week.getEntryCount());
    }

    @Test
    public void tabsOpenedAfterAFuelSwitchPlotThatFuel() throws Exception {
        View details = openDetails();
        int diesel = detailsPrice("Diesel");
        details.findViewById(R.id.statistics).performClick();
        StationStatisticsActivity stats = next(main, StationStatisticsActivity.class);
        stats.findViewById(R.id.dieselButton).performClick();
        settle();
        ((TabLayout) stats.findViewById(R.id.tab_layout)).getTabAt(3).select(); // "4 Wochen", not created before
        settle();
        // The page made after the fuel switch must plot diesel too.
        ILineDataSet month = line(stats, 3);
        assertEquals(diesel, Math.round(month.getEntryForIndex(month.getEntryCount() - 1).getY() * 1000));
    }

    /** The line the page at this position plotted. */
    private static ILineDataSet line(StationStatisticsActivity stats, int position) {
        // ViewPager2's FragmentStateAdapter tags its fragments "f" plus the item id, which by
        // default is the position; a page never created is null here.
        StatisticsFragment page = (StatisticsFragment) stats.getSupportFragmentManager().findFragmentByTag("f" + position);
        assertNotNull("page " + position + " is shown", page);
        // getData is null until the chart was given a line.
        LineData data = page.chart.getData();
        assertNotNull("page " + position + " plotted a line", data);
        return data.getDataSets().get(0);
    }
}
