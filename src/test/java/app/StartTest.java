/*
 * Checks the start as Android would do it: the application Robolectric created must be
 * MtApplication, the MAIN/LAUNCHER query must resolve to StartActivity, and starting it must show
 * the startup notice. The notice's imprint text is then tapped, and the request for
 * ImprintActivity is read from the activity's started intents.
 */
package app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import app.activities.information.ImprintActivity;
import app.activities.start.StartActivity;
import de.ralvatia.R;
import de.valvirel.mehr_tanken.MtApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

/** The start: the manifest's application and launcher, the config from the backend, the first screen. */
@RunWith(RobolectricTestRunner.class)
public class StartTest extends AppRun {

    @Test
    public void launcherGetsConfigFromBackendAndShowsStartupNotice() throws Exception {
        android.app.Application application = RuntimeEnvironment.getApplication();
        assertTrue(application instanceof MtApplication);
        // setPackage limits the query to this app, so the first match is its own launcher.
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(application.getPackageName());
        List<ResolveInfo> found = application.getPackageManager().queryIntentActivities(launcher, 0);
        assertEquals(StartActivity.class.getName(), found.get(0).activityInfo.name);

        StartActivity activity = start(StartActivity.class);
        // The latest dialog is taken as the notice and recognised by its accept button.
        Dialog notice = ShadowDialog.getLatestDialog();
        assertNotNull("startup notice shown", notice);
        assertNotNull(notice.findViewById(R.id.dialogNoticeAccept));

        notice.findViewById(R.id.imprintLogoText).performClick();
        assertEquals(ImprintActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
