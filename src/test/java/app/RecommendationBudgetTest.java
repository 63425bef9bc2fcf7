package app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Instrumentation;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;
import androidx.test.platform.app.InstrumentationRegistry;

import app.activities.budget_calculator.DorraFenSettingsActivity;
import app.activities.main.MainActivity;
import app.activities.recommendation.RecommendationActivity;
import de.ralvatia.R;

import com.android.billingclient.api.BillingStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;

/**
 * Two features of the main screen, in one session of a user in Berlin: the teaser above the list opens the refuel
 * recommendation computed from the price history; the budget calculator (sort mode DorraFen) names the station
 * where a refuel costs least, price and detour together, and ranks again after its settings change.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class RecommendationBudgetTest extends AppRun {

    @Test
    public void recommendationAndBudgetCalculator() throws Exception {
        MainActivity activity = startMainAt(52.52, 13.405);

        // The teaser gives the advice computed from Berlin's hourly prices of the last days.
        String advice = ((TextView) activity.findViewById(R.id.teaser_text)).getText().toString();
        // The advice depends on where the current hour falls in the price history, so any of the
        // three forms is accepted.
        assertTrue(advice, advice.matches("(Jetzt tanken|Besser warten): Super E5 .+|Super E5 liegt gerade im mittleren Preisbereich\\."));
        activity.findViewById(R.id.recommendation_wrapper).performClick();
        RecommendationActivity recommendation = start(RecommendationActivity.class, started(activity, RecommendationActivity.class));
        assertEquals(advice, recommendation.teaserText.getText().toString());
        // Blue for "Jetzt tanken", yellow for the other two forms.
        int color = advice.startsWith("Jetzt tanken") ? R.color.recommendationBlue : R.color.recommendationYellow;
        assertEquals(ResourcesCompat.getColor(recommendation.getResources(), color, null), recommendation.teaserText.getCurrentTextColor());
        String body = text(recommendation.findViewById(R.id.recommendation_text));
        // The averages have three decimals after a comma, e.g. "1,749".
        assertTrue(body, body.matches("In Berlin war Super E5 in den letzten 7 Tagen gegen \\d+ Uhr am günstigsten \\(Ø 1,\\d{3} €\\) und gegen \\d+ Uhr am teuersten \\(Ø 1,\\d{3} €\\)\\."));
        assertEquals("Super E5 in Berlin: die letzten 24 Stunden", text(recommendation.findViewById(R.id.fuel_type_text)));
        // 24 hourly steps with both ends counted give 25 points.
        assertEquals(25, recommendation.chart.getData().getEntryCount()); // the hourly curve of the last 24 hours

        // Without a subscription the budget calculator shows its sample and offers premium: no calculation.
        nextFix(52.52, 13.405); // the calculation reads the position of the fixes after the first
        activity.findViewById(R.id.fuelSaveButton).performClick();
        settle();
        View calculator = activity.findViewById(R.id.budget_calculator_scroll_view);
        assertEquals(View.VISIBLE, calculator.getVisibility());
        assertEquals(View.VISIBLE, calculator.findViewById(R.id.no_premium_user_error_layout).getVisibility());
        // Without premium the calculator shows its sample station, "Musterstr. 1", not a real
        // result.
        assertEquals("Musterstr. 1", text(calculator.findViewById(R.id.best_station_holder).findViewById(R.id.station_address_text_view)));

        // The store holds a yearly subscription (the test's own purchase): the calculation runs, 40 l tank at 7 l/100 km.
        BillingStore.recordPurchase("premium_yearly");
        // Switching to price sort and back to the calculator makes it calculate again, now with
        // the purchase recorded.
        activity.findViewById(R.id.sortByPriceButton).performClick();
        settle();
        activity.findViewById(R.id.fuelSaveButton).performClick();
        settle();
        assertEquals(View.GONE, calculator.findViewById(R.id.no_premium_user_error_layout).getVisibility());
        // At 7 l/100 km, each detour kilometre costs 0.07 l, little against the price saving on 40
        // l.
        assertEquals("JET Tankstelle", name(calculator, R.id.best_station_holder)); // its low price outweighs the longer way
        assertEquals("ARAL Tankstelle", name(calculator, R.id.nearest_station_layout));

        // Settings: a tank of 0 l is refused; 5 l at 30 l/100 km are stored.
        calculator.findViewById(R.id.budget_calculator_settings).performClick();
        DorraFenSettingsActivity settings = start(DorraFenSettingsActivity.class, started(activity, DorraFenSettingsActivity.class));
        EditText capacity = settings.findViewById(R.id.fuelCapacityInput), consumption = settings.findViewById(R.id.averageConsumptionInput);
        // The defaults: 40 l and 7.0 l/100 km.
        assertEquals("40", capacity.getText().toString());
        assertEquals("7.0", consumption.getText().toString());
        capacity.setText("0");
        settings.findViewById(R.id.saveBudgetSettingsButton).performClick();
        // A capacity of 0 is refused with an error on the field, and the screen stays open.
        assertEquals(settings.getString(R.string.budget_settings_invalid_value), String.valueOf(capacity.getError()));
        assertFalse(settings.isFinishing());
        capacity.setText("5");
        consumption.setText("30");
        settings.findViewById(R.id.saveBudgetSettingsButton).performClick();
        // Valid values close the screen, which stores them.
        assertTrue(settings.isFinishing());

        // Back on the main screen the detour weighs more than the price: the nearest station is now the best.
        Instrumentation instrumentation = InstrumentationRegistry.getInstrumentation();
        // Takes the main screen through a return to the foreground, the path on which it reads the
        // stored settings again.
        instrumentation.callActivityOnPause(activity);
        instrumentation.callActivityOnStop(activity);
        instrumentation.callActivityOnRestart(activity);
        instrumentation.callActivityOnStart(activity);
        instrumentation.callActivityOnResume(activity);
        // Several rounds, because one settle may leave work that its own results posted.
        for (int i = 0; i < 3; i++) {
            settle();
        }
        // At 30 l/100 km a kilometre costs 0.3 l, while the price saving only covers 5 l, so the
        // nearest station wins.
        assertEquals("ARAL Tankstelle", name(calculator, R.id.best_station_holder));
        assertNotEquals("ARAL Tankstelle", name(calculator, R.id.cheapest_station_layout));
    }

    /** The device's next position fix, ten seconds on, as the app asks for one every ten seconds. */
    private static void nextFix(double lat, double lon) throws InterruptedException {
        // The clock moves ten seconds first, so this fix follows the previous one by the request
        // interval.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lon);
        // Wall and elapsed time are both set to now, so the fix counts as current.
        location.setTime(System.currentTimeMillis());
        location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).simulateLocation(location);
        settle();
    }

    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    /** The station name in this slot of the budget calculator. */
    private static String name(View calculator, int slot) {
        return text(calculator.findViewById(slot).findViewById(R.id.station_name_text_view));
    }
}
