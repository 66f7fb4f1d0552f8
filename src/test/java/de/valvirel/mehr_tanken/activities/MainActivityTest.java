/*
 * Drives the whole app under Robolectric against the backend started once for the class, from the
 * launcher through the main screen's drawers, tabs, map and dialogs. The static helpers startApp,
 * chooseSearchMode, openDrawer, closeDrawer, searchByZip and chooseFuel act as a user would, and
 * other test classes here reuse them. Every test goes through startApp, and
 * StartActivityTest.closeOpened closes the opened activities afterwards. Steps end by idling the
 * main looper or by waitFor, because dialogs and backend results arrive through posted work or
 * background requests.
 */
package de.valvirel.mehr_tanken.activities;

import static de.valvirel.mehr_tanken.request_utils.BackendTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import de.ralvatia.mehr_tanken_paid.R;
import de.valvirel.mehr_tanken.activities.profile.AddGpsProfileActivity;
import de.valvirel.mehr_tanken.activities.settings.SettingsActivity;
import de.valvirel.mehr_tanken.database.FavoriteDatabase;
import de.valvirel.mehr_tanken.database.ProfileManagerTest;
import de.valvirel.mehr_tanken.database.ProfileManager;
import de.valvirel.mehr_tanken.models.Login;
import de.valvirel.mehr_tanken.request_utils.ApiClient;
import de.valvirel.mehr_tanken.request_utils.BackendTestSupport;
import de.valvirel.mehr_tanken.request_utils.sync.ProfileUploader;
import de.valvirel.mehr_tanken_common.models.search_profiles.LocationProfile;
import de.valvirel.mehr_tanken.fragments.SearchResultsFragment;
import de.valvirel.mehr_tanken.models.NavDrawerItem;
import de.valvirel.mehr_tanken.utils.AppState;
import de.valvirel.mehr_tanken_common.models.Favorite;
import de.valvirel.mehr_tanken_common.models.PriceAlertFuel;
import de.valvirel.mehr_tanken_common.models.SearchProfile;
import de.valvirel.mehr_tanken_common.models.Station;
import de.valvirel.mehr_tanken_common.models.StationFuel;
import de.valvirel.mehr_tanken_common.options.Country;
import de.valvirel.mehr_tanken_common.options.SearchMode;
import de.valvirel.mehr_tanken_common.options.SortCriterion;
import de.valvirel.mehr_tanken_common.options.StationType;
import de.valvirel.mehr_tanken_common.storage.AppSettings;
import de.valvirel.mehr_tanken_common.storage.ModelPrefs;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @BeforeClass
    public static void startBackend() {
        BackendTestSupport.useBackend();
    }

    /** Runs the start-up a user sees on a fresh install and opens the main screen it leads to. */
    static MainActivity startApp() throws Exception {
        // Row 0 is Diesel, as the row note on startApp(int) says.
        return startApp(0);
    }

    /** Starts from the launcher, accepts the notice and picks the fuel at this row (0 Diesel, 2 E10) as the default. */
    static MainActivity startApp(int fuelRow) throws Exception {
        ActivityController<StartActivity> start = StartActivityTest.open(StartActivity.class, null);
        // The notice dialog appears only after StartActivity's own start-up, so waitFor polls
        // until it exists before its accept button is clicked.
        waitFor(() -> StartActivityTest.notice() != null);
        StartActivityTest.notice().findViewById(R.id.dialogNoticeAccept).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The dialog shown after the notice is the fuel list; clicking row fuelRow sets the
        // default fuel.
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(fuelRow);
        shadowOf(Looper.getMainLooper()).idle();
        // StartActivity only asks for MainActivity to be started; the intent is opened by hand so
        // that its controller joins StartActivityTest's list and is closed after the test.
        Intent main = shadowOf(start.get()).getNextStartedActivity();
        MainActivity activity = StartActivityTest.open(MainActivity.class, main).get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** Picks a search mode (0 position, 1 zip code) in the search settings drawer, as a user changes the default profile. */
    static void chooseSearchMode(MainActivity activity, int mode, String zip) throws Exception {
        // openDrawer waits until the search mode row exists, so the click below finds it.
        View settings = openDrawer(activity, R.id.search_settings_holder);
        settings.findViewById(R.id.selected_search_mode).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(mode);
        shadowOf(Looper.getMainLooper()).idle();
        // Only the zip mode asks for a code: choosing it shows a second dialog whose view is an
        // EditText, which is filled and confirmed here. With a null zip no further dialog is
        // expected.
        if (zip != null) {
            AlertDialog zipDialog = (AlertDialog) ShadowDialog.getLatestDialog();
            ((EditText) shadowOf(zipDialog).getView()).setText(zip);
            zipDialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }
        Thread.sleep(2100); // a manual refresh waits 2 s after the last one
        closeDrawer(activity, settings);
    }

    /** Opens the search settings (right) or navigation (left) drawer as a swipe ends. */
    static View openDrawer(MainActivity activity, int id) throws Exception {
        View drawerView = activity.findViewById(id);
        ((DrawerLayout) activity.findViewById(R.id.drawer_layout)).openDrawer(drawerView, false);
        // Only the search settings drawer is waited on; for any other id the condition is true at
        // once.
        waitFor(() -> id != R.id.search_settings_holder || drawerView.findViewById(R.id.selected_search_mode) != null);
        return drawerView;
    }

    static void closeDrawer(MainActivity activity, View drawerView) {
        ((DrawerLayout) activity.findViewById(R.id.drawer_layout)).closeDrawer(drawerView, false);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Collects the text of every TextView depth first, empty or hidden ones included. It returns
     * the list it was given, so calls can nest.
     */
    static List<String> texts(View view, List<String> into) {
        if (view instanceof TextView) into.add(((TextView) view).getText().toString());
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) texts(((ViewGroup) view).getChildAt(i), into);
        return into;
    }

    /**
     * Switches the current profile to a zip search with the given code, then waits until the
     * current page's list has at least one row. Rows can be non-station rows, which is why callers
     * check for station_name.
     */
    static SearchResultsFragment searchByZip(MainActivity activity, String zip) throws Exception {
        chooseSearchMode(activity, 1, zip);
        SearchResultsFragment page = (SearchResultsFragment) activity.getCurrentFragment();
        RecyclerView list = page.getView().findViewById(R.id.searchResultList);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        return page;
    }

    @org.junit.After
    public void closeActivities() {
        StartActivityTest.closeOpened();
    }

    @Test
    public void settingsChangeReloadsTheListWithBackendStations() throws Exception {
        MainActivity activity = startApp();
        SearchResultsFragment page = (SearchResultsFragment) activity.getCurrentFragment();
        TextView empty = page.getView().findViewById(R.id.no_results_text_view);
        // Without a GPS fix a search by position finds nothing.
        chooseSearchMode(activity, 0, null);
        String noGps = activity.getString(R.string.common_results_notice_no_gps);
        waitFor(() -> noGps.contentEquals(empty.getText()));
        assertEquals(noGps, empty.getText().toString());

        searchByZip(activity, "10117");
        RecyclerView list = page.getView().findViewById(R.id.searchResultList);
        StringBuilder names = new StringBuilder();
        // Only rows that hold a station_name view are stations; the others are skipped.
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView name = list.getChildAt(i).findViewById(R.id.station_name);
            if (name != null) names.append(name.getText()).append(';');
        }
        assertTrue(names.toString(), names.toString().contains("Shell Friedrichstraße"));
        assertEquals(View.GONE, empty.getVisibility());

        // A sort button stores its criterion in the profile.
        page.getView().findViewById(R.id.sort_button_zip).performClick();
        // The criterion is read back from ProfileManager, so the click must have stored it in the
        // profile, not only resorted the list.
        assertEquals(SortCriterion.Zip, ProfileManager.getInstance(activity).getCurrentGpsProfile().getSortMode());
    }

    @Test
    public void loginTurnsOnSyncWhosePullRefreshesTheDrawerOnTheMainThread() throws Exception {
        MainActivity activity = startApp();
        new ApiClient(new BackendTestSupport.Recorder(), activity).postLogin(new Login("demo_user", "TEST_PASSWORD_PLACEHOLDER"));
        BackendTestSupport.awaitRequests();
        // Feeding the login result back with request code 9 and RESULT_OK is what turns sync on,
        // as the next assertion checks.
        activity.onActivityResult(9, Activity.RESULT_OK, null);
        assertTrue(ModelPrefs.getBooleanOrFalse(activity, ModelPrefs.PrefKey.IS_SYNC_ACTIVE));

        // A profile kept on the web as "Zuhause", renamed on this device only.
        ProfileManager manager = ProfileManager.getInstance(activity);
        LocationProfile home = new LocationProfile();
        home.name = "Zuhause";
        home.getSearchParams().text = "Berlin";
        // The profile is saved locally without a push, then uploaded by pushProfile. The wait
        // clears the cache on each poll so the web id written after the upload is seen.
        manager.saveProfileWithoutPush(home);
        new ProfileUploader(activity).pushProfile(home);
        waitFor(() -> { manager.clearCache(); return manager.getLocationProfileById(home.id).webId > 0; });
        // The rename is saved without a push, so the web copy keeps "Zuhause" and a pull brings
        // that name back into the drawer.
        LocationProfile renamed = manager.getLocationProfileById(home.id);
        renamed.name = "Daheim";
        manager.saveProfileWithoutPush(renamed);

        // The next start after the login skips the sync; the one after pulls and rebuilds the drawer.
        StartActivityTest.open(MainActivity.class, null);
        MainActivity next = StartActivityTest.open(MainActivity.class, null).get();
        List<String> titles = new ArrayList<>();
        waitFor(() -> {
            // The list is cleared on each poll so titles from earlier passes do not pile up.
            titles.clear();
            for (int i = 0; i < next.getNavDrawerAdapter().getCount(); i++) titles.add(String.valueOf(next.getNavDrawerAdapter().getItemAt(i).title));
            return titles.contains("Zuhause");
        });
        assertTrue(titles.toString(), titles.contains("Zuhause"));
        // Leaves the shared backend's web profiles as they were.
        new ProfileUploader(next).deleteProfile(renamed.webId);
        // The pause gives the delete request time to start before awaitRequests waits on the
        // outstanding requests.
        Thread.sleep(300);
        BackendTestSupport.awaitRequests();
    }

    @Test
    public void mapModeShowsOneMarkerPerStationAndOpensTheDetail() throws Exception {
        MainActivity activity = startApp();
        SearchResultsFragment page = searchByZip(activity, "10117");
        // The menu's map item switches the results page to its map, a child fragment tagged
        // mapFragment.
        shadowOf(activity).clickMenuItem(R.id.action_show_map);
        shadowOf(Looper.getMainLooper()).idle();
        SupportMapFragment mapFragment = (SupportMapFragment) page.getChildFragmentManager().findFragmentByTag("mapFragment");
        // The one-element array lets the lambda hand the map out, since a captured local must be
        // effectively final.
        GoogleMap[] map = new GoogleMap[1];
        mapFragment.getMapAsync(m -> map[0] = m);
        // Idling delivers the getMapAsync callback; before it, map[0] is still null.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(map[0].getMarkers().size() > 0);
        assertEquals(View.VISIBLE, page.getView().findViewById(R.id.mapWrapper).getVisibility());

        map[0].performInfoWindowClick(map[0].getMarkers().get(0));
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals("de.valvirel.mehr_tanken.activities.station.FuelStationActivity", detail.getComponent().getClassName());
        assertNotNull(detail.getStringExtra("station_id"));
    }

    @Test
    public void eachDrawerEntryStartsItsScreen() throws Exception {
        MainActivity activity = startApp();
        // Keys are drawer ACTION values, and values are class names below the activities package.
        // Each listed screen must be opened once, which the final count checks.
        Map<Integer, String> screens = new HashMap<>();
        screens.put(14, "profile.AddProfilesActivity");
        screens.put(32, "settings.SettingsActivity");
        screens.put(33, "settings.PushSettingsActivity");
        screens.put(42, "social.FacebookActivity");
        screens.put(43, "social.TwitterActivity");
        screens.put(38, "information.HelpActivity");
        screens.put(41, "information.LicenseActivity");
        screens.put(36, "information.ImprintActivity");
        screens.put(37, "information.PrivacyActivity");
        screens.put(35, "information.MoreAppsActivity");
        screens.put(40, "information.NewsActivity");
        screens.put(34, "social.ContactActivity");
        screens.put(31, "station.PostStationActivity");
        screens.put(48, "settings.PremiumActivity");
        screens.put(44, "consumption_calculator.CarsActivity");
        screens.put(45, "settings.BackupActivity");
        screens.put(46, "user.LoginActivity");
        ListView drawerList = activity.findViewById(R.id.left_drawer);
        int opened = 0;
        for (int i = 0; i < drawerList.getAdapter().getCount(); i++) {
            NavDrawerItem item = activity.getNavDrawerAdapter().getItemAt(i);
            String screen = screens.get(item.ACTION);
            if (item.mIsHeader || screen == null) continue;
            shadowOf(drawerList).performItemClick(i);
            shadowOf(Looper.getMainLooper()).idle();
            // getNextStartedActivity consumes the intent, so each click is compared with exactly
            // the activity it started.
            Intent started = shadowOf(activity).getNextStartedActivity();
            assertEquals(item.title.toString(), "de.valvirel.mehr_tanken.activities." + screen, started.getComponent().getClassName());
            opened++;
        }
        // Equal counts prove that every listed action appears as a drawer row; a missing row would
        // leave opened short.
        assertEquals(screens.size(), opened);
    }

    /** Leaves only the wanted fuel checked in the search settings' fuel dialog and closes the drawer. */
    static List<String> chooseFuel(MainActivity activity, String wanted) throws Exception {
        View settings = openDrawer(activity, R.id.search_settings_holder);
        settings.findViewById(R.id.fuel_spinner_holder).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        RecyclerView rows = dialog.findViewById(R.id.recyclerView);
        List<String> labels = new ArrayList<>();
        // Labels are read in row order, so the returned list gives the dialog's fuels from top to
        // bottom for callers to compare.
        for (int i = 0; i < rows.getChildCount(); i++) labels.add(((TextView) rows.getChildAt(i).findViewById(R.id.item_name)).getText().toString());
        rows.getChildAt(labels.indexOf(wanted)).performClick();
        // Every other row still checked is clicked once to clear it; the wanted row keeps the
        // state its own click gave it.
        for (int i = 0; i < rows.getChildCount(); i++) {
            if (i != labels.indexOf(wanted) && ((CheckBox) rows.getChildAt(i).findViewById(R.id.checkbox)).isChecked()) rows.getChildAt(i).performClick();
        }
        // Confirming applies the choice; the wait and the drawer close below then follow the same
        // steps as chooseSearchMode.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Thread.sleep(2100); // a manual refresh waits 2 s after the last one
        closeDrawer(activity, settings);
        return labels;
    }

    /**
     * Waits until every station's first price carries the given fuel id. It then checks that no
     * station id repeats, that each first price is that fuel, and that exactly five stations are
     * listed.
     */
    static void assertEachStationOnceWith(SearchResultsFragment page, int fuel) throws Exception {
        // Waiting on the fuel id, not just on a non-empty list, keeps the checks off the previous
        // fuel's results.
        waitFor(() -> page.getStations().stream().allMatch(s -> ((StationFuel) s.getPrices().get(0)).fuelId == fuel));
        Set<String> ids = new HashSet<>();
        for (Station station : page.getStations()) {
            // Set.add returns false for an id seen before, so a station listed twice fails with
            // its name as the message.
            assertTrue(station.getName(), ids.add(station.getId()));
            assertEquals(fuel, ((StationFuel) station.getPrices().get(0)).fuelId);
        }
        assertEquals(5, ids.size());
    }

    @Test
    public void theAustrianFuelDialogListsItsFuelsAndOneFuelListsEachStationOnce() throws Exception {
        // The fuel scheme is set before the app starts, so the first start already uses the
        // Austrian fuel list.
        new AppSettings(RuntimeEnvironment.getApplication()).setFuelScheme(Country.AT);
        MainActivity activity = startApp();
        SearchResultsFragment page = searchByZip(activity, "10117");
        // The dialog offers two fuels here; Super 95 is expected as fuel id 2 and Diesel as fuel
        // id 4 by the checks below.
        assertEquals(List.of("Diesel", "Super 95"), chooseFuel(activity, "Super 95"));
        assertEachStationOnceWith(page, 2);
        chooseFuel(activity, "Diesel");
        assertEachStationOnceWith(page, 4);
    }

    @Test
    public void theFuelPickedAtTheFirstStartIsSearchedAndShownOnBothBuiltInTabs() throws Exception {
        // A fixed position lets the position search find stations, so each tab has results to
        // check.
        PositionSearchTest.setPosition(52.52, 13.405);
        MainActivity activity = startApp(); // picks Diesel (4)
        // Tabs 0 and 1 are the two built-in tabs; each must list only Diesel prices and show
        // Diesel as its selected fuel.
        for (int tab = 0; tab < 2; tab++) {
            activity.getViewPager().setCurrentItem(tab);
            SearchResultsFragment page = (SearchResultsFragment) activity.getCurrentFragment();
            waitFor(() -> page.getStations() != null && !page.getStations().isEmpty());
            assertEachStationOnceWith(page, 4);
            View settings = openDrawer(activity, R.id.search_settings_holder);
            assertEquals("Diesel", ((TextView) settings.findViewById(R.id.selected_fuel)).getText().toString());
            closeDrawer(activity, settings);
        }
    }

    @Test
    public void aRefreshThatCannotReachTheServerSaysSo() throws Exception {
        SearchResultsFragment page = searchByZip(startApp(), "10117");
        // The host is saved, then pointed at a local port where no server answers, so the refresh
        // cannot connect.
        String host = System.getProperty("mt.api.host");
        System.setProperty("mt.api.host", "http://127.0.0.1:9/");
        // The pause lets the 2 s gap after the last refresh pass, so onRefreshAction is not
        // ignored.
        Thread.sleep(2100);
        page.onRefreshAction();
        TextView empty = page.getView().findViewById(R.id.no_results_text_view);
        waitFor(() -> empty.getVisibility() == View.VISIBLE);
        // The host is restored before the assertion, so a failing check does not leave later tests
        // without a server.
        System.setProperty("mt.api.host", host);
        assertEquals("Keine Verbindung zum Server.", empty.getText().toString());
    }

    @Test
    public void aNewProfileTabSavesItsOwnSettings() throws Exception {
        MainActivity activity = startApp();
        ListView drawerList = activity.findViewById(R.id.left_drawer);
        // Action 14 maps to profile.AddProfilesActivity; its intent is taken as started for result
        // so that a result can be fed back below.
        for (int i = 0; i < drawerList.getAdapter().getCount(); i++) {
            if (activity.getNavDrawerAdapter().getItemAt(i).ACTION == 14) shadowOf(drawerList).performItemClick(i);
        }
        Intent profiles = shadowOf(activity).getNextStartedActivityForResult().intent;
        // AddGpsProfileActivity is built directly; its result intent carries the new profile's id
        // under new_profile.
        Activity gps = Robolectric.buildActivity(AddGpsProfileActivity.class).setup().get();
        ((EditText) gps.findViewById(R.id.profileTitle)).setText("Zur Arbeit");
        gps.findViewById(R.id.button_submit).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        int id = shadowOf(gps).getResultIntent().getIntExtra("new_profile", -1);
        // Returning RESULT_OK adds the new profile's tab, which must become the last page and be
        // selected, as the wait checks.
        shadowOf(activity).receiveResult(profiles, Activity.RESULT_OK, null);
        waitFor(() -> activity.getViewPager().getCurrentItem() == activity.getPagerAdapter().getCount() - 1);

        View settings = openDrawer(activity, R.id.search_settings_holder);
        settings.findViewById(R.id.range_spinner_holder).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Row 3 of the range dialog must store range 20 in the new profile, as the assertion reads
        // back.
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(3);
        closeDrawer(activity, settings);
        // clearCache makes ProfileManager read the stored profile, so the check sees what was
        // saved, not a cached object.
        ProfileManager.getInstance(activity).clearCache();
        assertEquals(20, ProfileManager.getInstance(activity).getGpsProfileById(id).getSearchParams().range);
    }

    @Test
    public void theSearchSettingsClosedFromTheMenuSearchWithTheirChange() throws Exception {
        MainActivity activity = startApp();
        SearchResultsFragment page = searchByZip(activity, "10117");
        // Five stations at the default range; with row 0 (5 km) the expected count drops to four.
        assertEquals(5, page.getStations().size());
        View settings = openDrawer(activity, R.id.search_settings_holder);
        settings.findViewById(R.id.range_spinner_holder).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(0); // 5 km
        Thread.sleep(2100); // a manual refresh waits 2 s after the last one
        // The menu's settings button starts the drawer's slide; it ends as a swipe's does.
        shadowOf(activity).clickMenuItem(R.id.action_overflow);
        closeDrawer(activity, settings);
        waitFor(() -> page.getStations().size() == 4);
        assertEquals(4, page.getStations().size());
        ProfileManagerTest.resetSingletons(); // the next start searches the default range again
    }

    @Test
    public void theTutorialLeadsThroughTheMainScreenToItsLastStep() throws Exception {
        MainActivity activity = startApp();
        // The search provider is already showing on the first start, before any tutorial step.
        assertTrue(activity.getSearchProvider().isShowing());
        SearchResultsFragment page = searchByZip(activity, "10117");
        closeDrawer(activity, openDrawer(activity, R.id.linear_drawer));
        closeDrawer(activity, openDrawer(activity, R.id.search_settings_holder));
        // The results step asks for a station's details; back from them the favorites part starts.
        RecyclerView list = page.getView().findViewById(R.id.searchResultList);
        // Measuring and laying out the list at 1080 by 1920 creates its row views, so a station
        // row can be found and clicked.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        int row = 0;
        while (list.getChildAt(row).findViewById(R.id.station_name) == null) row++;
        list.getChildAt(row).performClick();
        ShadowActivity.IntentForResult detail;
        // Started intents are drained until the one with request code 7; canceling it returns to
        // the main screen from the details.
        do detail = shadowOf(activity).getNextStartedActivityForResult(); while (detail.requestCode != 7);
        shadowOf(activity).receiveResult(detail.intent, Activity.RESULT_CANCELED, null);
        for (int i = 0; i < activity.getPagerAdapter().getCount(); i++) {
            if (activity.getPagerAdapter().getProfile(i).profileType == SearchMode.Favorites) activity.getViewPager().setCurrentItem(i);
        }
        shadowOf(Looper.getMainLooper()).idle();
        closeDrawer(activity, openDrawer(activity, R.id.search_settings_holder));

        ViewGroup content = activity.findViewById(android.R.id.content);
        // The tutorial's overlay is taken as the last child of the content view; its texts must
        // include "Schließen" from the last step.
        View showcase = content.getChildAt(content.getChildCount() - 1);
        assertTrue(activity.getSearchProvider().isShowing());
        assertTrue(texts(showcase, new ArrayList<>()).contains("Schließen"));
    }

    @Test
    public void aPriceAlertPushShowsACounterOnItsProfilesDrawerRow() throws Exception {
        MainActivity first = startApp();
        searchByZip(first, "10117");
        SearchProfile profile = ProfileManager.getInstance(first).getCurrentGpsProfile();
        PriceAlertFuel diesel = profile.getPushSettings().fuels.get(0);
        // An active Diesel alert at 1.65, with the profile's push switched on, gives the alert
        // counter something to count.
        diesel.isPushActive = true;
        diesel.price.pushPrice = "1.65";
        profile.getPushSettings().isProfilePushActive = true;
        ProfileManager.getInstance(first).saveProfileWithoutPush(profile);

        // The notification's tap: StartActivity forwards the payload to the main screen.
        Bundle payload = new Bundle();
        payload.putString("message", "Diesel ab 1,569 €");
        // openFavorites and dataBundle are the extras a notification tap carries to StartActivity.
        Intent push = new Intent(first, StartActivity.class).putExtra("openFavorites", true).putExtra("dataBundle", payload);
        ActivityController<StartActivity> start = StartActivityTest.open(StartActivity.class, push);
        // StartActivity forwards later, so the test waits until it has started the next activity
        // before opening it.
        waitFor(() -> shadowOf(start.get()).peekNextStartedActivity() != null);
        MainActivity activity = StartActivityTest.open(MainActivity.class, shadowOf(start.get()).getNextStartedActivity()).get();
        // The counter arrives after the start, so the wait polls by the profile's drawer sort info
        // id until a count above zero appears.
        waitFor(() -> activity.getPriceAlertStationCount(profile.getNavDrawerSortInfo().mId) > 0);
        openDrawer(activity, R.id.linear_drawer);
        ListView drawerList = activity.findViewById(R.id.left_drawer);
        for (int i = 0; i < drawerList.getAdapter().getCount(); i++) {
            NavDrawerItem item = activity.getNavDrawerAdapter().getItemAt(i);
            if (item.mIsProfile && item.mSortInfoId == profile.getNavDrawerSortInfo().mId) {
                // The row is bound afresh through the adapter's getView, so the counter is checked
                // on current data, not on a view the ListView already holds.
                TextView counter = activity.getNavDrawerAdapter().getView(i, null, drawerList).findViewById(R.id.priceAlertCounter);
                assertEquals(View.VISIBLE, counter.getVisibility());
                assertEquals("3", counter.getText().toString());
                return;
            }
        }
        // Reached only when no profile row matches the sort info id; the loop returns on the first
        // match.
        throw new AssertionError("no drawer row for " + profile.name);
    }

    @Test
    public void aFuelCountryChosenInTheSettingsIsListedAndSearchedInTheSearchSettings() throws Exception {
        MainActivity activity = startApp();
        SearchResultsFragment page = searchByZip(activity, "10117");
        ListView drawerList = activity.findViewById(R.id.left_drawer);
        for (int i = 0; i < drawerList.getAdapter().getCount(); i++) {
            if (activity.getNavDrawerAdapter().getItemAt(i).ACTION == 32) shadowOf(drawerList).performItemClick(i);
        }
        // Action 32 opens the settings; that screen is built from the captured intent so its
        // result code can be passed back to the main screen.
        Intent intent = shadowOf(activity).getNextStartedActivityForResult().intent;
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, intent).setup().get();
        settings.findViewById(R.id.fuel_country_holder).performClick();
        // Row 2 of the fuel country dialog must give the fuels Gasolio and Benzina, as the check
        // below expects.
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(2);
        shadowOf(activity).receiveResult(intent, shadowOf(settings).getResultCode(), null);
        // Idling after the result lets the main screen apply the new fuel scheme before its search
        // settings are opened.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("Gasolio", "Benzina"), chooseFuel(activity, "Benzina"));
        assertEachStationOnceWith(page, 2);
    }

    @Test
    public void aStoredSubscriptionThatBillingDoesNotConfirmIsClearedAtTheStart() throws Exception {
        // A premium token is stored before the start; billing does not confirm it, so the start
        // must clear it and the user is not premium.
        ModelPrefs.putString(RuntimeEnvironment.getApplication(), ModelPrefs.PrefKey.SUBSCRIPTION_PREMIUM, "old-token");
        SearchResultsFragment page = searchByZip(startApp(), "10117");
        assertFalse(AppState.isPremium(page.getContext()));
        RecyclerView list = page.getView().findViewById(R.id.searchResultList);
        // More adapter rows than stations shows that non-station rows sit among the results, as
        // for a free user.
        assertTrue(list.getAdapter().getItemCount() > page.getStations().size());
    }

    /** The shown notices of favorites whose station is gone. */
    static List<AlertDialog> closedNotices() {
        List<AlertDialog> notices = new ArrayList<>();
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            // Notices are recognised by a message ending in "gibt es nicht mehr."; String.valueOf
            // turns a null message into text instead of failing.
            if (d instanceof AlertDialog && String.valueOf(shadowOf((AlertDialog) d).getMessage()).endsWith("gibt es nicht mehr.")) notices.add((AlertDialog) d);
        }
        return notices;
    }

    @Test
    public void aFavoriteTheBackendNoLongerHasIsReportedOnceAndRemovedOnOk() throws Exception {
        // Resetting the singletons makes FavoriteDatabase and ProfileManager start fresh, without
        // state from earlier tests.
        ProfileManagerTest.resetSingletons();
        FavoriteDatabase favorites = FavoriteDatabase.getInstance(RuntimeEnvironment.getApplication());
        Favorite gone = new Favorite("1", "ber99", StationType.Fuel);
        gone.station.name = "Alte Tankstelle";
        favorites.saveFavorite(gone);
        favorites.saveFavorite(new Favorite("2", "eber1", StationType.Electric));
        // JET Sonnenallee sells no E10, the default fuel here, and still exists.
        favorites.saveFavorite(new Favorite("3", "ber5", StationType.Fuel));
        MainActivity activity = startApp(2);
        BackendTestSupport.awaitRequests();
        // Exactly one notice is expected: ber5 and the electric favorite still exist.
        assertEquals(1, closedNotices().size());
        assertEquals("Die Tankstelle Alte Tankstelle gibt es nicht mehr.", shadowOf(closedNotices().get(0)).getMessage().toString());
        closedNotices().get(0).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Only the missing station's id is removed from the fuel favorites; ber5 stays.
        assertEquals(List.of("ber5"), favorites.getStationIdsForPowerSource(StationType.Fuel));
        assertFalse(activity.isFinishing());

        // The next start in the same month asks nothing.
        favorites.saveFavorite(gone);
        StartActivityTest.open(MainActivity.class, null);
        BackendTestSupport.awaitRequests();
        // The count stays at one: the earlier notice is still among the shown dialogs, and no new
        // one was added for the saved-again favorite.
        assertEquals(1, closedNotices().size());
    }

    @Test
    public void withElectricFavoritesOnlyAnUnknownOneIsStillReported() throws Exception {
        ProfileManagerTest.resetSingletons();
        FavoriteDatabase favorites = FavoriteDatabase.getInstance(RuntimeEnvironment.getApplication());
        favorites.saveFavorite(new Favorite("1", "eber1", StationType.Electric));
        Favorite gone = new Favorite("2", "e987654", StationType.Electric);
        gone.station.name = "Alte Ladesäule";
        favorites.saveFavorite(gone);
        startApp();
        BackendTestSupport.awaitRequests();
        // One notice for the unknown id; the known electric favorite eber1 gets none.
        assertEquals(1, closedNotices().size());
        closedNotices().get(0).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("eber1"), favorites.getStationIdsForPowerSource(StationType.Electric));
    }
}
