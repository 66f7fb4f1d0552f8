package de.valvirel.mehr_tanken.activities;

import static de.valvirel.mehr_tanken.request_utils.BackendTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.HashMap;
import java.util.Map;

import backend.FuelBackend;
import de.ralvatia.mehr_tanken_paid.R;
import de.valvirel.mehr_tanken.database.ProfileManager;
import de.valvirel.mehr_tanken.fragments.SearchResultsFragment;
import de.valvirel.mehr_tanken.models.NavDrawerItem;
import de.valvirel.mehr_tanken_common.options.SortCriterion;
import de.valvirel.mehr_tanken_common.storage.ModelPrefs;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @BeforeClass
    public static void startBackend() {
        System.setProperty("mt.api.host", FuelBackend.start());
    }

    /** Runs the start-up a user sees on a fresh install and opens the main screen it leads to. */
    static MainActivity startApp() throws Exception {
        ActivityController<StartActivity> start = StartActivityTest.open(StartActivity.class, null);
        waitFor(() -> StartActivityTest.notice() != null);
        StartActivityTest.notice().findViewById(R.id.dialogNoticeAccept).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(0);
        shadowOf(Looper.getMainLooper()).idle();
        Intent main = shadowOf(start.get()).getNextStartedActivity();
        MainActivity activity = StartActivityTest.open(MainActivity.class, main).get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** Picks a search mode (0 position, 1 zip code) in the search settings drawer, as a user changes the default profile. */
    static void chooseSearchMode(MainActivity activity, int mode, String zip) throws Exception {
        DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
        View settings = activity.findViewById(R.id.search_settings_holder);
        drawer.openDrawer(settings, false);
        waitFor(() -> settings.findViewById(R.id.selected_search_mode) != null);
        settings.findViewById(R.id.selected_search_mode).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(mode);
        shadowOf(Looper.getMainLooper()).idle();
        if (zip != null) {
            AlertDialog zipDialog = (AlertDialog) ShadowDialog.getLatestDialog();
            ((EditText) shadowOf(zipDialog).getView()).setText(zip);
            zipDialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }
        drawer.closeDrawer(settings, false);
    }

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
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView name = list.getChildAt(i).findViewById(R.id.station_name);
            if (name != null) names.append(name.getText()).append(';');
        }
        assertTrue(names.toString(), names.toString().contains("Shell Friedrichstraße"));
        assertEquals(View.GONE, empty.getVisibility());

        // A sort button stores its criterion in the profile.
        page.getView().findViewById(R.id.sort_button_zip).performClick();
        assertEquals(SortCriterion.Zip, ProfileManager.getInstance(activity).getCurrentGpsProfile().getSortMode());
    }

    @Test
    public void loginResultTurnsOnProfileSync() throws Exception {
        MainActivity activity = startApp();
        activity.onActivityResult(9, Activity.RESULT_OK, null);
        assertTrue(ModelPrefs.getBooleanOrFalse(activity, ModelPrefs.PrefKey.IS_SYNC_ACTIVE));
    }

    @Test
    public void mapModeShowsOneMarkerPerStationAndOpensTheDetail() throws Exception {
        MainActivity activity = startApp();
        SearchResultsFragment page = searchByZip(activity, "10117");
        shadowOf(activity).clickMenuItem(R.id.action_show_map);
        shadowOf(Looper.getMainLooper()).idle();
        SupportMapFragment mapFragment = (SupportMapFragment) page.getChildFragmentManager().findFragmentByTag("mapFragment");
        GoogleMap[] map = new GoogleMap[1];
        mapFragment.getMapAsync(m -> map[0] = m);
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
            Intent started = shadowOf(activity).getNextStartedActivity();
            assertEquals(item.title.toString(), "de.valvirel.mehr_tanken.activities." + screen, started.getComponent().getClassName());
            opened++;
        }
        assertEquals(screens.size(), opened);
    }
}
