/*
 * Drives screens and services that are reached only by intent. Each activity test resolves an
 * explicit intent against the manifest before starting it. The push test feeds two messaging-event
 * intents into the push service, and the watch test calls the wear service's callbacks with
 * hand-built events. Results are read from views, preferences, the notification manager's shadow
 * and the starts the application records.
 */
package app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import app.activities.main.MainActivity;
import app.activities.start.StartActivity;
import app.core2.AppPreferences;
import app.core2.AppPreferences.PreferenceKey;
import app.models.profile.SearchProfile;
import de.ralvatia.R;
import de.valvirel.mehr_tanken.activities.information.HelpActivity;
import de.valvirel.mehr_tanken.activities.information.PaceActivity;
import de.valvirel.mehr_tanken.activities.information.PushSettingsHelpActivity;
import de.valvirel.mehr_tanken.huawei.HmsService;
import de.valvirel.mehr_tanken.wear.MobileDataService;

import com.google.android.gms.wearable.DataEvent;
import com.google.android.gms.wearable.DataEventBuffer;
import com.google.android.gms.wearable.DataItem;
import com.google.android.gms.wearable.DataItemAsset;
import com.google.android.gms.wearable.DataMap;
import com.google.android.gms.wearable.MessageEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import sun.misc.Unsafe;

/** The older version's screens, Huawei push and the watch's messages, each started by its intent as the manifest declares it. */
@RunWith(RobolectricTestRunner.class)
public class OlderScreensTest extends AppRun {

    /**
     * Requires the manifest to resolve the explicit intent before start() launches it, so a screen
     * dropped from the manifest fails here with its class name.
     */
    private static <T extends Activity> T open(MainActivity main, Class<T> cls) throws InterruptedException {
        Intent intent = new Intent().setClassName(main, cls.getName());
        assertNotNull("the manifest declares " + cls.getSimpleName(), main.getPackageManager().resolveActivity(intent, 0));
        return start(cls, intent);
    }

    @Test
    public void helpShowsTheBackendsHelpPage() throws Exception {
        HelpActivity help = open(startMainAt(52.52, 13.405), HelpActivity.class);
        String url = shadowOf((WebView) help.findViewById(R.id.webview)).getLastLoadedUrl();
        // The loaded URL is the backend's base URL plus a fixed path and query; the test then
        // fetches it over HTTP and checks the served page's heading.
        assertEquals(backend.baseUrl() + "help?device=android", url);
        HttpURLConnection page = (HttpURLConnection) new URL(url).openConnection();
        assertEquals(200, page.getResponseCode());
        assertTrue(new String(page.getInputStream().readAllBytes(), StandardCharsets.UTF_8).contains("<h1>Hilfe</h1>"));
    }

    @Test
    public void pushSettingsHelpShowsItsText() throws Exception {
        PushSettingsHelpActivity help = open(startMainAt(52.52, 13.405), PushSettingsHelpActivity.class);
        assertEquals(help.getString(R.string.price_alert_help), ((TextView) help.findViewById(R.id.help_text)).getText().toString());
    }

    @Test
    public void cloudDashboardIsAskedForAndTheScreenCloses() throws Exception {
        PaceActivity pace = open(startMainAt(52.52, 13.405), PaceActivity.class);
        assertEquals(pace.getString(R.string.pace_sign_in), ((TextView) pace.findViewById(R.id.pace_sign_in)).getText().toString());
        assertTrue("the opening is recorded", AppPreferences.Companion.getBoolean(pace, PreferenceKey.HAS_OPENED_PACE_ACTIVITY, null));
        // isFinishing is true once finish() has been called, so this shows the screen closes
        // itself right after asking for the dashboard.
        assertTrue("the screen closes once the dashboard is asked for", pace.isFinishing());
    }

    @Test
    public void huaweiPushStoresItsTokenAndShowsAPriceAlert() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The process name comes from the app's ApplicationInfo, and the androidx startup provider
        // is set up under its authority. Both happen before the main screen and the push service
        // start.
        org.robolectric.shadows.ShadowApplication.setProcessName(app.getApplicationInfo().processName);
        Robolectric.setupContentProvider(androidx.startup.InitializationProvider.class, "de.ralvatia.androidx-startup");
        MainActivity main = startMainAt(52.52, 13.405);
        SearchProfile profile = SearchProfile.Companion.get(main);
        profile.getPriceAlertSettings().setPushEnabled(true); // the user's price alert is on
        profile.save(main);

        // Both push intents use the same action and differ only in their extra: "token" for a new
        // token, "message" for an incoming push.
        Intent token = new Intent("com.huawei.push.action.MESSAGING_EVENT").setPackage(app.getPackageName()).putExtra("token", "hms-token-1");
        assertNotNull("the manifest declares the Huawei push service", app.getPackageManager().resolveService(token, 0));
        // The second argument of startCommand is the start id; the token and message deliveries
        // use 1 and 2, each on a newly created service.
        Robolectric.buildService(HmsService.class, token).create().startCommand(0, 1);
        assertEquals("hms-token-1", AppPreferences.Companion.getString(app, PreferenceKey.HMS_TOKEN, "", null));

        Intent message = new Intent("com.huawei.push.action.MESSAGING_EVENT").setPackage(app.getPackageName())
                .putExtra("message", "JET Tankstelle: Diesel für 1,459 €");
        Robolectric.buildService(HmsService.class, message).create().startCommand(0, 2);
        settle();
        List<Notification> shown = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        // Exactly one notification is expected: the token delivery shows none, and the message
        // shows one whose content text is the message extra unchanged.
        assertEquals(1, shown.size());
        assertEquals("JET Tankstelle: Diesel für 1,459 €", shadowOf(shown.get(0)).getContentText().toString());
    }

    @Test
    public void theWatchOpensTheMainScreenAndAStationsDetails() throws Exception {
        returningUser();
        givePosition(52.52, 13.405);
        Application app = RuntimeEnvironment.getApplication();
        // The intent carries the wear message action and a wear URI with the same path that is
        // sent below, so the manifest lookup checks the service's filter against that data.
        Intent bind = new Intent("com.google.android.gms.wearable.MESSAGE_RECEIVED", Uri.parse("wear://*/mtwear/start/StartActivity"))
                .setPackage(app.getPackageName());
        assertNotNull("the manifest declares the watch service", app.getPackageManager().resolveService(bind, 0));
        MobileDataService service = Robolectric.buildService(MobileDataService.class, bind).create().get();

        service.onMessageReceived(watchMessage("/mtwear/start/StartActivity"));
        assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        // Clearing drops any other recorded starts, so the next read sees only the start caused by
        // the data change.
        shadowOf(app).clearNextStartedActivities();

        DataMap map = new DataMap();
        // The map's key equals the data item's path; its string value goes through unchanged, and
        // the resulting start screen is expected to open the details of the station checked below.
        map.putString("/mtwear/start/navigation", "b-f3");
        service.onDataChanged(watchData("/mtwear/start/navigation", map));
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(StartActivity.class.getName(), next.getComponent().getClassName());
        // The start screen's intent is handed to startMain, which must end on the main screen with
        // the details panel visible.
        View details = startMain(next).findViewById(R.id.stationDetails);
        assertEquals(View.VISIBLE, details.getVisibility());
        assertTrue(texts(details, View.NO_ID).toString(), texts(details, View.NO_ID).contains("JET Tankstelle"));
    }

    /** A message of the watch, as the watch library hands it over. */
    private static MessageEvent watchMessage(String path) {
        return new MessageEvent() {
            public int getRequestId() { return 1; }
            public String getPath() { return path; }
            public byte[] getData() { return new byte[0]; }
            public String getSourceNodeId() { return "watch"; }
        };
    }

    /** A data item the watch changed, as the watch library hands it over. */
    private static DataEventBuffer watchData(String path, DataMap map) throws Exception {
        DataItem item = new DataItem() {
            // The URI joins the scheme, a node named "watch" and the path, so the item's path is
            // exactly the path passed in.
            public Uri getUri() { return Uri.parse("wear://watch" + path); }
            // The payload is the DataMap serialized by toByteArray, so a receiver can rebuild the
            // same map from it.
            public byte[] getData() { return map.toByteArray(); }
            public DataItem setData(byte[] data) { return this; }
            public Map<String, DataItemAsset> getAssets() { return Map.of(); }
            public DataItem freeze() { return this; }
            public boolean isDataValid() { return true; }
        };
        DataEvent event = new DataEvent() {
            public DataItem getDataItem() { return item; }
            public int getType() { return DataEvent.TYPE_CHANGED; }
            public DataEvent freeze() { return this; }
            public boolean isDataValid() { return true; }
        };
        // made without its data holder, whose class does not load on this JVM
        Field unsafe = Unsafe.class.getDeclaredField("theUnsafe");
        unsafe.setAccessible(true);
        // allocateInstance creates the object without running any constructor, so super(null)
        // never runs, and events must be set by hand right after.
        WatchData data = (WatchData) ((Unsafe) unsafe.get(null)).allocateInstance(WatchData.class);
        data.events = List.of(event);
        return data;
    }

    /** The data events of one change. */
    static class WatchData extends DataEventBuffer {
        /**
         * Set only by watchData; if it were left null, iterator() would throw a
         * NullPointerException.
         */
        List<DataEvent> events;

        WatchData() {
            super(null);
        }

        @Override
        public Iterator<DataEvent> iterator() {
            // Iteration reads this list instead of the superclass's data holder, which an instance
            // made this way does not have.
            return events.iterator();
        }
    }
}
