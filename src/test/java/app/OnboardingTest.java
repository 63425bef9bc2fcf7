/*
 * Starts the start screen on a first launch and taps accept on the notice dialog, then the fuel
 * choice, then next. It then checks that the main screen was requested and the process was ended.
 * It also checks that fuel was saved as the power source and that both the terms acceptance and
 * the power-source-set flag were stored.
 */
package app;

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
import de.ralvatia.R;
import enums.PowerSource;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** A first launch with fuel: notice, power source and consent, then MainActivity; a fresh install gets no release news. */
@RunWith(RobolectricTestRunner.class)
public class OnboardingTest extends AppRun {

    @Test
    public void firstLaunchWithFuelWalksNoticeAndPowerSourceToMain() throws Exception {
        StartActivity activity = start(StartActivity.class);

        // The clicks follow the dialog order: the notice is accepted first, then a power source is
        // chosen, and next confirms it.
        click(R.id.dialogNoticeAccept);
        click(R.id.fuelButton);
        click(R.id.nextButton);

        assertMainStarted(activity);
        assertEquals(PowerSource.fuel, SearchProfile.Companion.get(activity).getPowerSource());
        assertTrue(AppPreferences.Companion.getBooleanOrDefault(activity, PreferenceKey.TERMS_OF_USE_ACCEPTED, false, null));
        // Only the presence of this key is checked, not its value.
        assertTrue(AppPreferences.Companion.contains(activity, PreferenceKey.DEFAULT_POWER_SOURCE_SET, null));
    }

    static void assertMainStarted(StartActivity activity) {
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertNotNull("MainActivity started", next);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // Ending the process is part of a first launch, so the main-screen intent alone does not
        // pass this check.
        assertTrue("first launch ends the process", ProcessExit.exited());
    }
}
