package app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import app.activities.consumption_calculator.CarActivity;
import app.activities.consumption_calculator.CarsActivity;
import app.activities.main.MainActivity;
import app.activities.menu.MenuActivity;
import app.databinding.CarSetupBase;
import app.databinding.RefillActivityBinding;
import de.ralvatia.R;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The consumption calculator from the menu: a car and its refills are entered, stored in
 * the app's database and shown with the consumption and costs computed from them; the forms refuse
 * missing and impossible values; deleting a refill or the car changes what is shown and stored.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp") // room for every row of the lists
public class ConsumptionCalculatorTest extends AppRun {

    /**
     * The id of CarActivity's save menu item. If that id changes, save() clicks nothing and every
     * save is silently skipped.
     */
    private static final int MENU_SAVE = 3; // CarActivity's save item

    private MenuActivity menu;
    private ActivityController<CarsActivity> cars;

    @Test
    public void carWithRefillsShowsConsumptionKeptAndChangedByDelete() throws Exception {
        MainActivity main = startMainAt(52.52, 13.405);
        menu = menu(main);
        openCars();

        // no car yet: the add-car form opens at once; an empty name is refused with the code's message
        CarActivity setup = next();
        CarSetupBase carForm = binding(setup);
        carForm.startKilometrageInput.setText("1000");
        save(setup);
        assertFalse("a car without a name is not saved", setup.isFinishing());
        assertEquals(setup.getString(R.string.car_name_required), carForm.nameInput.getError().toString());
        carForm.nameInput.setText("Golf");
        save(setup);
        back(setup);

        // first refill; litres missing and a mileage below the start are refused
        addRefill("Golf");
        CarActivity refill = next();
        RefillActivityBinding form = binding(refill);
        // The hint gives the car's start mileage as a decimal, 1000.0.
        assertEquals("the mileage to pass is the car's start", "1000.0", form.kilometrageInput.getHint().toString());
        form.kilometrageInput.setText("1500");
        save(refill);
        assertFalse("a refill without litres is not saved", refill.isFinishing());
        assertEquals(refill.getString(R.string.refill_fuel_amount_required), form.literInput.getError().toString());
        form.literInput.setText("40");
        // 900 is below the start of 1000 and is refused. The message names the start.
        form.kilometrageInput.setText("900");
        save(refill);
        assertFalse("an impossible mileage is not saved", refill.isFinishing());
        assertEquals(refill.getString(R.string.refill_kilometrage_too_low, "1000.0"), form.kilometrageInput.getError().toString());
        form.kilometrageInput.setText("1500");
        form.fromInput.setText("70"); // the costs field
        save(refill);
        back(refill);

        addRefill("Golf");
        refill = next();
        form = binding(refill);
        form.literInput.setText("30");
        form.kilometrageInput.setText("2000");
        form.fromInput.setText("54");
        save(refill);
        back(refill);

        // 70 l over 1000 km
        assertTrue(allTexts(carRow("Golf")).toString(), allTexts(carRow("Golf")).contains(number(7) + " l/100 km"));

        // the screen opened again from the menu reads the car back from the database
        cars.get().finish();
        openCars();
        List<String> row = allTexts(carRow("Golf"));
        assertTrue(row.toString(), row.contains(number(7) + " l/100 km"));
        assertTrue(row.toString(), row.contains("2000.0 km"));

        // the car's details: both refills and the sums; deleting the latest refill changes them
        carRow("Golf").performClick();
        settle();
        CarActivity details = next();
        ListView refills = details.findViewById(R.id.listView);
        assertEquals(2, refills.getAdapter().getCount());
        List<String> shown = allTexts(details.findViewById(android.R.id.content));
        assertTrue(shown.toString(), shown.contains(number(7) + " l/100 km"));
        // Costs are 70 + 54 = 124.
        assertTrue(shown.toString(), shown.contains(number(124) + " €"));
        // Its figure is 30 l over 2000 − 1500 = 500 km, so 6.00. This label has no space before
        // km.
        assertTrue("the latest refill's own figure: 30 l over 500 km, " + shown, shown.contains(number(6) + " l/100km"));

        // Position 0 is the latest refill, because deleting it leaves the first one.
        refills.getOnItemLongClickListener().onItemLongClick(refills, refills.getChildAt(0), 0, refills.getAdapter().getItemId(0));
        settle();
        click(android.R.id.button1);
        refills = details.findViewById(R.id.listView);
        assertEquals(1, refills.getAdapter().getCount());
        shown = allTexts(details.findViewById(android.R.id.content));
        // What is left is the first refill: 40 l over 1500 − 1000 = 500 km, so 8.00, and 70 in
        // costs.
        assertTrue(shown.toString(), shown.contains(number(8) + " l/100 km")); // 40 l over 500 km
        assertTrue(shown.toString(), shown.contains(number(70) + " €"));

        details.onBackPressed();
        back(details);
        assertTrue(allTexts(carRow("Golf")).toString(), allTexts(carRow("Golf")).contains(number(8) + " l/100 km"));

        // swiping the car away and confirming deletes it with its refills: the list has only the add row
        swipeRight(carRow("Golf"));
        click(android.R.id.button1);
        ViewGroup list = cars.get().findViewById(R.id.cars_recycler_view);
        // Only the add row is left.
        assertEquals(List.of(cars.get().getString(R.string.car_add_row_text)), allTexts(list));
        cars.get().finish();
        openCars();
        // next() fails unless a CarActivity is started, which only happens when no car is stored.
        next(); // no car stored: the add-car form opens at once
    }

    /** Taps the menu's consumption calculator entry and starts the screen it opens. */
    private void openCars() throws InterruptedException {
        View entry = withText(menu.findViewById(android.R.id.content), "Verbrauchsrechner");
        entry.performClick();
        settle();
        Intent intent = shadowOf(menu).getNextStartedActivity();
        assertNotNull("the menu entry opens a screen", intent);
        assertEquals(CarsActivity.class.getName(), intent.getComponent().getClassName());
        cars = Robolectric.buildActivity(CarsActivity.class, intent).setup();
        settle();
    }

    /** The car screen that the cars screen started last, started as Android would. */
    private CarActivity next() throws InterruptedException {
        // peek does not take the request off the queue, so back() can still take the same request
        // and return the result to it.
        Intent intent = shadowOf(cars.get()).peekNextStartedActivityForResult().intent;
        assertEquals(CarActivity.class.getName(), intent.getComponent().getClassName());
        // The cars screen is paused, as it is when another screen covers it.
        cars.pause();
        return start(CarActivity.class, intent);
    }

    /** The car screen has closed: the cars screen gets its result and comes back. */
    private void back(CarActivity car) throws InterruptedException {
        assertTrue("the car screen closes", car.isFinishing());
        Intent intent = shadowOf(cars.get()).getNextStartedActivityForResult().intent;
        // The car screen's result code and intent are handed to the cars screen, as Android would
        // do on return.
        shadowOf(cars.get()).receiveResult(intent, shadowOf(car).getResultCode(), shadowOf(car).getResultIntent());
        cars.resume();
        settle();
    }

    private void addRefill(String car) throws InterruptedException {
        carRow(car).findViewById(R.id.buttonAddRefill).performClick();
        settle();
    }

    private View carRow(String name) {
        ViewGroup list = cars.get().findViewById(R.id.cars_recycler_view);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (allTexts(list.getChildAt(i)).contains(name)) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no car row shows " + name + ", rows show " + allTexts(list));
    }

    /** A finger drags the row to the right across the list. */
    private void swipeRight(View row) throws InterruptedException {
        View list = (View) row.getParent();
        float y = row.getTop() + row.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 5, y, 0));
        // Ten moves, each a further width / 11, then the finger lifts 5 px from the right edge
        // after 220 ms: a quick, full-width swipe.
        for (int i = 1; i <= 10; i++) {
            list.dispatchTouchEvent(MotionEvent.obtain(down, down + i * 20, MotionEvent.ACTION_MOVE, 5 + i * list.getWidth() / 11f, y, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(down, down + 220, MotionEvent.ACTION_UP, list.getWidth() - 5, y, 0));
        settle();
    }

    private static void save(Activity activity) throws InterruptedException {
        shadowOf(activity).clickMenuItem(MENU_SAVE);
        settle();
    }

    /** The binding of the form the activity shows (its fields, most without ids). */
    private static <T extends ViewDataBinding> T binding(Activity activity) {
        // The form's root is the first child of content. The binding is null if that view is not
        // data-bound.
        T binding = DataBindingUtil.getBinding(((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0));
        assertNotNull("the screen shows a bound form", binding);
        return binding;
    }

    private static View withText(View root, String text) {
        View found = find(root, text);
        assertNotNull("a view shows " + text, found);
        return found;
    }

    private static List<String> allTexts(View view) {
        List<String> found = new ArrayList<>();
        if (view instanceof TextView) {
            found.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                found.addAll(allTexts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return found;
    }

    /** A figure as the app formats it (two decimals). */
    private static String number(double value) {
        // The default locale is used so the decimal separator matches the app's, for example a
        // comma in German.
        return String.format(Locale.getDefault(), "%.2f", value);
    }
}
