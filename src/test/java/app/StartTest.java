package app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.widget.TextView;

import app.activities.information.ImprintActivity;
import app.activities.main.MainActivity;
import app.activities.start.StartActivity;
import app.api2.ApiClient;
import backend.BackendServer;
import com.sun.net.httpserver.HttpServer;
import de.ralvatia.R;
import de.valvirel.mehr_tanken.MtApplication;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.net.InetSocketAddress;
import java.util.List;

/** The start: the manifest's application and launcher, the config from the backend, and the first screen. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    private BackendServer backend;

    @Before
    public void startBackend() {
        ProcessExit.install();
        backend = BackendServer.start(0);
        System.setProperty("backend.url", "http://127.0.0.1:" + backend.port() + "/");
    }

    @After
    public void stopBackend() {
        System.clearProperty("backend.url");
        backend.stop();
    }

    @Test
    public void launcherGetsConfigFromBackendAndShowsStartupNotice() throws Exception {
        android.app.Application application = RuntimeEnvironment.getApplication();
        assertTrue(application instanceof MtApplication);
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(application.getPackageName());
        List<ResolveInfo> found = application.getPackageManager().queryIntentActivities(launcher, 0);
        assertEquals(StartActivity.class.getName(), found.get(0).activityInfo.name);

        StartActivity activity = start(StartActivity.class);
        Dialog notice = ShadowDialog.getLatestDialog();
        assertNotNull("startup notice shown", notice);
        assertNotNull(notice.findViewById(R.id.dialogNoticeAccept));

        notice.findViewById(R.id.imprintLogoText).performClick();
        assertEquals(ImprintActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void serverErrorShowsInitErrorDialog() throws Exception {
        HttpServer failing = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        failing.createContext("/", exchange -> {
            exchange.sendResponseHeaders(503, -1);
            exchange.close();
        });
        failing.start();
        System.setProperty("backend.url", "http://127.0.0.1:" + failing.getAddress().getPort() + "/");
        ApiClient.Companion.setOnline(true);
        try {
            StartActivity activity = start(StartActivity.class);
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertNotNull("error dialog shown", dialog);
            TextView message = dialog.findViewById(android.R.id.message);
            assertEquals(activity.getString(R.string.server_503), message.getText().toString());
        } finally {
            failing.stop(0);
        }
    }

    static <T extends android.app.Activity> T start(Class<T> cls) throws InterruptedException {
        ActivityController<T> controller = Robolectric.buildActivity(cls);
        try {
            controller.setup();
        } catch (ProcessExit.Exit e) {
            // the app ended its process
        }
        settle();
        return controller.get();
    }

    /** Runs the main looper, waiting for calls on other threads, until nothing is left to do. */
    static void settle() throws InterruptedException {
        for (int i = 0; i < 30; i++) {
            try {
                shadowOf(Looper.getMainLooper()).idle();
            } catch (ProcessExit.Exit e) {
                return;
            }
            Thread.sleep(50);
        }
    }
}
