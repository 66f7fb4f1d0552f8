/*
 * Tests three station flows against the test backend: reporting a price from a station row,
 * reporting a new fuel or electric station through the drawer's form, and listing an electric
 * station's charge cards with a search filter. Each screen is opened from the intent the previous
 * one started, found with started. Results go back with finishStarted, because Robolectric
 * delivers neither by itself. shows searches a view tree for text and backs most assertions. After
 * each test the activities are closed and ProfileManagerTest.resetSingletons clears the static
 * state.
 */
package de.valvirel.mehr_tanken.activities;

import static de.valvirel.mehr_tanken.request_utils.BackendTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import de.valvirel.mehr_tanken.request_utils.BackendTestSupport;
import de.ralvatia.mehr_tanken_paid.R;
import de.valvirel.mehr_tanken.database.ProfileManagerTest;
import de.valvirel.mehr_tanken.activities.station.ChargeCardsActivity;
import de.valvirel.mehr_tanken.activities.station.EditFuelPriceActivity;
import de.valvirel.mehr_tanken.activities.station.ElectricStationActivity;
import de.valvirel.mehr_tanken.activities.station.FuelStationActivity;
import de.valvirel.mehr_tanken.activities.station.NearbyStationsActivity;
import de.valvirel.mehr_tanken.activities.station.PostStationActivity;
import de.valvirel.mehr_tanken.utils.CustomNumberPicker;
import de.valvirel.mehr_tanken_common.models.Station;

/** Price report from a station row, new stations reported through the drawer, and an electric station's charge cards. */
@RunWith(RobolectricTestRunner.class)
public class StationReportTest {

    @BeforeClass
    public static void startBackend() {
        BackendTestSupport.useBackend();
    }

    @After
    public void closeActivities() throws Exception {
        StartActivityTest.closeOpened();
        // The search's profiles stay in static caches; later tests start from a fresh install.
        ProfileManagerTest.resetSingletons();
    }

    static boolean shows(View view, String text) {
        // It searches depth first and matches substrings, so a TextView reading "1.669" also shows
        // "1.66".
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) return true;
        // Views that are not ViewGroups stop the loop at once, so a plain view only tests itself.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (shows(((ViewGroup) view).getChildAt(i), text)) return true;
        }
        return false;
    }

    /** The next screen started (by {@code from}) that is {@code screen}; earlier starts are passed over. */
    static Intent started(Activity from, String screen) {
        Intent next = shadowOf(from).getNextStartedActivity();
        while (next != null && (next.getComponent() == null || !next.getComponent().getClassName().endsWith(screen))) next = shadowOf(from).getNextStartedActivity();
        return next;
    }

    /** Hands the result of a finished screen back to the one that started it, as returning does. */
    static void finishStarted(Activity from, Intent request, Activity started) {
        shadowOf(from).receiveResult(request, shadowOf(started).getResultCode(), shadowOf(started).getResultIntent());
        // Idling lets the receiving screen handle the result before the caller checks it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void userPriceIsReportedFromTheRowAndShownAfterReturning() throws Exception {
        MainActivity main = MainActivityTest.startApp();
        RecyclerView list = MainActivityTest.searchByZip(main, "10117").getView().findViewById(R.id.searchResultList);
        View row = null;
        // There are at most 30 passes, with a 100 px scroll between them, until a row shows "JET
        // Torstraße". The row must turn up within them.
        for (int n = 0; n < 30 && row == null; n++, list.scrollBy(0, 100)) {
            for (int i = 0; i < list.getChildCount(); i++) if (shows(list.getChildAt(i), "JET Torstraße")) row = list.getChildAt(i);
        }
        row.performClick();
        FuelStationActivity detail = StartActivityTest.open(FuelStationActivity.class, started(main, ".FuelStationActivity")).get();
        ViewGroup prices = detail.findViewById(R.id.pricesWrapper);
        // The station's prices load asynchronously, so the old price 1.66 is waited for before the
        // first price row is clicked.
        waitFor(() -> shows(prices, "1.66"));
        prices.getChildAt(0).performClick();

        Intent request = started(detail, ".EditFuelPriceActivity");
        EditFuelPriceActivity report = StartActivityTest.open(EditFuelPriceActivity.class, request).get();
        ((CustomNumberPicker) ShadowDialog.getLatestDialog().findViewById(R.id.numberPickerThirdDigit)).setValue(9);
        ShadowDialog.getLatestDialog().findViewById(R.id.fuelPricePickerAccept).performClick();
        shadowOf(report).clickMenuItem(R.id.action_accept);
        // The report screen has to finish before its result can be handed back to the detail
        // screen.
        waitFor(report::isFinishing);
        finishStarted(detail, request, report);
        waitFor(() -> shows(prices, "1.69"));
        assertTrue(shows(prices, "1.69"));
    }

    static PostStationActivity openPostStation() throws Exception {
        MainActivity main = MainActivityTest.startApp();
        ListView drawer = main.findViewById(R.id.left_drawer);
        for (int i = 0; i < drawer.getAdapter().getCount(); i++) {
            // The drawer entry is found by its ACTION value, and every matching entry is clicked.
            if (main.getNavDrawerAdapter().getItemAt(i).ACTION == 31) shadowOf(drawer).performItemClick(i);
        }
        // Idling lets the drawer click start its screen before started looks for it.
        shadowOf(Looper.getMainLooper()).idle();
        return StartActivityTest.open(PostStationActivity.class, started(main, ".PostStationActivity")).get();
    }

    static void typeAddress(PostStationActivity form, String name) {
        ((EditText) form.findViewById(R.id.station_name_input)).setText(name);
        ((EditText) form.findViewById(R.id.station_address_input)).setText("Am Testufer 7");
        ((EditText) form.findViewById(R.id.station_zip_input)).setText("10117");
        ((EditText) form.findViewById(R.id.station_city_input)).setText("Berlin");
    }

    /** Sends the form, takes "add as new station" and returns the detail screen's intent. */
    static Intent sendAsNewStation(PostStationActivity form, String detail) throws Exception {
        shadowOf(form).clickMenuItem(R.id.action_accept);
        // A one-element array lets the lambda below keep the intent it found.
        Intent[] request = new Intent[1];
        // Sending may start other screens first. started drops them until the nearby list appears.
        waitFor(() -> (request[0] = started(form, ".NearbyStationsActivity")) != null);
        NearbyStationsActivity nearby = StartActivityTest.open(NearbyStationsActivity.class, request[0]).get();
        shadowOf((ListView) nearby.findViewById(R.id.gasStationList)).performItemClick(0);
        // The choice reaches the form as a result, after which the form finishes and starts the
        // detail screen.
        finishStarted(form, request[0], nearby);
        waitFor(form::isFinishing);
        return started(form, detail);
    }

    @Test
    public void freeStationWithTypedAddressIsAddedUnderItsName() throws Exception {
        PostStationActivity form = openPostStation();
        form.findViewById(R.id.brand_spinner_holder).performClick();
        AlertDialog brands = (AlertDialog) ShadowDialog.getLatestDialog();
        // The last brand in the list must set "Freie Tankstelle" and reveal the name field, as
        // checked next.
        shadowOf(brands).clickOnItem(brands.getListView().getCount() - 1);
        assertEquals("Freie Tankstelle", ((TextView) form.findViewById(R.id.selected_brand)).getText().toString());
        assertEquals(View.VISIBLE, form.findViewById(R.id.station_name_input).getVisibility());
        typeAddress(form, "Tankstelle am Testufer");

        Intent detail = sendAsNewStation(form, ".FuelStationActivity");
        FuelStationActivity station = StartActivityTest.open(FuelStationActivity.class, detail).get();
        View root = station.findViewById(android.R.id.content);
        assertTrue(shows(root, "Tankstelle am Testufer"));
        assertTrue(shows(root, "Am Testufer 7"));
    }

    @Test
    public void electricFormTakesTwoChargePointsAndIsSent() throws Exception {
        PostStationActivity form = openPostStation();
        form.findViewById(R.id.power_source_selector_electric).performClick();
        typeAddress(form, "Ladepunkt am Testufer");
        ViewGroup holder = form.findViewById(R.id.charge_points_holder);
        // The add button is taken to be the sibling right after the charge point holder in its
        // parent.
        View plus = ((ViewGroup) holder.getParent()).getChildAt(((ViewGroup) holder.getParent()).indexOfChild(holder) + 1);
        for (int i = 0; i < 2; i++) {
            plus.performClick();
            // Each click adds one charge point, and its power type is then set from the spinner at
            // child index i.
            holder.getChildAt(i).findViewById(R.id.power_type_spinner_holder).performClick();
            // Option 2 of the power type list is the one whose power must arrive as 22 for the
            // second point.
            shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(2);
        }
        assertEquals(2, holder.getChildCount());

        Intent detail = sendAsNewStation(form, ".ElectricStationActivity");
        // The detail screen receives the sent station as JSON in the "station" extra, which Gson
        // reads back.
        Station sent = new Gson().fromJson(detail.getStringExtra("station"), Station.class);
        assertEquals(2, sent.getChargePoints().size());
        assertEquals(22f, sent.getChargePoints().get(1).getPower(), 0);
    }

    @Test
    public void paymentButtonOfAnElectricStationListsItsChargeCardsAndTheSearchNarrowsThem() throws Exception {
        MainActivity main = MainActivityTest.startApp();
        // The electric power source is selected in the search settings before searching, so the
        // list shows charging stations.
        MainActivityTest.openDrawer(main, R.id.search_settings_holder).findViewById(R.id.power_source_selector_electric).performClick();
        RecyclerView list = MainActivityTest.searchByZip(main, "10117").getView().findViewById(R.id.searchResultList);
        waitFor(() -> list.getChildCount() > 0 && shows(list, "Ladepark Torstraße"));
        for (int i = 0; i < list.getChildCount(); i++) if (shows(list.getChildAt(i), "Ladepark Torstraße")) list.getChildAt(i).performClick();
        ElectricStationActivity detail = StartActivityTest.open(ElectricStationActivity.class, started(main, ".ElectricStationActivity")).get();
        // The payment button is clicked only once it has become clickable.
        waitFor(() -> detail.findViewById(R.id.station_payment).isClickable());
        detail.findViewById(R.id.station_payment).performClick();

        ChargeCardsActivity cards = StartActivityTest.open(ChargeCardsActivity.class, started(detail, ".ChargeCardsActivity")).get();
        RecyclerView cardList = cards.findViewById(R.id.recyclerView);
        // All 11 cards must be shown, including these two and excluding "Chargemap".
        assertEquals(11, cardList.getChildCount());
        assertTrue(shows(cardList, "ADAC e-Charge") && shows(cardList, "Stadtwerke Ladekarte") && !shows(cardList, "Chargemap"));
        ((EditText) cards.findViewById(R.id.searchBox)).setText("charge");
        // Idling lets the filtering triggered by the text change update the list before it is
        // counted.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, cardList.getChildCount());
        assertTrue(shows(cardList, "ADAC e-Charge") && shows(cardList, "Shell Recharge"));
    }
}
