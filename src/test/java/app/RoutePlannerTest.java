/*
 * Drives the route planner end to end through shared helpers: openMain reaches MainActivity from
 * the start screen and keeps its controller, openMenu stops it and opens the menu, openPlanner
 * taps a menu entry, plan fills start and destination and loads the route, and back restarts the
 * main screen so its list can be read. Tests run in name order because c_ records a subscription
 * purchase that stays for the rest of the process, so any test placed after it would run as a
 * subscriber.
 */
package app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.activities.main.MainActivity;
import app.activities.menu.ChargingStopFilterActivity;
import app.activities.menu.MenuActivity;
import app.activities.route_planner.RoutePlannerActivity;
import app.activities.start.StartActivity;
import app.models.profile.RouteProfile;
import de.ralvatia.R;

import com.android.billingclient.api.BillingStore;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.osmdroid.views.MapView;
import org.osmdroid.views.overlay.Polyline;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

/**
 * The route planner, from the main screen's menu, plans a route between two cities, draws it
 * and hands its stops to the main screen: fuel stations near the path, or charging stops.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp") // room for every row of the list
@FixMethodOrder(MethodSorters.NAME_ASCENDING) // the app keeps a confirmed subscription for the process: the purchase comes last
public class RoutePlannerTest extends AppRun {

    /**
     * Berlin to Michendorf. The route reaches the main screen only after create finishes the
     * planner and back restarts MainActivity, so the list and the stored route are read only after
     * that restart.
     */
    @Test
    public void a_fuelRouteListsOnlyStationsNearThePath() throws Exception {
        ActivityController<MainActivity> main = openMain();
        RoutePlannerActivity planner = openPlanner(openMenu(main), "Routenplaner");

        plan(planner, "Berlin", "Michendorf");
        View map = planner.findViewById(R.id.route_map_layout);
        assertEquals(View.VISIBLE, map.getVisibility());
        // Any Polyline among the map's overlays passes; its points are not checked.
        assertTrue("the route line is drawn", ((MapView) planner.findViewById(R.id.route_map)).getOverlays().stream().anyMatch(o -> o instanceof Polyline));

        planner.findViewById(R.id.create_route_button).performClick();
        settle();
        assertTrue("the route is taken to the main screen", planner.isFinishing());

        back(main);
        // Near the path: ARAL (1.9 km) and star Steglitz (1.4 km); Shell Kreuzberg (2.8 km) and JET (4.9 km) are not
        List<String> names = texts(main.get().findViewById(R.id.searchResultList), R.id.station_name);
        assertEquals(List.of("ARAL Tankstelle", "star Tankstelle Steglitz"), names);
        assertEquals("the route is stored for the main screen's search", 1, RouteProfile.Companion.get(main.get()).getSavedRoutes().size());
    }

    /**
     * With only a start typed, loading must stay disabled and no map is shown, the counterpart of
     * the enabled check in plan.
     */
    @Test
    public void b_routeWithoutDestinationIsRefused() throws Exception {
        ActivityController<MainActivity> main = openMain();
        RoutePlannerActivity planner = openPlanner(openMenu(main), "Routenplaner");

        ((EditText) planner.findViewById(R.id.start_point_edittext)).setText("Berlin");
        settle();
        assertFalse("no destination: the route cannot be loaded", planner.findViewById(R.id.load_setting_button).isEnabled());
        assertEquals(View.GONE, planner.findViewById(R.id.route_map_layout).getVisibility());
    }

    @Test
    public void c_electricRouteListsChargingStops() throws Exception {
        // Recorded before MainActivity opens, so the main screen and menu see a subscriber from
        // the start.
        BillingStore.recordPurchase("premium_yearly");
        ActivityController<MainActivity> main = openMain();
        // Switches the main screen to electric mode, which makes the menu offer charging-stop
        // planning.
        main.get().findViewById(R.id.electricButton).performClick();
        settle();
        MenuActivity menu = openMenu(main);

        // No vehicle yet: the filter screen asks for one and its consumption
        tap(menu, "Ladestopps planen");
        // android.R.id.button1 is the positive button of an AlertDialog; confirming it leads the
        // menu to start the filter screen, checked next.
        click(android.R.id.button1);
        Intent next = shadowOf(menu).getNextStartedActivity();
        assertEquals(ChargingStopFilterActivity.class.getName(), next.getComponent().getClassName());
        ChargingStopFilterActivity filter = start(ChargingStopFilterActivity.class, next);
        RecyclerView vehicles = filter.findViewById(R.id.vehicle_tariff_recyclerview);
        // A RecyclerView creates its rows only in a layout pass; without this exact 1000 by 2000
        // measure and layout, getChildAt(0) would return null.
        vehicles.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        vehicles.layout(0, 0, 1000, 2000);
        vehicles.getChildAt(0).performClick();
        settle();
        // The consumption field is found by its hint, which search matches as well as text.
        EditText consumption = find(filter.getWindow().getDecorView(), EditText.class, "Ø kWh/100 km");
        consumption.setText("20");
        filter.findViewById(R.id.nextButton).performClick();
        settle();
        assertTrue(filter.isFinishing());

        // Once a vehicle is chosen, the same menu entry must start the planner rather than ask
        // again.
        RoutePlannerActivity planner = openPlanner(menu, "Ladestopps planen");
        ((EditText) planner.findViewById(R.id.soc_start)).setText("30");
        plan(planner, "Berlin", "Hamburg");
        assertEquals(View.VISIBLE, planner.findViewById(R.id.route_map_layout).getVisibility());
        planner.findViewById(R.id.create_route_button).performClick();
        settle();
        assertTrue("the route is taken to the main screen", planner.isFinishing());

        back(main);
        // Charging stops show their name in title_text_view, not in the station_name view that
        // fuel stations use.
        List<String> stops = texts(main.get().findViewById(R.id.searchResultList), R.id.title_text_view);
        assertTrue("charging stops listed: " + stops, stops.contains("EnBW Schnellladepark Mitte"));
    }

    /** From the start command, MainActivity kept to be paused and resumed as Android does. */
    private static ActivityController<MainActivity> openMain() throws InterruptedException {
        // Set before StartActivity runs, so it forwards straight to MainActivity with a position
        // already known.
        returningUser();
        givePosition(52.52, 13.405);
        StartActivity start = start(StartActivity.class);
        Intent next = shadowOf(start).getNextStartedActivity();
        // setup drives create, start and resume; the controller is returned so later steps can
        // stop and restart the same instance.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, next).setup();
        settle();
        return main;
    }

    private static MenuActivity openMenu(ActivityController<MainActivity> main) throws InterruptedException {
        main.get().findViewById(R.id.menu_button).performClick();
        Intent next = shadowOf(main.get()).getNextStartedActivity();
        assertEquals(MenuActivity.class.getName(), next.getComponent().getClassName());
        // Stopped as Android does when the menu covers it; back later calls restart and resume,
        // which expect a stopped activity.
        main.pause().stop();
        return start(MenuActivity.class, next);
    }

    /**
     * Each menu entry is found by its visible label, for example "Routenplaner" or "Ladestopps
     * planen".
     */
    private static RoutePlannerActivity openPlanner(MenuActivity menu, String entry) throws InterruptedException {
        tap(menu, entry);
        Intent next = shadowOf(menu).getNextStartedActivity();
        assertNotNull("the menu starts the route planner", next);
        assertEquals(RoutePlannerActivity.class.getName(), next.getComponent().getClassName());
        return start(RoutePlannerActivity.class, next);
    }

    /** Types start and destination and loads the route. */
    private static void plan(RoutePlannerActivity planner, String from, String to) throws InterruptedException {
        View box = planner.findViewById(R.id.route_planner_search_box);
        // The fuel planner shows route_planner_search_box; in charging mode that box is hidden and
        // the same field ids are read from the charging-stop box instead.
        if (box.getVisibility() != View.VISIBLE) {
            box = planner.findViewById(R.id.charging_stop_planner_search_box);
        }
        ((EditText) box.findViewById(R.id.start_point_edittext)).setText(from);
        ((EditText) box.findViewById(R.id.end_point_edittext)).setText(to);
        settle();
        // Both fields are filled, so loading must be enabled here, unlike in b_.
        assertTrue(planner.findViewById(R.id.load_setting_button).isEnabled());
        planner.findViewById(R.id.load_setting_button).performClick();
        settle();
        assertTrue("route ready to be taken", planner.findViewById(R.id.create_route_button).isEnabled());
    }

    /** The planner and the menu have closed: the main screen comes back. */
    private static void back(ActivityController<MainActivity> main) throws InterruptedException {
        // Only valid after openMenu stopped the activity; the menu and planner started through
        // Robolectric are left as they are.
        main.restart().resume();
        settle();
    }

    /** The view of this class that shows (or hints) this text. */
    private static <T extends TextView> T find(View view, Class<T> cls, String label) {
        // Fails the test with the label in its message when nothing matches, so callers never
        // receive null.
        T found = search(view, cls, label);
        assertNotNull("the screen shows " + label, found);
        return found;
    }

    private static <T extends TextView> T search(View view, Class<T> cls, String label) {
        // String.valueOf turns an absent hint into the text "null", so a view without a hint
        // matches only by its text.
        if (cls.isInstance(view) && (label.contentEquals(((TextView) view).getText()) || label.contentEquals(String.valueOf(((TextView) view).getHint())))) {
            return cls.cast(view);
        }
        if (view instanceof ViewGroup) {
            // Depth first in child order, returning the first match, so a view earlier in the tree
            // wins over a later one with the same label.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = search(((ViewGroup) view).getChildAt(i), cls, label);
                if (found != null) {
                    return found;
                }
            }
        }
        // Null when neither this view nor any descendant matches.
        return null;
    }
}
