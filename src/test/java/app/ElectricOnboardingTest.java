/*
 * Walks a first launch from StartActivity with electric power. The notice is accepted, electric is
 * chosen, and the dialog then shows a vehicle step followed by a tariff step. Afterwards the main
 * screen must be started, and the stored search profile must have electric as its power source.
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

/** A first launch with electric also asks for the vehicle and the tariff. */
@RunWith(RobolectricTestRunner.class)
public class ElectricOnboardingTest extends AppRun {

    @Test
    public void firstLaunchWithElectricAsksVehicleAndTariff() throws Exception {
        StartActivity activity = start(StartActivity.class);

        click(R.id.dialogNoticeAccept);
        click(R.id.electricButton);
        click(R.id.nextButton);

        // The vehicle list lives in the latest dialog, not in the activity's view, so it is looked
        // up there.
        RecyclerView vehicles = ShadowDialog.getLatestDialog().findViewById(R.id.vehicle_tariff_recyclerview);
        assertNotNull("vehicle step shown", vehicles);
        // The list is measured and laid out to 1000×2000 by hand so that the RecyclerView creates
        // its rows. Without this, getChildAt(0) has no row to tap.
        vehicles.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        vehicles.layout(0, 0, 1000, 2000);
        vehicles.getChildAt(0).performClick();
        settle();
        click(R.id.nextButton); // vehicle chosen: the tariff step follows
        // Once the step is passed, the tapped vehicle is stored in the search profile.
        assertNotNull(SearchProfile.Companion.get(activity).getElectricParams().getSelectedVehicle());
        click(R.id.nextButton); // tariffs

        // Reuses OnboardingTest's check that the main screen was started.
        OnboardingTest.assertMainStarted(activity);
        assertEquals(PowerSource.electric, SearchProfile.Companion.get(activity).getPowerSource());
    }
}
