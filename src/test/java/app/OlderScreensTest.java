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
import android.webkit.WebView;
import android.widget.TextView;

import app.activities.main.MainActivity;
import app.core2.AppPreferences;
import app.core2.AppPreferences.PreferenceKey;
import app.models.profile.SearchProfile;
import de.ralvatia.R;
import de.valvirel.mehr_tanken.activities.information.HelpActivity;
import de.valvirel.mehr_tanken.activities.information.PaceActivity;
import de.valvirel.mehr_tanken.activities.information.PushSettingsHelpActivity;
import de.valvirel.mehr_tanken.huawei.HmsService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;

/** The older version's screens and Huawei push, each started by its intent as the manifest declares it. */
@RunWith(RobolectricTestRunner.class)
public class OlderScreensTest extends AppRun {

    private static <T extends Activity> T open(MainActivity main, Class<T> cls) throws InterruptedException {
        Intent intent = new Intent().setClassName(main, cls.getName());
        assertNotNull("the manifest declares " + cls.getSimpleName(), main.getPackageManager().resolveActivity(intent, 0));
        return start(cls, intent);
    }

    @Test
    public void helpShowsTheBackendsHelpPage() throws Exception {
        HelpActivity help = open(startMainAt(52.52, 13.405), HelpActivity.class);
        String url = shadowOf((WebView) help.findViewById(R.id.webview)).getLastLoadedUrl();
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
        assertTrue("the screen closes once the dashboard is asked for", pace.isFinishing());
    }

    @Test
    public void huaweiPushStoresItsTokenAndShowsAPriceAlert() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        org.robolectric.shadows.ShadowApplication.setProcessName(app.getApplicationInfo().processName);
        Robolectric.setupContentProvider(androidx.startup.InitializationProvider.class, "de.ralvatia.androidx-startup");
        MainActivity main = startMainAt(52.52, 13.405);
        SearchProfile profile = SearchProfile.Companion.get(main);
        profile.getPriceAlertSettings().setPushEnabled(true); // the user's price alert is on
        profile.save(main);

        Intent token = new Intent("com.huawei.push.action.MESSAGING_EVENT").setPackage(app.getPackageName()).putExtra("token", "hms-token-1");
        assertNotNull("the manifest declares the Huawei push service", app.getPackageManager().resolveService(token, 0));
        Robolectric.buildService(HmsService.class, token).create().startCommand(0, 1);
        assertEquals("hms-token-1", AppPreferences.Companion.getString2(app, PreferenceKey.HMS_TOKEN, "", null));

        Intent message = new Intent("com.huawei.push.action.MESSAGING_EVENT").setPackage(app.getPackageName())
                .putExtra("message", "JET Tankstelle: Diesel für 1,459 €");
        Robolectric.buildService(HmsService.class, message).create().startCommand(0, 2);
        settle();
        List<Notification> shown = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        assertEquals(1, shown.size());
        assertEquals("JET Tankstelle: Diesel für 1,459 €", shadowOf(shown.get(0)).getContentText().toString());
    }
}
