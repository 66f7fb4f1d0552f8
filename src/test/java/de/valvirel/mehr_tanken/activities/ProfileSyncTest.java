/*
 * Tests the profile sync that follows a sign-in, against the test backend started once for the
 * class. signIn submits the login form reached from the drawer, and syncAndAccept runs the sync
 * screen the login started. webNames and phoneNames then count the profile names on the backend
 * and on the phone. Robolectric does not pass results between activities, so each one is handed
 * back with receiveResult, innermost screen first. awaitRequests follows each step that sends
 * requests. After each test the opened activities are closed and the BackgroundExecutor override
 * is set back to null.
 */
package de.valvirel.mehr_tanken.activities;

import static de.valvirel.mehr_tanken.request_utils.BackendTestSupport.awaitRequests;
import static de.valvirel.mehr_tanken.request_utils.BackendTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import de.ralvatia.mehr_tanken_paid.R;
import de.valvirel.mehr_tanken.activities.user.LoginActivity;
import de.valvirel.mehr_tanken.activities.user.SyncProfilesActivity;
import de.valvirel.mehr_tanken.database.ProfileManager;
import de.valvirel.mehr_tanken.executors.BackgroundExecutor;
import de.valvirel.mehr_tanken.models.WebSearchProfile;
import de.valvirel.mehr_tanken.models.api_models.GetProfilesResponse;
import de.valvirel.mehr_tanken.request_utils.ApiClient;
import de.valvirel.mehr_tanken.request_utils.BackendTestSupport;
import de.valvirel.mehr_tanken.utils.SearchProfileMapper;
import de.valvirel.mehr_tanken_common.models.SearchProfile;
import de.valvirel.mehr_tanken_common.models.search_profiles.LocationProfile;

@RunWith(RobolectricTestRunner.class)
public class ProfileSyncTest {

    @BeforeClass
    public static void startBackend() {
        BackendTestSupport.useBackend();
    }

    @After
    public void closeActivities() {
        StartActivityTest.closeOpened();
        // This undoes the inline executor set in profilesSyncedAtLoginExistOnceAfterTwoStarts, so
        // it does not carry into later tests.
        BackgroundExecutor.setExecutor(null);
    }

    /** Signs in from the drawer's "Anmelden" and returns the login screen. */
    private static Activity signIn(MainActivity main) throws Exception {
        ListView drawerList = main.findViewById(R.id.left_drawer);
        // Drawer entries are matched by their ACTION value rather than by position, and every
        // match is clicked.
        for (int i = 0; i < drawerList.getAdapter().getCount(); i++) {
            if (main.getNavDrawerAdapter().getItemAt(i).ACTION == 46) shadowOf(drawerList).performItemClick(i);
        }
        // peek leaves the login intent queued, so profilesSyncedAtLoginExistOnceAfterTwoStarts can
        // still take it from main afterwards.
        Activity screen = StartActivityTest.open(LoginActivity.class, shadowOf(main).peekNextStartedActivityForResult().intent).get();
        ((EditText) screen.findViewById(R.id.email)).setText("demo@example.org");
        ((EditText) screen.findViewById(R.id.password)).setText("TEST_PASSWORD_PLACEHOLDER");
        screen.findViewById(R.id.sign_in_button).performClick();
        // The sign-in request has to finish before the login starts the sync screen read by
        // syncAndAccept.
        awaitRequests();
        return screen;
    }

    /** Opens the sync screen that the login started, taps the named row, accepts and hands the result back to the login. */
    private static void syncAndAccept(Activity login, String rowToTap) throws Exception {
        // get, unlike peek, takes the intent off the queue. The same intent is used below to
        // return the result.
        Intent started = shadowOf(login).getNextStartedActivityForResult().intent;
        SyncProfilesActivity sync = StartActivityTest.open(SyncProfilesActivity.class, started).get();
        RecyclerView list = sync.findViewById(R.id.recycler_view);
        waitFor(() -> list.getAdapter() != null);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView name = list.getChildAt(i).findViewById(R.id.txtProfileName);
            // A null rowToTap equals no name, so no row is tapped and the screen's own selection
            // is accepted.
            if (name != null && name.getText().toString().equals(rowToTap)) list.getChildAt(i).performClick();
        }
        shadowOf(sync).clickMenuItem(R.id.action_accept);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(sync::isFinishing);
        // The sync screen's result code and data reach the login under the intent that started it,
        // as a real return would.
        shadowOf(login).receiveResult(started, shadowOf(sync).getResultCode(), shadowOf(sync).getResultIntent());
    }

    /** The names of the user's profiles in the backend; those named in deleteNamed are deleted there afterwards. */
    private static List<String> webNames(Activity activity, String... deleteNamed) throws Exception {
        // The Recorder keeps the last response, which is cast to GetProfilesResponse below.
        BackendTestSupport.Recorder recorder = new BackendTestSupport.Recorder();
        new ApiClient(recorder, activity).fetchProfiles();
        awaitRequests();
        List<String> names = new ArrayList<>();
        for (WebSearchProfile profile : ((GetProfilesResponse) recorder.result).getWebProfiles()) {
            names.add(profile.name);
            // Every profile with a listed name is deleted, duplicates included. The name is added
            // to the list first, so the returned counts describe the backend before these
            // deletions.
            if (Arrays.asList(deleteNamed).contains(profile.name)) new ApiClient(recorder, activity).deleteProfile(profile.id);
        }
        // This second wait lets the deletions finish before the caller goes on.
        awaitRequests();
        return names;
    }

    private static List<String> phoneNames(Activity activity) {
        // Clearing the cache keeps getLocationProfiles from answering with what the manager
        // already held in memory.
        ProfileManager.getInstance(activity).clearCache();
        List<String> names = new ArrayList<>();
        for (SearchProfile profile : ProfileManager.getInstance(activity).getLocationProfiles()) names.add(profile.name);
        return names;
    }

    @Test
    public void aDeselectedWebProfileIsDeletedOnAccept() throws Exception {
        MainActivity main = MainActivityTest.startApp();
        Activity login = signIn(main);
        // A profile the user stored on the web earlier.
        LocationProfile old = new LocationProfile();
        old.name = "Altes Ziel";
        old.getSearchParams().text = "Bremen";
        // The profile is posted straight to the backend after signing in, so the sync screen has
        // it as a web profile.
        new ApiClient(new BackendTestSupport.Recorder(), main).postProfile(SearchProfileMapper.toWebSearchProfile(old));
        awaitRequests();

        // The tapped row is that web profile. After accepting it must be gone from the backend, so
        // its count below is 0.
        syncAndAccept(login, "Altes Ziel");
        awaitRequests();

        assertEquals(0, Collections.frequency(webNames(main), "Altes Ziel"));
    }

    @Test
    public void profilesSyncedAtLoginExistOnceAfterTwoStarts() throws Exception {
        MainActivity main = MainActivityTest.startApp();
        // Two local profiles made before the login.
        for (String city : new String[]{"Kiel", "Mainz"}) {
            LocationProfile profile = new LocationProfile();
            profile.name = "Nach " + city;
            profile.getSearchParams().text = city;
            // These profiles are saved before the sign-in, so they only reach the backend through
            // the sync.
            ProfileManager.getInstance(main).saveProfileWithPush(profile);
        }
        Activity login = signIn(main);
        // This is the intent signIn peeked at and left queued.
        Intent loginIntent = shadowOf(main).getNextStartedActivityForResult().intent;
        syncAndAccept(login, null);
        // The sync screen's RESULT_OK closes the login with RESULT_OK.
        shadowOf(main).receiveResult(loginIntent, shadowOf(login).getResultCode(), null);
        awaitRequests();

        // Background tasks now run on the calling thread, so each start's work is done within its
        // loop pass.
        BackgroundExecutor.setExecutor(Runnable::run);
        // Each pass builds a fresh StartActivity, waits for it to start the next screen, and opens
        // MainActivity with that intent. If a start synced the profiles again, a name would be
        // counted 2 below.
        for (int start = 0; start < 2; start++) {
            ActivityController<StartActivity> again = StartActivityTest.open(StartActivity.class, null);
            waitFor(() -> shadowOf(again.get()).peekNextStartedActivity() != null);
            StartActivityTest.open(MainActivity.class, shadowOf(again.get()).getNextStartedActivity());
            awaitRequests();
        }

        // The backend's copies are deleted after the count, so the user's web profiles are as before for other tests.
        List<String> web = webNames(main, "Nach Kiel", "Nach Mainz");
        for (String name : new String[]{"Nach Kiel", "Nach Mainz"}) {
            // Each name must occur exactly once, on the phone and on the backend. The name is the
            // failure message.
            assertEquals(name, 1, Collections.frequency(phoneNames(main), name));
            assertEquals(name, 1, Collections.frequency(web, name));
        }
    }
}
