/*
 * Checks where the start screen sends a returning user: after the inherited returningUser helper
 * sets up that user, starting StartActivity must launch MainActivity directly and finish itself.
 */
package app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import app.activities.main.MainActivity;
import app.activities.start.StartActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A returning user goes straight from the start to MainActivity. */
@RunWith(RobolectricTestRunner.class)
public class ReturningUserTest extends AppRun {

    @Test
    public void returningUserGoesStraightToMain() throws Exception {
        returningUser();

        StartActivity activity = start(StartActivity.class);

        // The first intent the start screen fired: null or any class other than MainActivity means
        // another screen came first.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertNotNull("no onboarding step for a returning user", next);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // Finishing takes the start screen off the back stack.
        assertTrue(activity.isFinishing());
    }
}
