/*
 * Drives the search list from a simulated GPS position under Robolectric. It checks that the
 * distance-sorted tab lists the nearest station first, and that a refresh after the position moves
 * shows none of the old rows. setPosition grants the location permissions and feeds a location to
 * the shadowed LocationManager. rows waits for the list to have items, then lays the RecyclerView
 * out at a fixed size so its row views exist and can be read. The position is set before startApp,
 * so the first search already uses it.
 */
package de.valvirel.mehr_tanken.activities;

import static de.valvirel.mehr_tanken.request_utils.BackendTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import de.valvirel.mehr_tanken.request_utils.BackendTestSupport;
import de.ralvatia.mehr_tanken_paid.R;
import de.valvirel.mehr_tanken.fragments.SearchResultsFragment;

@RunWith(RobolectricTestRunner.class)
public class PositionSearchTest {

    /** The device's position as the host sets it, with the location permission a user's "Allow" grants. */
    public static void setPosition(double lat, double lon) {
        // The permissions are granted before the location is simulated, so the app's permission
        // check already passes when it asks for the position.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(lat);
        fix.setLongitude(lon);
        // The location carries the current time rather than zero, so it reads as a current
        // reading.
        fix.setTime(System.currentTimeMillis());
        shadowOf(manager).simulateLocation(fix);
    }

    /** Name and distance of each station row the list shows. */
    public static List<String> rows(RecyclerView list) throws Exception {
        // Waiting for at least one item keeps rows() from reading an empty list while the search
        // is still running.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        // Robolectric does not lay views out by itself, so the list is measured and laid out at
        // 1080 by 4000 px. Only the rows that fit into that height become children and are read.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView name = list.getChildAt(i).findViewById(R.id.station_name);
            TextView distance = list.getChildAt(i).findViewById(R.id.station_distance);
            // Children without a station_name view are skipped. A child that has one is expected
            // to carry a distance view too, giving for example "Shell Friedrichstraße 0,6 km".
            if (name != null) rows.add(name.getText() + " " + distance.getText());
        }
        return rows;
    }

    @After
    public void closeActivities() {
        StartActivityTest.closeOpened();
    }

    @Test
    public void theUmkreissucheTabListsTheStationsAroundThePositionNearestFirst() throws Exception {
        BackendTestSupport.useBackend();
        setPosition(52.52, 13.405);
        MainActivity activity = MainActivityTest.startApp();
        // The start showed the first-time notice and the fuel picker, no Play services dialog.
        assertEquals(2, ShadowDialog.getShownDialogs().size());
        // The cast requires the current tab to be a search result page.
        SearchResultsFragment page = (SearchResultsFragment) activity.getCurrentFragment();
        // Choosing the distance sort first makes the order checked below the distance order.
        page.getView().findViewById(R.id.sort_button_distance).performClick();
        RecyclerView list = page.getView().findViewById(R.id.searchResultList);
        List<String> berlin = rows(list);
        assertEquals("Shell Friedrichstraße 0,6 km", berlin.get(0));
        List<String> nearestFirst = new ArrayList<>(berlin);
        // The regex keeps only the number before " km", so "Shell Friedrichstraße 0,6 km" becomes
        // "0,6" and then 0.6 once the comma becomes a dot. A sorted copy that equals the shown
        // list proves the list was already ascending.
        nearestFirst.sort(Comparator.comparingDouble(row -> Double.parseDouble(row.replaceAll(".* ([0-9,]+) km", "$1").replace(',', '.'))));
        assertEquals(nearestFirst, berlin);

        setPosition(53.55, 10.0);
        Thread.sleep(2100); // a manual refresh goes out 2 s after the last one at the earliest
        // With the adapter cleared, rows() waits for the adapter the refresh sets, instead of
        // returning the Berlin rows at once.
        list.setAdapter(null);
        page.onRefreshAction();
        List<String> hamburg = rows(list);
        assertEquals("Esso Steindamm 0,6 km", hamburg.get(0));
        // No Hamburg row may also appear among the Berlin rows. On failure the message shows the
        // whole Hamburg list.
        assertTrue(hamburg.toString(), hamburg.stream().noneMatch(berlin::contains));
    }
}
