/*
 * Tests the search-profile home screen widget through Robolectric's shadow AppWidgetManager and
 * through its RemoteViews factory. The first test stores two station ids as the fuel favourites,
 * sorted by distance, and configures a widget through SearchProfileWidgetConfigureActivity. It
 * checks that without premium the widget shows the subscribe prompt and opens PremiumActivity on a
 * tap. After premium is set, it refreshes the widget and reads each rendered row's name and
 * distance. The second test drives SearchProfileWidgetService's factory directly, passes the
 * stations as JSON in the customExtras extra and checks the row order.
 */
package de.valvirel.mehr_tanken.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static de.valvirel.mehr_tanken.request_utils.BackendTestSupport.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.RemoteViewsService;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import de.valvirel.mehr_tanken.request_utils.BackendTestSupport;
import de.ralvatia.mehr_tanken_paid.R;
import de.valvirel.mehr_tanken.activities.PositionSearchTest;
import de.valvirel.mehr_tanken.activities.settings.PremiumActivity;
import de.valvirel.mehr_tanken.database.ProfileManager;
import de.valvirel.mehr_tanken.database.ProfileManagerTest;
import de.valvirel.mehr_tanken.utils.AppState;
import de.valvirel.mehr_tanken_common.models.search_profiles.FavoriteProfile;
import de.valvirel.mehr_tanken_common.options.SortCriterion;
import de.valvirel.mehr_tanken_common.options.StationType;
import de.valvirel.mehr_tanken_common.storage.ModelPrefs;

@RunWith(RobolectricTestRunner.class)
public class SearchProfileWidgetTest {

    @Test
    public void aSubscriberSeesTheFavouritesWithTheirDistanceFromThePositionOthersTheSubscribePrompt() throws Exception {
        BackendTestSupport.useBackend();
        ProfileManagerTest.resetSingletons();
        // Sets the position that the distance column is measured from; the expected 0,6 km and 8,2
        // km in the final asserts depend on it.
        PositionSearchTest.setPosition(52.52, 13.405);
        Application context = RuntimeEnvironment.getApplication();
        // The stations go into the fuel favourites the widget shows (a new list on a fresh install).
        FavoriteProfile favorites = ProfileManager.getInstance(context).getFavoriteForPowerSource(StationType.Fuel);
        if (favorites == null) favorites = new FavoriteProfile();
        // Clearing first makes the list exactly these two ids, even when a saved favourite profile
        // already held others.
        favorites.getStations().clear();
        favorites.getStations().add("ber5");
        favorites.getStations().add("ber1");
        favorites.setSortMode(SortCriterion.Distance);
        ProfileManager.getInstance(context).saveProfileWithoutPush(favorites);
        AppWidgetManager manager = AppWidgetManager.getInstance(context);
        int widgetId = shadowOf(manager).createWidget(SearchProfileWidget.class, R.layout.search_profile_widget);
        // Makes the shadow rebuild the widget view on each update instead of reapplying the
        // RemoteViews to the old one, so every getViewFor call below sees the latest layout.
        shadowOf(manager).setAlwaysRecreateViewsDuringUpdate(true);

        Intent configure = new Intent(context, SearchProfileWidgetConfigureActivity.class)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
        SearchProfileWidgetConfigureActivity activity =
                Robolectric.buildActivity(SearchProfileWidgetConfigureActivity.class, configure).setup().get();
        activity.findViewById(R.id.widget_finish).performClick();
        // A widget host treats any result other than RESULT_OK from a configure activity as a
        // cancelled setup, so the finish button must end the activity with it.
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());

        // The widget is updated asynchronously, so the test polls until the info text is visible
        // before it reads the view.
        waitFor(() -> shadowOf(manager).getViewFor(widgetId).findViewById(R.id.appwidget_info_text).getVisibility() == View.VISIBLE);
        View widget = shadowOf(manager).getViewFor(widgetId);

        TextView info = widget.findViewById(R.id.appwidget_info_text);
        assertEquals(context.getString(R.string.subscribe_to_premium_prompt), info.getText().toString());
        assertEquals(View.GONE, widget.findViewById(R.id.appwidget_listview).getVisibility());
        assertFalse(AppState.isPremium(context));

        // Clears activities started earlier, so getNextStartedActivity returns the one launched by
        // the tap.
        shadowOf(context).clearNextStartedActivities();
        widget.findViewById(R.id.appwidget_layout).performClick();
        // Runs what the tap queued on the main looper before the started activity is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(PremiumActivity.class.getName(), shadowOf(context).getNextStartedActivity().getComponent().getClassName());

        // Billing finds no subscription here and clears the flag: a subscriber's flag is set again right after that check.
        ModelPrefs.putString(context, ModelPrefs.PrefKey.SUBSCRIPTION_PREMIUM, "subscription");
        widget.findViewById(R.id.refresh_button).performClick();
        // Steps the main looper one task at a time until the premium flag reads false; the bound
        // of 100 tasks ends the loop if it never does.
        for (int i = 0; i < 100 && AppState.isPremium(context); i++) shadowOf(Looper.getMainLooper()).runOneTask();
        ModelPrefs.putString(context, ModelPrefs.PrefKey.SUBSCRIPTION_PREMIUM, "subscription");
        // Waits until the list view has an adapter with at least one row, which means the premium
        // update has filled the list.
        waitFor(() -> {
            ListView rows = shadowOf(manager).getViewFor(widgetId).findViewById(R.id.appwidget_listview);
            return rows.getAdapter() != null && rows.getAdapter().getCount() > 0;
        });
        ListView list = shadowOf(manager).getViewFor(widgetId).findViewById(R.id.appwidget_listview);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Each row is built through the adapter with no recycled view, so every row is
            // inflated afresh.
            View row = list.getAdapter().getView(i, null, list);
            rows.add(((TextView) row.findViewById(R.id.station_name)).getText() + " "
                    + ((TextView) row.findViewById(R.id.station_distance)).getText());
        }
        // The first row is asserted exactly, so with the distance sort the nearer station must
        // come first; the second row is only checked to be present, and the row list serves as the
        // failure message.
        assertEquals("Shell Friedrichstraße 0,6 km", rows.get(0));
        assertTrue(rows.toString(), rows.contains("JET Sonnenallee 8,2 km"));
    }

    @Test
    public void aFuelWithoutPriceIsListedAfterThePricedRowsOfTheSameFuel() {
        // The station named Ohne Preis comes first in the input, so the expected order shows that
        // the factory reorders it behind the priced one rather than keeping the input order.
        Intent stations = new Intent().putExtra("customExtras", "[{\"name\":\"Ohne Preis\",\"prices\":[{\"name\":\"Diesel\",\"price\":\"\"}]},"
                + "{\"name\":\"Mit Preis\",\"prices\":[{\"name\":\"Diesel\",\"price\":\"1.569\"}]}]");
        // onCreate is called as a widget host would call it before asking for rows.
        RemoteViewsService.RemoteViewsFactory rows = Robolectric.setupService(SearchProfileWidgetService.class).onGetViewFactory(stations);
        rows.onCreate();
        Application context = RuntimeEnvironment.getApplication();
        List<String> names = new ArrayList<>();
        for (int i = 0; i < rows.getCount(); i++) {
            // Each RemoteViews row is applied to a real view with no parent, so its station_name
            // text can be read.
            names.add(((TextView) rows.getViewAt(i).apply(context, null).findViewById(R.id.station_name)).getText().toString());
        }
        assertEquals(List.of("Mit Preis", "Ohne Preis"), names);
    }
}
