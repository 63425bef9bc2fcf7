package app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.NumberPicker;

import androidx.appcompat.app.AlertDialog;

import app.activities.main.MainActivity;
import de.ralvatia.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

/** The details panel that tapping a listed station opens, fuel and electric, and its buttons. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp") // room for every row of the list and the panel
public class StationDetailsTest extends AppRun {

    @Test
    public void detailsOfFuelAndElectricStationsAndTheirButtons() throws Exception {
        MainActivity activity = startMainAt(52.52, 13.405); // the ARAL station (open all day, six prices) is listed first
        View list = activity.findViewById(R.id.searchResultList);
        tapFirst(activity, list);
        View details = activity.findViewById(R.id.stationDetails);
        assertEquals(View.VISIBLE, details.getVisibility());

        // header: name, address, zip and city, distance, phone (bound into views without ids)
        List<String> header = texts(details, View.NO_ID);
        // The distance is shown with one decimal and a dot.
        for (String text : List.of("ARAL Tankstelle", "Invalidenstraße 120", "10115 Berlin", "2.0 km")) {
            assertTrue(text + " in " + header, header.contains(text));
        }
        // GONE means the fault text exists but is not shown. -1 would mean no such view at all.
        assertEquals("no fault report", View.GONE, shown(details, "Störung"));
        // every price with its age
        assertEquals(List.of("Super E10", "Super E5", "SuperPlus", "Diesel", "Super 102 Premium", "Premium Diesel"),
                texts(details, R.id.powerSourceName));
        for (String age : texts(details, R.id.information)) {
            // Every age is relative: "vor ..." or "gerade eben".
            assertTrue(age, age.startsWith("vor ") || age.equals("gerade eben"));
        }
        // opening times: the group says open now, its child the hours
        ExpandableListView hours = activity.findViewById(R.id.openHoursListView);
        assertEquals(View.VISIBLE, hours.getVisibility());
        // Group 0 is the open-now line. Its child 0 holds the hours.
        assertEquals("24 Stunden geöffnet", hours.getExpandableListAdapter().getGroup(0));
        assertEquals("Mo-So: 00:00 - 24:00", hours.getExpandableListAdapter().getChild(0, 0));
        // services and payment options
        assertEquals(View.VISIBLE, activity.findViewById(R.id.services).getVisibility());
        // count() reads the adapter, so cells not laid out still count.
        assertEquals(4, count(activity.findViewById(R.id.gridViewServices))); // Waschanlage, Shop, Backwaren, Toilette
        assertEquals(2, count(activity.findViewById(R.id.gridViewPayments))); // EC-Karte, Kreditkarte

        // call: a dialog, then the dial intent with the station's number
        activity.findViewById(R.id.textViewPhone).performClick();
        settle();
        AlertDialog call = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(call.isShowing());
        // The positive button confirms the call dialog.
        call.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        Intent dial = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // ACTION_DIAL only fills in the dialer, with the station's number.
        assertEquals("tel:+49 30 3455900", dial.getData().toString());

        // navigate: a geo intent with the station's position and address
        activity.findViewById(R.id.detailsButtonNavigate).performClick();
        settle();
        Intent navigate = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, navigate.getAction());
        assertEquals("geo:52.53,13.3812?q=Invalidenstraße 120, 10115 Berlin&mode=d", navigate.getData().toString());

        // favorite on, close the panel: the list is back, and favorites mode shows the station
        activity.findViewById(R.id.detailsButtonFavorite).performClick();
        activity.findViewById(R.id.closeStationDetails).performClick();
        settle();
        assertEquals(View.GONE, details.getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.searchResultsWrapper).getVisibility());
        activity.findViewById(R.id.showFavorites).performClick();
        settle();
        // Favorites mode lists only the one favorite.
        assertEquals(List.of("ARAL Tankstelle"), texts(list, R.id.station_name));

        electricStationDetails(activity, list);
    }

    /** Back from favorites mode, switched to charging stations: the first one's details. */
    private static void electricStationDetails(MainActivity activity, View list) throws InterruptedException {
        // Favorites mode is left first, so the electric switch applies to the full list.
        activity.findViewById(R.id.showFavorites).performClick();
        settle();
        activity.findViewById(R.id.electricButton).performClick();
        settle();
        tapFirst(activity, list);
        View details = activity.findViewById(R.id.stationDetails);
        assertEquals(View.VISIBLE, details.getVisibility());
        assertTrue(texts(details, View.NO_ID).contains("EnBW Schnellladepark Mitte"));
        assertEquals(View.GONE, shown(details, "Störung"));
        assertEquals(List.of("EnBW mobility+ AG"), texts(details, R.id.network_textview));
        // its charge points with their power; the one of the plug type filtered for (Typ2) is chosen,
        // and each tariff the station takes prices 30 minutes at it
        assertEquals(List.of("CCS", "Typ2"), texts(details, R.id.plug_type));
        assertEquals(List.of("300.0 kW", "22.0 kW"), texts(details, R.id.plug_power));
        // 22 kW for 30 min: 22 × 0.5 = 11.0 kWh.
        assertEquals(List.of("11.0 kWh bei 22.0 kW"), texts(details, R.id.charging_power_textview));
        assertEquals(List.of("Tarif: Ladetarif S", "Tarif: EinfachStromLaden", "Tarif: ADAC e-Charge", "Tarif: Plugsurfing Standard",
                "Tarif: Ad-hoc (Kreditkarte)"), texts(details, R.id.tariff_name_textview));
        assertEquals(List.of("6.49 €", "6.49 €", "6.27 €", "6.54 €", "7.59 €"), texts(details, R.id.charge_total_price_textview));
        // another charge point chosen: the prices for it, loaded anew
        ViewGroup points = activity.findViewById(R.id.charge_points_recyclerview);
        // Child 0 is the first charge point listed, the 300 kW one.
        points.getChildAt(0).performClick();
        settle();
        // 300 kW for 30 min: 300 × 0.5 = 150.0 kWh.
        assertEquals(List.of("150.0 kWh bei 300.0 kW"), texts(details, R.id.charging_power_textview));
        assertEquals(List.of("103.50 €", "103.50 €", "100.50 €", "112.99 €", "118.50 €"), texts(details, R.id.charge_total_price_textview));
        // a charging time of one hour chosen: kept, and the prices are for an hour at that point
        assertEquals(List.of("0 h 30 min"), texts(details, R.id.charge_duration_textview));
        activity.findViewById(R.id.charge_duration_view).performClick();
        settle();
        android.app.AlertDialog duration = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
        ((NumberPicker) duration.findViewById(R.id.hours_picker)).setValue(1);
        ((NumberPicker) duration.findViewById(R.id.minutes_picker)).setValue(0);
        duration.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        assertEquals(List.of("1 h 0 min"), texts(details, R.id.charge_duration_textview));
        // 300 kW for one hour gives 300.0 kWh, double the 30-minute energy.
        assertEquals(List.of("300.0 kWh bei 300.0 kW"), texts(details, R.id.charging_power_textview));
        assertEquals(List.of("(1h 0min)*"), texts(details, R.id.charging_time_textview));
        // For example, the first tariff goes from 103.50 € for 30 min to 207.00 € for one hour.
        assertEquals(List.of("207.00 €", "207.00 €", "201.00 €", "225.49 €", "237.00 €"), texts(details, R.id.charge_total_price_textview));

        // the next station's details: its fault report shows
        activity.findViewById(R.id.closeStationDetails).performClick();
        settle();
        // The row is found by name, and the click goes to its station_search_list_item view.
        row(list, R.id.station_name, "Vattenfall InCharge Potsdamer Platz").findViewById(R.id.station_search_list_item).performClick();
        settle();
        assertTrue(texts(details, View.NO_ID).contains("Vattenfall InCharge Potsdamer Platz"));
        assertEquals(View.VISIBLE, shown(details, "Störung"));
        assertEquals(List.of("Typ2", "Schuko"), texts(details, R.id.plug_type));
    }

    /** Taps the first station of the list, as a user would. */
    private static void tapFirst(MainActivity activity, View list) throws InterruptedException {
        ((ViewGroup) list).getChildAt(0).findViewById(R.id.station_search_list_item).performClick();
        settle();
    }

    /** The visibility of the view under root that shows this text. */
    private static int shown(View root, String text) {
        if (root instanceof android.widget.TextView && text.equals(((android.widget.TextView) root).getText().toString())) {
            // isShown is false when the view or any ancestor is not visible, so GONE here also
            // covers INVISIBLE.
            return root.isShown() ? View.VISIBLE : View.GONE;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                int found = shown(((ViewGroup) root).getChildAt(i), text);
                if (found != -1) {
                    return found;
                }
            }
        }
        // -1 when no TextView shows the text. The first match found decides.
        return -1;
    }

    private static int count(View grid) {
        // Both grids are AdapterViews.
        return ((android.widget.AdapterView<?>) grid).getAdapter().getCount();
    }
}
