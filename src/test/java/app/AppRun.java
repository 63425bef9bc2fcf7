package app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import android.content.Intent;

import app.activities.main.MainActivity;
import app.activities.menu.MenuActivity;
import app.activities.start.StartActivity;
import app.core2.AppPreferences;
import app.core2.AppPreferences.PreferenceKey;

import backend.BackendServer;
import de.ralvatia.R;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * A run of the app against the backend stand-in. Each test class runs in a JVM of its own (see
 * surefire's reuseForks), as each start of the app is a process of its own.
 */
public abstract class AppRun {

    protected BackendServer backend;

    @Before
    public void startBackend() {
        // This comes before any activity starts, so that when the app ends its process, start,
        // settle and click see ProcessExit.Exit.
        ProcessExit.install();
        // Port 0: the port actually used is read back through port().
        backend = BackendServer.start(0);
        // The app takes its backend address from this property, so it must be set before the first
        // activity is built.
        System.setProperty("backend.url", "http://127.0.0.1:" + backend.port() + "/");
    }

    @After
    public void stopBackend() {
        System.clearProperty("backend.url");
        backend.stop();
    }

    static <T extends android.app.Activity> T start(Class<T> cls) throws InterruptedException {
        return start(cls, null);
    }

    static <T extends android.app.Activity> T start(Class<T> cls, Intent intent) throws InterruptedException {
        ActivityController<T> controller = Robolectric.buildActivity(cls, intent);
        try {
            // setup creates, starts and resumes the activity. If the app ends its process on the
            // way, the activity is returned in whatever state it reached.
            controller.setup();
        } catch (ProcessExit.Exit e) {
            // the app ended its process
        }
        // Work posted during creation runs before the caller looks at the screen.
        settle();
        return controller.get();
    }

    /** A user who went through onboarding before (fuel, terms accepted, news seen). */
    static void returningUser() {
        android.content.Context context = RuntimeEnvironment.getApplication();
        AppPreferences.Companion.putString(context, PreferenceKey.APP_FIRST_LAUNCHED_AT, "2026-01-01T00:00:00.000Z", null);
        AppPreferences.Companion.putBoolean(context, PreferenceKey.TERMS_OF_USE_ACCEPTED, true, null);
        AppPreferences.Companion.putSerialized(context, PreferenceKey.DEFAULT_POWER_SOURCE_SET, true, null);
        AppPreferences.Companion.putString(context, PreferenceKey.LAST_UPDATE_NEWS_VERSION, "4.4.2", null);
    }

    /** The texts of the views with this id under root, in the order they are laid out. */
    static List<String> texts(View root, int id) {
        List<String> found = new ArrayList<>();
        // A match is taken before its children, so texts come depth-first in layout order.
        if (root.getId() == id && root instanceof TextView) {
            found.add(((TextView) root).getText().toString());
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                found.addAll(texts(group.getChildAt(i), id));
            }
        }
        return found;
    }

    /** The child of list (a row) that holds a view with this id showing this text. */
    static View row(View list, int id, String text) {
        ViewGroup group = (ViewGroup) list;
        for (int i = 0; i < group.getChildCount(); i++) {
            if (texts(group.getChildAt(i), id).contains(text)) {
                return group.getChildAt(i);
            }
        }
        throw new AssertionError("no row shows " + text + ", rows show " + texts(list, id));
    }

    /** The view under root that shows this text, or null. */
    static View find(View view, String label) {
        // contentEquals takes any CharSequence, so styled texts match as well as plain ones.
        if (view instanceof TextView && label.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), label);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Taps the entry of the screen that shows this text, as a user would. */
    static void tap(Activity activity, String label) throws InterruptedException {
        View entry = find(activity.getWindow().getDecorView(), label);
        assertNotNull("the screen shows " + label, entry);
        entry.performClick();
        settle();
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

    /**
     * This is static, so each callback is told once for the whole JVM, however often settle runs.
     */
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

    /** A returning user at this position starts the app and gets to MainActivity. */
    static MainActivity startMainAt(double lat, double lon) throws InterruptedException {
        returningUser();
        givePosition(lat, lon);
        return startMain();
    }

    /** Starts the app as its launcher does, and then the MainActivity it goes on to. */
    static MainActivity startMain() throws InterruptedException {
        return startMain(null);
    }

    /** The same, the launcher started with this intent (a link, for one). */
    static MainActivity startMain(Intent intent) throws InterruptedException {
        StartActivity start = start(StartActivity.class, intent);
        // This takes the intent off the queue; a second call would not see it again.
        Intent next = shadowOf(start).getNextStartedActivity();
        assertNotNull("the start goes on to MainActivity", next);
        return start(MainActivity.class, next);
    }

    /** The main screen's menu button, and the menu it opens. */
    static MenuActivity menu(MainActivity main) throws InterruptedException {
        main.findViewById(R.id.menu_button).performClick();
        settle();
        return start(MenuActivity.class, started(main, MenuActivity.class));
    }

    /** The intent of the screen that from started next, which must be of this class. */
    static Intent started(Activity from, Class<?> cls) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull(from.getClass().getSimpleName() + " starts " + cls.getSimpleName(), intent);
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** Runs the main looper, waiting for calls on other threads, until nothing is left to do. */
    static void settle() throws InterruptedException {
        // This always runs 30 rounds unless the process ends, whether or not work is left. That is
        // 30 × 50 ms = 1.5 s of looper time plus about 1.5 s of real sleep.
        for (int i = 0; i < 30; i++) {
            try {
                // The network is announced every round, so callbacks registered during the
                // previous round are told too.
                announceNetwork();
                shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50)); // time passes, as for animations
            } catch (ProcessExit.Exit e) {
                // Once the process has ended, nothing more is run.
                return;
            }
            // Real time passes, so work on other threads can finish and post its results back to
            // the main looper.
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
