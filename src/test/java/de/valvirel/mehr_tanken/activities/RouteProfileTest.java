/*
 * Creates route profiles through the UI against the test backend and checks which stations each
 * new tab lists. addRoute goes from the drawer entry to the profile type list to the route form.
 * It hands each screen's result back by hand, innermost first, switches the pager to the tab with
 * the new profile's name, and reads the station names from the laid-out list. ShadowPotsdamerPlatz
 * replaces the Geocoder's reverse lookup with one fixed address for the test whose route starts at
 * the device position.
 */
package de.valvirel.mehr_tanken.activities;

import static de.valvirel.mehr_tanken.request_utils.BackendTestSupport.waitFor;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.location.Address;
import android.location.Geocoder;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;
import java.util.Locale;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;

import de.ralvatia.mehr_tanken_paid.R;
import de.valvirel.mehr_tanken.activities.base.MapActivity;
import de.valvirel.mehr_tanken.activities.profile.AddProfilesActivity;
import de.valvirel.mehr_tanken.activities.profile.AddRouteProfileActivity;
import de.valvirel.mehr_tanken.request_utils.BackendTestSupport;

@RunWith(RobolectricTestRunner.class)
public class RouteProfileTest {

    @BeforeClass
    public static void startBackend() {
        BackendTestSupport.useBackend();
    }

    @After
    public void closeActivities() {
        StartActivityTest.closeOpened();
    }

    /** Adds a route profile from the drawer's "Profil hinzufügen" and returns the station names its tab lists; no start means "Standort". */
    private static String addRoute(MainActivity main, String name, String from, String to) throws Exception {
        ListView drawerList = main.findViewById(R.id.left_drawer);
        for (int i = 0; i < drawerList.getAdapter().getCount(); i++) {
            // The entry is found by its ACTION value, and every matching entry is clicked.
            if (main.getNavDrawerAdapter().getItemAt(i).ACTION == 14) shadowOf(drawerList).performItemClick(i);
        }
        ShadowActivity.IntentForResult selection = shadowOf(main).getNextStartedActivityForResult();
        AddProfilesActivity profiles = StartActivityTest.open(AddProfilesActivity.class, selection.intent).get();
        ListView list = profiles.findViewById(R.id.selection_list);
        // Position 2 of the selection list is expected to start the route form. The screen is
        // built as AddRouteProfileActivity from that intent whatever it names.
        list.performItemClick(list.getChildAt(2), 2, 2);
        ShadowActivity.IntentForResult routeIntent = shadowOf(profiles).getNextStartedActivityForResult();
        AddRouteProfileActivity route = StartActivityTest.open(AddRouteProfileActivity.class, routeIntent.intent).get();
        // Because the route form is a MapActivity, it is opened through the map base class's
        // setup.
        assertTrue(route instanceof MapActivity);

        ((EditText) route.findViewById(R.id.profileTitle)).setText(name);
        if (from == null) {
            route.findViewById(R.id.btnFromGps).performClick();
            // Without a typed start the GPS button is used, and the form only goes on once its
            // startFromGps flag is set.
            waitFor(() -> route.startFromGps);
        } else {
            ((EditText) route.findViewById(R.id.location)).setText(from);
        }
        ((EditText) route.findViewById(R.id.destination)).setText(to);
        route.findViewById(R.id.btnLoadRoute).performClick();
        // The accept item is waited for after loading the route, and only then clicked.
        waitFor(() -> shadowOf(route).getOptionsMenu() != null && shadowOf(route).getOptionsMenu().findItem(R.id.action_accept) != null);
        shadowOf(route).clickMenuItem(R.id.action_accept);
        waitFor(route::isFinishing);

        // Results go back innermost first: the route form to the profile list, then the profile
        // list to main, each under the intent that started it.
        shadowOf(profiles).receiveResult(routeIntent.intent, shadowOf(route).getResultCode(), shadowOf(route).getResultIntent());
        shadowOf(main).receiveResult(selection.intent, shadowOf(profiles).getResultCode(), shadowOf(profiles).getResultIntent());
        // Idling the main looper lets main act on the result before its pager is searched for the
        // new tab.
        shadowOf(Looper.getMainLooper()).idle();
        for (int i = 0; i < main.getPagerAdapter().getCount(); i++) {
            // Tabs are matched by profile name. If two tabs share the name, the later one stays
            // selected.
            if (name.equals(main.getPagerAdapter().getProfile(i).name)) main.getViewPager().setCurrentItem(i);
        }
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView stations = main.getCurrentFragment().getView().findViewById(R.id.searchResultList);
        waitFor(() -> stations.getAdapter() != null && stations.getAdapter().getItemCount() > 0);
        // Tall enough for every row of the tab.
        stations.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        stations.layout(0, 0, 1080, 20000);
        StringBuilder names = new StringBuilder();
        for (int i = 0; i < stations.getChildCount(); i++) {
            TextView station = stations.getChildAt(i).findViewById(R.id.station_name);
            // Each name is followed by ';', giving for example "Aral Ludwigsfelde;Esso Prager
            // Straße;". The callers test it with contains.
            if (station != null) names.append(station.getText()).append(';');
        }
        return names.toString();
    }

    @Test
    public void eachRouteProfileListsTheStationsAlongItsRoute() throws Exception {
        // The storage permission is granted before the app starts.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MainActivity main = MainActivityTest.startApp();

        String leipzig = addRoute(main, "Nach Leipzig", "Berlin", "Leipzig");
        assertTrue(leipzig, leipzig.contains("Aral Ludwigsfelde") && leipzig.contains("Esso Prager Straße"));
        // A Berlin–Leipzig route must not list the Cologne station.
        assertFalse(leipzig, leipzig.contains("Aral Venloer"));

        String bonn = addRoute(main, "Nach Bonn", "Köln", "Bonn");
        assertTrue(bonn, bonn.contains("Aral Venloer"));
        // The Cologne–Bonn route must list neither of the Berlin-area stations.
        assertFalse(bonn, bonn.contains("Aral Ludwigsfelde") || bonn.contains("Shell Friedrichstraße"));
    }

    /** Android's Geocoder naming the device's address at Potsdamer Platz. */
    @Implements(Geocoder.class)
    public static class ShadowPotsdamerPlatz {
        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            Address here = new Address(Locale.GERMANY);
            here.setAddressLine(0, "Potsdamer Platz 1, 10785 Berlin, Deutschland");
            return List.of(here);
        }
    }

    @Test
    @Config(shadows = ShadowPotsdamerPlatz.class)
    public void aRouteFromTheDevicesAddressStartsThere() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The simulated position is set before startApp, so the GPS start of the route uses it.
        PositionSearchTest.setPosition(52.5096, 13.3759);
        MainActivity main = MainActivityTest.startApp();

        // "1, 107" of the house number and zip code is no "lat,lon".
        String leipzig = addRoute(main, "Vom Standort", null, "Leipzig");
        assertTrue(leipzig, leipzig.contains("Aral Ludwigsfelde") && leipzig.contains("Esso Prager Straße"));
    }
}

