package app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import app.activities.main.MainActivity;
import app.activities.start.StartActivity;
import de.ralvatia.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A widget's link to a station opens MainActivity with that station's details, loaded from the backend. */
@RunWith(RobolectricTestRunner.class)
public class WidgetLinkTest extends AppRun {

    @Test
    public void widgetLinkOpensStationDetails() throws Exception {
        returningUser();
        givePosition(52.52, 13.405);
        // The link travels as the intent's action, the form a widget row's tap sends, and setClass
        // routes it through StartActivity.
        Intent link = new Intent("widget://station?station_id=b-f3&power_source=fuel")
                .setClass(RuntimeEnvironment.getApplication(), StartActivity.class);

        MainActivity activity = startMain(link);

        View details = activity.findViewById(R.id.stationDetails);
        assertEquals(View.VISIBLE, details.getVisibility());
        // the header binds the name into a view without an id
        assertTrue(texts(details, View.NO_ID).toString(), texts(details, View.NO_ID).contains("JET Tankstelle"));
    }
}
