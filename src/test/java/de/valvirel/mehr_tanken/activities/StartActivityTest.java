/*
 * Tests the app's first screen. On a fresh install it waits for the backend config, shows the
 * first-time notice and then the fuel picker, and starts MainActivity with the launch extras. A
 * start with a stored default fuel needs only the notice, and a later start needs neither dialog.
 * The class also holds helpers the other tests in the package share: open builds and registers
 * activities, closeOpened closes them, and notice finds the notice dialog.
 */
package de.valvirel.mehr_tanken.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static de.valvirel.mehr_tanken.request_utils.BackendTestSupport.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;


import de.valvirel.mehr_tanken.request_utils.BackendTestSupport;
import de.ralvatia.mehr_tanken_paid.R;
import de.valvirel.mehr_tanken.utils.DefaultIds;

@RunWith(RobolectricTestRunner.class)
public class StartActivityTest {

    @BeforeClass
    public static void startBackend() {
        BackendTestSupport.useBackend();
    }

    /** Activities a test opened; closed after it, so the lifecycle counts start clean for the next test. */
    static final java.util.List<ActivityController<?>> opened = new java.util.ArrayList<>();

    static <T extends android.app.Activity> ActivityController<T> open(Class<T> cls, Intent intent) {
        // setup runs the activity through create, start and resume before it is returned.
        // Registering the controller lets closeOpened close it after the test.
        ActivityController<T> controller = Robolectric.buildActivity(cls, intent).setup();
        opened.add(controller);
        return controller;
    }

    @org.junit.After
    public void closeActivities() {
        closeOpened();
    }

    static void closeOpened() {
        // Each registered activity is closed, and the list is emptied so the next test starts with
        // none.
        for (ActivityController<?> controller : opened) controller.close();
        opened.clear();
    }


    /** The first-time notice dialog, if one is showing. */
    static Dialog notice() {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            // Only a dialog that is still showing and contains the accept button counts as the
            // notice.
            if (d.isShowing() && d.findViewById(R.id.dialogNoticeAccept) != null) return d;
        }
        return null;
    }

    @Test
    public void freshInstallAcceptsNoticePicksFuelAndOpensMainWithExtras() throws Exception {
        Intent launch = new Intent(RuntimeEnvironment.getApplication(), StartActivity.class).putExtra("openFavorites", true);
        ActivityController<StartActivity> controller = open(StartActivity.class, launch);

        // The config arrives from the backend, then the first-time notice is shown.
        waitFor(() -> notice() != null);
        notice().findViewById(R.id.dialogNoticeAccept).performClick();
        // Idling runs the work posted by the click, so the picker is shown before it is read.
        shadowOf(Looper.getMainLooper()).idle();

        // Without a default fuel the picker follows, Diesel/E5/E10 first.
        AlertDialog picker = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Diesel", ((de.valvirel.mehr_tanken_common.models.IdNamePair) picker.getListView().getAdapter().getItem(0)).getUiName());
        shadowOf(picker).clickOnItem(0);
        shadowOf(Looper.getMainLooper()).idle();

        // Picking the first entry stores it as the default fuel.
        assertTrue(DefaultIds.hasDefaults(controller.get()));
        Intent next = shadowOf(controller.get()).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // The extra given to StartActivity must be passed on to MainActivity.
        assertTrue(next.getBooleanExtra("openFavorites", false));
        assertTrue(controller.get().isFinishing());

        // A second start skips notice and picker.
        ActivityController<StartActivity> again = open(StartActivity.class, null);
        waitFor(() -> shadowOf(again.get()).peekNextStartedActivity() != null);
        assertEquals(MainActivity.class.getName(), shadowOf(again.get()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aStoredFuelWithoutTheAcceptedNoticeOpensMainOnAccept() throws Exception {
        // A default fuel from an earlier version, but the notice was never accepted.
        DefaultIds.storeDefault(RuntimeEnvironment.getApplication(), "4");
        // The start is built with no intent.
        ActivityController<StartActivity> controller = open(StartActivity.class, null);

        waitFor(() -> notice() != null);
        notice().findViewById(R.id.dialogNoticeAccept).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // With a fuel already stored, accepting the notice leads straight to MainActivity, and no
        // picker is clicked.
        Intent next = shadowOf(controller.get()).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
    }
}
