/*
 * Opens the recommendation screen for one station and fuel against the backend and waits for the
 * chart data. It then checks the teaser, the trend label, and 24 points whose i() values never
 * decrease and span about 23 × 3600000. It also checks that the chart marker shows the lowest b()
 * value.
 */
package de.valvirel.mehr_tanken.activities.recommendation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.d.i;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import de.valvirel.mehr_tanken.request_utils.BackendTestSupport;
import de.ralvatia.mehr_tanken_paid.R;

@RunWith(RobolectricTestRunner.class)
public class RecommendationActivityTest {

    @Test
    public void theChartShowsTheLast24HoursAndMarksTheLowestPrice() throws Exception {
        BackendTestSupport.useBackend();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RecommendationActivity.class)
                .putExtra("station_id", 1).putExtra("fuel_id", 2).putExtra("teaser", "Jetzt tanken");
        RecommendationActivity activity = Robolectric.buildActivity(RecommendationActivity.class, intent).setup().get();
        LineChart chart = (LineChart) activity.findViewById(R.id.chart);
        // Polls up to 500 times at 10 ms, idling the main looper so that the loaded data can reach
        // the chart.
        for (int n = 0; n < 500 && chart.getData() == null; n++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertEquals("Jetzt tanken", ((TextView) activity.findViewById(R.id.teaser_recommendation)).getText().toString());
        String label = ((TextView) activity.findViewById(R.id.last24_hours_trend)).getText().toString();
        // The label is passed as the failure message, so a mismatch shows the actual text.
        assertTrue(label, label.contains("Super E5") && label.contains("24"));
        List<i> points = chart.getData().getDataSetByIndex(0).getValues();
        assertEquals(24, points.size());
        float lowest = Float.MAX_VALUE;
        for (int n = 0; n < points.size(); n++) {
            // Tracks the smallest b() while checking that i() never decreases from one point to
            // the next.
            lowest = Math.min(lowest, points.get(n).b());
            if (n > 0) {
                assertTrue(points.get(n - 1).i() <= points.get(n).i());
            }
        }
        // Hourly points: 23 hours from the first to the last (x is a float of epoch milliseconds).
        assertEquals(23 * 3600000f, points.get(23).i() - points.get(0).i(), 300000f);
        TextView price = (TextView) chart.getMarker().findViewById(R.id.chartMarkerPrice);
        TextView digit = (TextView) chart.getMarker().findViewById(R.id.chartMarkerPrice9);
        // The marker spreads the price over two views; joined, they must read exactly as
        // Float.toString prints the minimum.
        assertEquals(Float.toString(lowest), price.getText().toString() + digit.getText());
    }
}
