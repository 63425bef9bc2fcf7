package app;

import static app.StartTest.settle;
import static app.StartTest.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.activities.main.MainActivity;
import app.activities.start.StartActivity;
import app.core2.AppPreferences;
import app.core2.AppPreferences.PreferenceKey;
import app.models.profile.SearchProfile;
import backend.BackendServer;
import de.ralvatia.R;
import enums.PowerSource;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** StartActivity's onboarding: each step shown once, in its order, then MainActivity. */
@RunWith(RobolectricTestRunner.class)
public class OnboardingTest {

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
    public void firstLaunchWithFuelWalksNoticePowerSourceAndNewsToMain() throws Exception {
        StartActivity activity = start(StartActivity.class);

        click(R.id.dialogNoticeAccept);
        click(R.id.fuelButton);
        click(R.id.nextButton);
        click(R.id.startButton); // release news, after consent

        assertMainStarted(activity);
        assertEquals(PowerSource.fuel, SearchProfile.Companion.get(activity).getPowerSource());
        assertTrue(AppPreferences.Companion.getBooleanOrDefault(activity, PreferenceKey.TERMS_OF_USE_ACCEPTED, false, null));
        assertTrue(AppPreferences.Companion.contains2(activity, PreferenceKey.DEFAULT_POWER_SOURCE_SET, null));
    }

    @Test
    public void firstLaunchWithElectricAsksVehicleAndTariff() throws Exception {
        StartActivity activity = start(StartActivity.class);

        click(R.id.dialogNoticeAccept);
        click(R.id.electricButton);
        click(R.id.nextButton);

        RecyclerView vehicles = ShadowDialog.getLatestDialog().findViewById(R.id.vehicle_tariff_recyclerview);
        assertNotNull("vehicle step shown", vehicles);
        vehicles.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        vehicles.layout(0, 0, 1000, 2000);
        vehicles.getChildAt(0).performClick();
        settle();
        click(R.id.nextButton); // vehicle chosen: the tariff step follows
        assertNotNull(SearchProfile.Companion.get(activity).getElectricParams().getSelectedVehicle());
        click(R.id.nextButton); // tariffs
        click(R.id.startButton);

        assertMainStarted(activity);
        assertEquals(PowerSource.electric, SearchProfile.Companion.get(activity).getPowerSource());
    }

    @Test
    public void returningUserGoesStraightToMain() throws Exception {
        android.content.Context context = RuntimeEnvironment.getApplication();
        AppPreferences.Companion.putString(context, PreferenceKey.APP_FIRST_LAUNCHED_AT, "2026-01-01T00:00:00.000Z", null);
        AppPreferences.Companion.putBoolean(context, PreferenceKey.TERMS_OF_USE_ACCEPTED, true, null);
        AppPreferences.Companion.putSerialized(context, PreferenceKey.DEFAULT_POWER_SOURCE_SET, true, null);
        AppPreferences.Companion.putString(context, PreferenceKey.LAST_UPDATE_NEWS_VERSION, "4.4.2", null);

        StartActivity activity = start(StartActivity.class);

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertNotNull("no onboarding step for a returning user", next);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    private static void click(int id) throws InterruptedException {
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

    private static void assertMainStarted(StartActivity activity) {
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertNotNull("MainActivity started", next);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue("first launch ends the process", ProcessExit.exited());
    }
}
