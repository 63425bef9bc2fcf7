package app;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;

import backend.BackendServer;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.HashSet;
import java.util.Set;

/**
 * A run of the app against the backend stand-in. Each test class runs in a JVM of its own (see
 * surefire's reuseForks), as each start of the app is a process of its own.
 */
public abstract class AppRun {

    protected BackendServer backend;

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

    /** The device's position, as its location services would give it, with the permission granted. */
    static void givePosition(double lat, double lon) {
        android.app.Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lon);
        location.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(location);
    }

    private static final Set<ConnectivityManager.NetworkCallback> told = new HashSet<>();

    /** Tells each network callback the app registers that the device's network is up, as Android does. */
    static void announceNetwork() {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        for (ConnectivityManager.NetworkCallback callback : shadowOf(manager).getNetworkCallbacks()) {
            if (told.add(callback)) {
                callback.onAvailable(manager.getActiveNetwork());
            }
        }
    }

    /** Runs the main looper, waiting for calls on other threads, until nothing is left to do. */
    static void settle() throws InterruptedException {
        for (int i = 0; i < 30; i++) {
            try {
                announceNetwork();
                shadowOf(Looper.getMainLooper()).idle();
            } catch (ProcessExit.Exit e) {
                return;
            }
            Thread.sleep(50);
        }
    }

    /** Clicks a view of the dialog on top, as a user would. */
    static void click(int id) throws InterruptedException {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull("a dialog is shown", dialog);
        View view = dialog.findViewById(id);
        assertNotNull("the shown dialog has " + RuntimeEnvironment.getApplication().getResources().getResourceEntryName(id), view);
        try {
            view.performClick();
        } catch (ProcessExit.Exit e) {
            return; // the app ended its process
        }
        settle();
    }
}
