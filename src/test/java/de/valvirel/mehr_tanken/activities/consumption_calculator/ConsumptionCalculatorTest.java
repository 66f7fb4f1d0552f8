/*
 * Drives the consumption screens under Robolectric, from the car list through the setup, refill
 * and migration screens, and checks the header figures and the database contents afterwards.
 * Screens chain through startActivityForResult. next starts a child from the parent's latest
 * request and records that request in lastRequest, and returnTo delivers the child's result under
 * that same intent. Each returnTo must therefore follow the next call for its own child.
 */
package de.valvirel.mehr_tanken.activities.consumption_calculator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.DialogInterface;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.List;

import de.ralvatia.mehr_tanken_paid.R;
import de.valvirel.mehr_tanken.database.ConsumptionDatabase;
import de.valvirel.mehr_tanken.models.Car;
import de.valvirel.mehr_tanken.models.Refill;

@RunWith(RobolectricTestRunner.class)
public class ConsumptionCalculatorTest {

    /**
     * Written by next and read by returnTo, which passes it back as the request that the result
     * answers.
     */
    private static Intent lastRequest;

    /** Starts the activity that {@code from} asked for and returns its controller. */
    private static <T extends Activity> ActivityController<T> next(Activity from, Class<T> expected) {
        Intent intent = shadowOf(from).getNextStartedActivityForResult().intent;
        lastRequest = intent;
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        // setup() takes the child through create, start and resume, so its views and menu exist
        // before any text is typed.
        return Robolectric.buildActivity(expected, intent).setup();
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** Hands the result of {@code child} back to {@code parent} and resumes the parent again. */
    private static void returnTo(ActivityController<? extends Activity> parent, Activity child) {
        assertTrue(child.isFinishing());
        // Pausing before the delivery and resuming after it mirrors a device, where the result
        // handler runs before the parent returns to the front; the idle then runs work posted in
        // the meantime.
        parent.pause();
        shadowOf(parent.get()).receiveResult(lastRequest, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        parent.resume();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void addRefill(ActivityController<CarActivity> car, String km, String litres, String costs) {
        car.get().findViewById(R.id.buttonNewRefill).performClick();
        CarRefillActivity refill = next(car.get(), CarRefillActivity.class).get();
        type(refill, R.id.etKilometrage, km);
        type(refill, R.id.etFuelAmount, litres);
        // A null cost leaves the costs field as the screen filled it, so the refill is saved
        // without costs.
        if (costs != null) {
            type(refill, R.id.etCosts, costs);
        }
        shadowOf(refill).clickMenuItem(R.id.action_accept);
        returnTo(car, refill);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void addCarAndRefillsShowsTheAverages() {
        // No car yet: the list opens the car screen, which opens the setup screen.
        ActivityController<CarsActivity> cars = Robolectric.buildActivity(CarsActivity.class).setup();
        // With no car stored, the list starts the car screen, which starts the setup screen; the
        // 10000 km typed there is where the first refill's distance counts from.
        ActivityController<CarActivity> car = next(cars.get(), CarActivity.class);
        CarSetupActivity setup = next(car.get(), CarSetupActivity.class).get();
        type(setup, R.id.editTextCarName, "Golf");
        type(setup, R.id.etKilometrage, "10000");
        shadowOf(setup).clickMenuItem(R.id.action_accept);
        returnTo(car, setup);

        // A lone separator is no fuel amount: nothing is saved and the screen stays open.
        car.get().findViewById(R.id.buttonNewRefill).performClick();
        CarRefillActivity blank = next(car.get(), CarRefillActivity.class).get();
        type(blank, R.id.etKilometrage, "10500");
        // A lone "," is only a decimal separator, so the screen stays open. This child is never
        // returned, so the next addRefill simply overwrites lastRequest.
        type(blank, R.id.etFuelAmount, ",");
        shadowOf(blank).clickMenuItem(R.id.action_accept);
        assertFalse(blank.isFinishing());

        // From the 10000 km start, 1600 km and 40 + 45 + 35 = 120 l give 7.50 l/100 km, shown with
        // a decimal comma. Costs exist only for 60 € / 40 l = 1.50 €/l and 56 € / 35 l = 1.60 €/l,
        // hence the 116 € total, that minimum and maximum, and 1.55 €/l.
        addRefill(car, "10500", "40", "60");
        addRefill(car, "11100", "45", null);
        addRefill(car, "11600", "35", "56");

        Activity screen = car.get();
        assertEquals("Golf", text(screen, R.id.car_header_name));
        assertEquals("7,50 l/100 km", text(screen, R.id.car_header_average_consumption));
        assertEquals("116,00 €", text(screen, R.id.car_header_total_costs));
        assertEquals("1,55 €/l", text(screen, R.id.car_header_avg_costs_per_liter));
        assertEquals("1,50 €/l", text(screen, R.id.car_header_min_costs_per_liter));
        assertEquals("1,60 €/l", text(screen, R.id.car_header_max_costs_per_liter));

        // Editing the newest refill: its row opens the refill screen, the kilometrage stays fixed.
        ListView refills = (ListView) screen.findViewById(R.id.listView);
        // Laying the list out by hand creates its row views; before that, getChildAt returns null.
        refills.measure(0, 0);
        refills.layout(0, 0, 1000, 3000);
        // Row 1 turns out to be the 11600 km refill: changing its 35 l to 30 l gives 115 l over
        // 1600 km, which is 7.1875 and is shown as 7,19.
        refills.getChildAt(1).performClick();
        CarRefillActivity edit = next(screen, CarRefillActivity.class).get();
        assertEquals(false, edit.findViewById(R.id.etKilometrage).isEnabled());
        type(edit, R.id.etFuelAmount, "30");
        shadowOf(edit).clickMenuItem(R.id.action_accept);
        returnTo(car, edit);
        assertEquals("7,19 l/100 km", text(car.get(), R.id.car_header_average_consumption));

        // The database holds the car with its three refills, the edit included.
        List<Car> stored = new ConsumptionDatabase(RuntimeEnvironment.getApplication()).getAllCars();
        // One car and three refills show that the rejected "," entry left no row.
        assertEquals(1, stored.size());
        assertEquals(3, stored.get(0).numberOfRefills());
        assertEquals(11600f, stored.get(0).getLatestKilometrage(), 0f);
        assertEquals(30f, stored.get(0).getLatestRefill().fuelAmount, 0f);
    }

    @Test
    public void migratedRefillsBelongToTheNewCarAndTheLastOneCanBeDeleted() {
        Context context = RuntimeEnvironment.getApplication();
        // A version 5 database: refills without any car.
        SQLiteDatabase legacy = SQLiteDatabase.openOrCreateDatabase(context.getDatabasePath("mehr-tanken_consumption.db"), null);
        // The table is built by hand with the old columns and stamped as version 5, so the car
        // screen finds refills that belong to no car and starts the migration screen.
        legacy.execSQL("CREATE TABLE consumption_items(id INTEGER PRIMARY KEY, fuelAmount REAL, kilometrage REAL, timestamp LONG)");
        float[][] rows = {{10000, 30}, {10500, 40}, {11100, 45}, {11600, 35}};
        for (float[] row : rows) {
            ContentValues values = new ContentValues();
            values.put("kilometrage", row[0]);
            values.put("fuelAmount", row[1]);
            values.put("timestamp", System.currentTimeMillis());
            legacy.insert("consumption_items", null, values);
        }
        legacy.setVersion(5);
        legacy.close();

        ActivityController<CarActivity> car = Robolectric.buildActivity(CarActivity.class).setup();
        CarMigrationActivity migration = next(car.get(), CarMigrationActivity.class).get();
        type(migration, R.id.editTextCarName, "Alt");
        shadowOf(migration).clickMenuItem(R.id.action_accept);
        returnTo(car, migration);

        // The 10000 km row becomes the start rather than a refill, which leaves the same 1600 km
        // and 120 l as in the first test.
        assertEquals("7,50 l/100 km", text(car.get(), R.id.car_header_average_consumption));
        ConsumptionDatabase db = new ConsumptionDatabase(context);
        Car stored = db.getAllCars().get(0);
        assertEquals(3, stored.numberOfRefills());
        // Refills come newest first, so index 2 is the oldest.
        Refill oldest = stored.getRefills().get(2);
        assertEquals(10500f, oldest.getKilometrage(), 0f);
        assertEquals(10000f, oldest.getAnteKilometrage(), 0f);

        // Delete the last refill through the menu and its dialog.
        shadowOf(car.get()).clickMenuItem(R.id.action_delete_last_refuel);
        // Each idle lets posted work run, first after the menu click and then after the positive
        // button.
        shadowOf(Looper.getMainLooper()).idle();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // Removing the 11600 km / 35 l refill leaves 85 l over 1100 km, which is 7.727 and is
        // shown as 7,73.
        List<Refill> left = db.getAllRefills();
        assertEquals(2, left.size());
        assertEquals(11100f, left.get(0).getKilometrage(), 0f);
        assertEquals("7,73 l/100 km", text(car.get(), R.id.car_header_average_consumption));
    }

    @Test
    public void aSwipedCarIsDeletedAfterConfirmingAndTheFooterCannotBeSwiped() throws Exception {
        // Two cars plus the footer give adapter positions 0 to 2, with the footer at 2.
        ConsumptionDatabase db = new ConsumptionDatabase(RuntimeEnvironment.getApplication());
        for (String name : new String[]{"A", "B"}) {
            Car car = new Car();
            car.setName(name);
            db.insertCar(car);
        }
        CarsActivity activity = Robolectric.buildActivity(CarsActivity.class).setup().get();
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.cars_recycler_view);
        list.measure(0, 0);
        list.layout(0, 0, 1000, 3000);

        // The swipe handler attached to the list, as ItemTouchHelper calls it.
        Field decorations = RecyclerView.class.getDeclaredField("mItemDecorations");
        Field callback = ItemTouchHelper.class.getDeclaredField("mCallback");
        decorations.setAccessible(true);
        callback.setAccessible(true);
        ItemTouchHelper.SimpleCallback swipe = (ItemTouchHelper.SimpleCallback) callback.get(((List<?>) decorations.get(list)).get(0));
        // No swipe directions means the footer row cannot be swiped.
        assertEquals(0, swipe.getSwipeDirs(list, list.findViewHolderForAdapterPosition(2)));

        swipe.onSwiped(list.findViewHolderForAdapterPosition(0), ItemTouchHelper.RIGHT);
        ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        List<Car> left = db.getAllCars();
        assertEquals(1, left.size());
        assertEquals("B", left.get(0).getName());
        // The count is one car plus the footer.
        assertEquals(2, list.getAdapter().getItemCount());
    }
}
