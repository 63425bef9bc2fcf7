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

/** A returning user goes straight from the start to MainActivity. */
@RunWith(RobolectricTestRunner.class)
public class ReturningUserTest extends AppRun {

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
}
