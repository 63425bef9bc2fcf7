package app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import app.activities.main.MainActivity;
import app.activities.menu.MenuActivity;
import app.activities.price_alert.FcmService;
import app.activities.price_alert.PriceAlertActivity;
import app.models.profile.SearchProfile;
import de.ralvatia.R;

import com.google.firebase.messaging.FirebaseMessaging;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;

/**
 * The price-alert screen (menu) saves thresholds for the favorites with the push token; a
 * price under a threshold comes as a push message and a notification that opens the favorites;
 * with the alert switched off, such a message shows nothing. One run: the app keeps its search
 * profile for the process.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp") // room for every row of the lists
public class PriceAlertTest extends AppRun {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void thresholdsReachBackendAndLowerPriceOpensFavorites() throws Exception {
        MainActivity main = startWithFavoriteAndToken();
        ActivityController<PriceAlertActivity> screen = openPriceAlert(main);
        PriceAlertActivity alert = screen.get();

        // Switching the alert on asks for POST_NOTIFICATIONS first; the grant comes after the
        // request, as the user answers it.
        alert.findViewById(R.id.priceAlertSwitch).performClick();
        settle();
        assertEquals(Manifest.permission.POST_NOTIFICATIONS, shadowOf(alert).getLastRequestedPermission().requestedPermissions[0]);
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS); // the user allows
        View fuels = alert.findViewById(R.id.priceAlertFuelsRecyclerView);
        assertEquals(View.VISIBLE, fuels.getVisibility());
        assertEquals(List.of("Super E5"), texts(fuels, R.id.fuelName)); // the search's fuel
        // The remove button is only hidden (INVISIBLE), so the row keeps its layout.
        assertEquals("the last fuel stays", View.INVISIBLE, row(fuels, R.id.fuelName, "Super E5").findViewById(R.id.removeButton).getVisibility());

        alert.findViewById(R.id.addPriceAlertFuelButton).performClick();
        settle();
        View sheet = alert.findViewById(R.id.searchFilterRecyclerView);
        // The sheet offers only fuels that are not in the list yet.
        assertFalse(texts(sheet, R.id.title).contains("Super E5"));
        row(sheet, R.id.title, "Diesel").findViewById(R.id.title).performClick();
        settle();
        assertEquals(List.of("Super E5", "Diesel"), texts(fuels, R.id.fuelName));
        assertEquals(View.VISIBLE, row(fuels, R.id.fuelName, "Super E5").findViewById(R.id.removeButton).getVisibility());
        // Super E5 is stored as typed, 1.7.
        type(fuels, "Super E5", "1.7");
        type(fuels, "Diesel", "15"); // stored with the point moved: 1.5
        assertEquals("the field keeps what was typed", "15", ((EditText) row(fuels, R.id.fuelName, "Diesel").findViewById(R.id.priceInput)).getText().toString());
        // Leaving the screen is what sends the settings to the backend; the checks below depend on
        // it.
        leave(screen);

        String token = SearchProfile.Companion.getFcmToken(app);
        JsonObject stored = backend.priceAlertSettings(token);
        assertNotNull("the settings reach the backend with the token " + token, stored);
        assertTrue(stored.get("isPushEnabled").getAsBoolean());
        // Only the favorite station, b-f3, is watched.
        assertEquals("[\"b-f3\"]", stored.get("stationIds").toString());
        // Limits are keyed by fuel id: "2" holds Super E5's 1.7, "4" holds Diesel's 1.5.
        assertEquals(1.7, stored.getAsJsonObject("limits").get("2").getAsDouble(), 1e-6);
        assertEquals(1.5, stored.getAsJsonObject("limits").get("4").getAsDouble(), 1e-6);

        // Fuel 4 (Diesel) at 1.459 is under its 1.5 limit, so one push is due.
        postPrice("b-f3", 4, 1.459); // as the edit screen posts it
        assertEquals(1, pushArrives());
        // Prices appear with a decimal comma and three places: 1.459 becomes "1,459 €", and the
        // limit 1.5 becomes "1,500 €".
        String diesel = "JET Tankstelle: Diesel für 1,459 € (dein Preisalarm: 1,500 €)";
        Notification shown = onlyNotification();
        assertEquals(app.getString(R.string.push_title_price_alarm), shadowOf(shown).getContentTitle().toString());
        assertEquals(diesel, shadowOf(shown).getContentText().toString());

        // The notification's tap intent must open the main screen, showing only the favorite.
        Intent tapped = shadowOf(shown.contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), tapped.getComponent().getClassName());
        MainActivity favorites = start(MainActivity.class, tapped);
        assertEquals(List.of("JET Tankstelle"), texts(favorites.findViewById(R.id.searchResultList), R.id.station_name));

        // switched off, a price under a threshold still comes as a message, but shows nothing
        screen = openPriceAlert(favorites);
        screen.get().findViewById(R.id.priceAlertSwitch).performClick();
        settle();
        assertEquals(View.GONE, screen.get().findViewById(R.id.priceAlertFuelsRecyclerView).getVisibility());
        leave(screen);
        // Fuel 2 (Super E5) at 1.659 is under its 1.7 limit, but the alert is now off.
        postPrice("b-f3", 2, 1.659);
        assertEquals(1, pushArrives());
        // The message arrived, yet the only notification is still the earlier Diesel one.
        assertEquals(diesel, shadowOf(onlyNotification()).getContentText().toString());
    }

    /** The start; JET Tankstelle marked in the list; the push service hands the app its token. */
    private MainActivity startWithFavoriteAndToken() throws Exception {
        // as Android does at the process start (Robolectric leaves it out): the app's process has its
        // package's name, and the manifest's provider starts WorkManager
        org.robolectric.shadows.ShadowApplication.setProcessName(app.getApplicationInfo().processName);
        Robolectric.setupContentProvider(androidx.startup.InitializationProvider.class, "de.ralvatia.androidx-startup");
        MainActivity main = startMainAt(52.52, 13.405);
        row(main.findViewById(R.id.searchResultList), R.id.station_name, "JET Tankstelle").findViewById(R.id.favoriteToggle).performClick();
        settle();
        // Marking a favorite before the alert is on sends no message.
        assertEquals(0, pushArrives());
        assertFalse("the token is stored", SearchProfile.Companion.getFcmToken(app).isEmpty());
        return main;
    }

    /** The main screen's menu button, then the menu's price-alert entry. */
    private static ActivityController<PriceAlertActivity> openPriceAlert(MainActivity main) throws InterruptedException {
        MenuActivity menu = menu(main);
        // The entry is found by its label, not by an id.
        find(menu.getWindow().getDecorView(), "Preisalarm").performClick();
        Intent next = shadowOf(menu).getNextStartedActivity();
        assertEquals(PriceAlertActivity.class.getName(), next.getComponent().getClassName());
        // setup() runs create, start and resume.
        ActivityController<PriceAlertActivity> screen = Robolectric.buildActivity(PriceAlertActivity.class, next).setup();
        settle();
        return screen;
    }

    /** The user goes back: the screen finishes and the system stops it. */
    private static void leave(ActivityController<PriceAlertActivity> screen) throws InterruptedException {
        // onBackPressed only marks the screen as finishing; the lifecycle calls after it are
        // driven by hand below.
        screen.get().onBackPressed();
        assertTrue(screen.get().isFinishing());
        // Robolectric does not stop or destroy a finishing activity on its own, so the hooks run
        // on these calls.
        screen.pause().stop().destroy();
        settle();
    }

    /** Types a price into the row of this fuel, key by key. */
    private static void type(View fuels, String fuel, String price) {
        EditText input = row(fuels, R.id.fuelName, fuel).findViewById(R.id.priceInput);
        // Cleared first so the typed keys replace the current value instead of extending it.
        input.setText("");
        for (char key : price.toCharArray()) {
            // One append per key, so text watchers see each intermediate value as they do with
            // typing.
            input.getText().append(key);
        }
    }

    private Notification onlyNotification() {
        List<Notification> shown = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        assertEquals(1, shown.size());
        return shown.get(0);
    }

    /** The push service delivers what waits for this install; the system runs each started service. Returns the messages. */
    private int pushArrives() throws Exception {
        FirebaseMessaging.deliver(app);
        int messages = 0;
        // Drains every started service; all of them run, but only messaging events are counted.
        for (Intent intent; (intent = shadowOf(app).getNextStartedService()) != null; ) {
            messages += "com.google.firebase.MESSAGING_EVENT".equals(intent.getAction()) ? 1 : 0;
            Robolectric.buildService(FcmService.class, intent).create().startCommand(0, 1);
        }
        settle();
        return messages;
    }

    /** A new price of one fuel at a station, posted as the app's edit screen posts it. */
    private void postPrice(String station, int fuel, double price) throws Exception {
        HttpURLConnection post = (HttpURLConnection) new URL(backend.baseUrl() + "api/v4/stations/" + station + "/prices").openConnection();
        post.setRequestMethod("POST");
        post.setDoOutput(true);
        try (OutputStream out = post.getOutputStream()) {
            // The price goes in as the double's text, e.g. 1.459, and fuel is the numeric fuel id.
            out.write(("{\"payload\":{\"prices\":[{\"id\":" + fuel + ",\"price\":" + price + "}]}}").getBytes(StandardCharsets.UTF_8));
        }
        // 201: the backend accepted and stored the price.
        assertEquals(201, post.getResponseCode());
    }
}
