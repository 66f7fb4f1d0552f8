package de.valvirel.mehr_tanken.activities.station;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

import backend.FuelBackend;
import de.ralvatia.mehr_tanken_paid.R;

@RunWith(RobolectricTestRunner.class)
public class FuelStationActivityTest {

    @BeforeClass
    public static void startBackend() {
        System.setProperty("mt.api.host", FuelBackend.start());
    }

    static void waitUntil(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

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

    static void dump(View v, String ind) { System.out.println("DBG " + ind + v.getClass().getSimpleName() + " id=" + v.getId() + " tag=" + v.getTag() + (v instanceof TextView ? " text=" + ((TextView) v).getText() : "")); if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) dump(((ViewGroup) v).getChildAt(i), ind + "  "); }

    @Test
    public void detailShowsNameAndServerPricesAndGraphOpensStatistics() throws Exception {
        org.robolectric.shadows.ShadowLog.stream = System.out;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FuelStationActivity.class)
                .putExtra("station", "{\"id\":\"ber1\",\"name\":\"Shell Friedrichstraße\"}");
        FuelStationActivity activity = Robolectric.buildActivity(FuelStationActivity.class, intent).setup().get();
        ViewGroup prices = activity.findViewById(R.id.pricesWrapper);
        View graph = activity.findViewById(R.id.graphViewHolder);
        waitUntil(() -> prices.getChildCount() > 0 && graph.hasOnClickListeners());

        View root = activity.findViewById(android.R.id.content);
        System.out.println("DBG prices=" + prices.getChildCount() + " graph=" + graph.hasOnClickListeners()); dump(root, "");
        assertTrue(showsText(root, "Shell Friedrichstraße"));
        assertTrue(showsText(root, "Friedrichstraße 10"));
        assertEquals(3, prices.getChildCount());
        assertTrue(showsText(prices, "Diesel"));
        assertTrue(activity.findViewById(R.id.station_edit).isClickable());

        graph.performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(StatisticsDetailsActivity.class.getName(), next.getComponent().getClassName());
        StatisticsDetailsActivity stats = Robolectric.buildActivity(StatisticsDetailsActivity.class, next).setup().get();
        assertTrue(showsText(stats.findViewById(android.R.id.content), "Shell Friedrichstraße"));
        assertTrue(((android.support.v4.view.ViewPager) stats.findViewById(R.id.stats_pager)).getAdapter().getCount() > 0);
    }
}
