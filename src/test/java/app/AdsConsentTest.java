package app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.activities.main.MainActivity;
import app.core2.AdsAvailability;
import de.ralvatia.R;

import com.android.billingclient.api.BillingStore;
import com.sourcepoint.cmplibrary.creation.ConsentMessage;
import com.sourcepoint.cmplibrary.model.exposed.ActionType;

import org.junit.After;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import java.util.List;

/**
 * The list's ads follow the user's answer to the consent message. With consent the list
 * places the backend's list ad (after the third station) and asks the ad library for it, which has
 * no ad; the slot stays empty. With consent refused no ad is placed or asked for. A premium user
 * (a purchase recorded by the test) gets no ad though consent is given.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp") // room for every row of the list
@FixMethodOrder(MethodSorters.NAME_ASCENDING) // the app keeps a given consent and a confirmed subscription for the process: they come last
public class AdsConsentTest extends AppRun {

    /**
     * The four station names the backend gives for this position, in list order; the ad tests
     * compare the list against them.
     */
    private static final List<String> BERLIN = List.of("ARAL Tankstelle", "Shell Berlin Kreuzberg", "JET Tankstelle", "star Tankstelle Steglitz");

    @After
    public void noMoreAnswers() {
        // The chosen answer is static and outlives the test, so it is cleared after every test.
        ConsentMessage.userChooses(null);
    }

    @Test
    public void a_refusedConsentAsksForNoAd() throws Exception {
        ConsentMessage.userChooses(ActionType.REJECT_ALL);
        MainActivity activity = startMainAt(52.52, 13.405);
        RecyclerView list = activity.findViewById(R.id.searchResultList);
        assertEquals(BERLIN, texts(list, R.id.station_name));
        assertEquals(4, list.getAdapter().getItemCount());
        assertEquals(List.of(), adRequestsAnswered());
    }

    @Test
    public void b_givenConsentAsksForTheListAdAndShowsNone() throws Exception {
        ConsentMessage.userChooses(ActionType.ACCEPT_ALL);
        MainActivity activity = startMainAt(52.52, 13.405);
        RecyclerView list = activity.findViewById(R.id.searchResultList);
        assertEquals(BERLIN, texts(list, R.id.station_name));
        // the backend's list ads sit at 3 and 10; with four stations only the first has a place
        assertEquals(5, list.getAdapter().getItemCount());
        // The rows are stations 0 to 2, the ad at 3 and the fourth station at 4, so the list
        // counts 5 items.
        View slot = list.getLayoutManager().findViewByPosition(3);
        assertTrue(texts(slot, R.id.station_name).isEmpty());
        // An unfilled slot is collapsed and has no children. It takes no room and shows nothing.
        assertEquals(View.GONE, slot.getVisibility());
        assertEquals(0, ((ViewGroup) slot).getChildCount());
        // Exactly one request was answered without an ad, for slot 'list_b1'. So the app did reach
        // the ad library, and nothing was shown.
        assertEquals(List.of("No ad unit for slot 'list_b1': there is no ad configuration service"), adRequestsAnswered());
    }

    @Test
    public void c_premiumUserWithConsentGetsNoAd() throws Exception {
        // Recorded before the app starts, so the purchase is already known when the list is built.
        BillingStore.recordPurchase("premium_yearly");
        ConsentMessage.userChooses(ActionType.ACCEPT_ALL);
        MainActivity activity = startMainAt(52.52, 13.405);
        assertTrue(AdsAvailability.INSTANCE.isAdFree(activity));
        RecyclerView list = activity.findViewById(R.id.searchResultList);
        assertEquals(BERLIN, texts(list, R.id.station_name));
        assertEquals(4, list.getAdapter().getItemCount());
        assertEquals(List.of(), adRequestsAnswered());
    }

    /** The ad library's log of the ad requests it answered without an ad. */
    private static List<String> adRequestsAnswered() {
        // Only ERROR entries count as unanswered requests. Other entries under this tag are
        // ignored.
        return ShadowLog.getLogsForTag("Melsalix").stream()
                .filter(log -> log.type == android.util.Log.ERROR)
                .map(log -> log.msg)
                .collect(java.util.stream.Collectors.toList());
    }
}
