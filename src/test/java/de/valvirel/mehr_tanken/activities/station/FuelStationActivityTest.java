/*
 * Holds two Robolectric tests of the station detail screen against the in-process backend. The
 * first opens the screen with only an id and a name, and waits until the price rows and the
 * graph's click listener are in place. It checks the address and the prices, then follows the
 * graph click into StatisticsDetailsActivity and counts the views its three pages build. The
 * second resets the profile and favourites singletons and makes sure a fuel favourite list exists.
 * It then taps the star with the background executor running inline, and checks the starred
 * drawable and the RESULT_OK reported on back. showsText and graphs are recursive helpers that
 * walk a view tree.
 */
package de.valvirel.mehr_tanken.activities.station;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static de.valvirel.mehr_tanken.request_utils.BackendTestSupport.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;


import de.valvirel.mehr_tanken.request_utils.BackendTestSupport;
import de.ralvatia.mehr_tanken_paid.R;
import de.valvirel.mehr_tanken.database.ProfileManager;
import de.valvirel.mehr_tanken.database.ProfileManagerTest;
import de.valvirel.mehr_tanken.executors.BackgroundExecutor;
import de.valvirel.mehr_tanken.utils.FavoritesManager;
import de.valvirel.mehr_tanken_common.models.search_profiles.FavoriteProfile;
import de.valvirel.mehr_tanken_common.options.StationType;

@RunWith(RobolectricTestRunner.class)
public class FuelStationActivityTest {

    /**
     * Starts the backend once for the whole class and points the app at it.
     */
    @BeforeClass
    public static void startBackend() {
        BackendTestSupport.useBackend();
    }

    /**
     * Searches depth first and returns true at the first TextView whose text equals the string
     * exactly. So "1.56" does not match a view showing "1.569". A leaf that is not a matching
     * TextView gives false.
     */
    static boolean showsText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (showsText(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Counts the views of type com.d.a.f in the subtree, the view itself included. The loop
     * condition ends the loop at once for views that are not ViewGroups.
     */
    static int graphs(View view) {
        int n = view instanceof com.d.a.f ? 1 : 0;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) n += graphs(((ViewGroup) view).getChildAt(i));
        return n;
    }

    @Test
    public void detailShowsNameAndServerPricesAndGraphOpensDayWeekAndMonthStatistics() throws Exception {
        // Only an id and a name are passed in. The address and the prices checked below must
        // therefore be loaded from the backend.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FuelStationActivity.class)
                .putExtra("station", "{\"id\":\"ber1\",\"name\":\"Shell Friedrichstraße\"}");
        FuelStationActivity activity = Robolectric.buildActivity(FuelStationActivity.class, intent).setup().get();
        ViewGroup prices = activity.findViewById(R.id.pricesWrapper);
        View graph = activity.findViewById(R.id.graphViewHolder);
        // Waits for both conditions, since the graph is clicked later and its listener must
        // already be set by then.
        waitFor(() -> prices.getChildCount() > 0 && graph.hasOnClickListeners());

        View root = activity.findViewById(android.R.id.content);
        assertTrue(showsText(root, "Shell Friedrichstraße"));
        assertTrue(showsText(root, "Friedrichstraße 10"));
        // Expects exactly three price rows for this station, one of them showing Diesel at 1.56.
        assertEquals(3, prices.getChildCount());
        assertTrue(showsText(prices, "Diesel"));
        assertTrue(showsText(prices, "1.56"));
        assertTrue(activity.findViewById(R.id.station_edit).isClickable());
        // Tapping the first price row shows a toast naming that price's source.
        prices.getChildAt(0).performClick();
        assertEquals(activity.getString(R.string.price_source_mts), ShadowToast.getTextOfLatestToast());

        graph.performClick();
        // getNextStartedActivity returns the intent the click fired without running it, so the
        // test builds the statistics activity from that intent itself.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(StatisticsDetailsActivity.class.getName(), next.getComponent().getClassName());
        StatisticsDetailsActivity stats = Robolectric.buildActivity(StatisticsDetailsActivity.class, next).setup().get();
        assertTrue(showsText(stats.findViewById(android.R.id.content), "Shell Friedrichstraße"));
        android.support.v4.view.ViewPager pager = stats.findViewById(R.id.stats_pager);
        assertEquals(3, pager.getAdapter().getCount());
        // The three page titles are joined with spaces so that one assertion checks both their
        // text and their order.
        assertEquals("Heute Woche Monat", pager.getAdapter().getPageTitle(0) + " " + pager.getAdapter().getPageTitle(1) + " " + pager.getAdapter().getPageTitle(2));
        // The middle page keeps all three pages built: each draws a chart.
        pager.setCurrentItem(1, false);
        // Runs the pending layout work so the pager builds the pages next to the current one
        // before they are counted.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // The count starts at the pager, so it covers every page the pager holds; three means one
        // for each page.
        assertEquals(3, graphs(pager));
    }

    @Test
    public void theStarPutsTheStationInTheOnlyListAndBackReportsTheChange() throws Exception {
        // Gives a fresh ProfileManager, FavoriteDatabase and profile caches, and sets the
        // FavoritesManager instance to null. The star then acts only on stored state, not on
        // objects left by the other test.
        ProfileManagerTest.resetSingletons();
        ReflectionHelpers.setStaticField(FavoritesManager.class, "instance", null);
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(context, FuelStationActivity.class)
                .putExtra("station", "{\"id\":\"ber1\",\"name\":\"Shell Friedrichstraße\"}");
        FuelStationActivity activity = Robolectric.buildActivity(FuelStationActivity.class, intent).setup().get();
        ImageView star = activity.findViewById(R.id.buttonFavorite);
        ViewGroup prices = activity.findViewById(R.id.pricesWrapper);
        // Waits until the details have loaded before the star is touched.
        waitFor(() -> prices.getChildCount() > 0);
        // The station goes into the fuel favourites (a new list on a fresh install).
        if (ProfileManager.getInstance(context).getFavoriteForPowerSource(StationType.Fuel) == null) {
            FavoriteProfile list = new FavoriteProfile();
            list.setPowerSource(StationType.Fuel);
            ProfileManager.getInstance(context).saveProfileWithoutPush(list);
        }

        // The list is saved at once instead of on a pool thread.
        BackgroundExecutor.setExecutor(Runnable::run);
        try {
            star.performClick();
        } finally {
            // Set back to null in finally, so a failing click cannot leave the inline executor in
            // place for later tests.
            BackgroundExecutor.setExecutor(null);
        }
        // Runs whatever the save posted to the main thread before the star's drawable is checked.
        shadowOf(Looper.getMainLooper()).idle();
        // getCreatedFromResId reports the resource the drawable was made from, so this checks that
        // the star now shows the starred icon.
        assertEquals(R.drawable.ic_action_star_10, shadowOf(star.getDrawable()).getCreatedFromResId());
        // Leaving with back must report the favourite change as RESULT_OK.
        activity.onBackPressed();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }
}
