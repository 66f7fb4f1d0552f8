/*
 * Runs in two phases: a background parse of a List into statistics, then drawing of a price chart
 * on the UI thread. doInBackground turns the first parameter into a JSONArray and parses it into
 * the static Statistics.mStatistics, which StatisticsDetailsActivity reads later. If the parse
 * fails, that field is set to null. drawGraph picks one statistics object and one fuel type's
 * data, and builds up to two series of date/price points. It also draws a dashed line across the
 * time window at the highest point value. Any exception while drawing hides the graph holder and
 * shows the no-statistics view. Clicking the graph holder forwards to the listener's onShowOnMap.
 */
package de.valvirel.mehr_tanken.activities.station;

import android.app.Activity;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.d.a.d_2;
import com.d.a.e;
import com.google.gson.Gson;

import de.ralvatia.mehr_tanken_paid.R;
import de.valvirel.mehr_tanken.listeners.StationActionListener;
import de.valvirel.mehr_tanken.models.Statistics;
import de.valvirel.mehr_tanken.utils.DefaultIds;
import de.valvirel.mehr_tanken.utils.Logger;

import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

class StatisticsGraphTask extends AsyncTask<List, Void, Void> {
    private StationActionListener statsListener;
    private Activity activity;
    private RelativeLayout progressHolder;
    private final String tag = StatisticsGraphTask.class.getSimpleName();

    StatisticsGraphTask(Activity activity, StationActionListener statsListener) {
        super();
        this.activity = activity;
        this.statsListener = statsListener;
        // The progress holder is looked up here, so the activity's layout must already contain it.
        // If it is missing, onPreExecute fails on null.
        progressHolder = (RelativeLayout) activity.findViewById(R.id.graphViewProgressBarHolder);
    }

    @Override
    protected void onPreExecute() {
        activity.findViewById(R.id.graphViewHolder).setVisibility(View.VISIBLE);
        progressHolder.setVisibility(View.VISIBLE);
    }

    @Override
    protected Void doInBackground(List... params) {
        try {
            // Only the first list passed to execute is used.
            JSONArray data = toJsonArray(params[0]);
            Statistics.mStatistics = Statistics.parseStatistics(data);
        } catch (Exception e) {
            // Resetting to null keeps an earlier run's statistics from being drawn. drawGraph then
            // fails reading the length and ends in the no-statistics branch.
            Statistics.mStatistics = null;
            Logger.info(tag, e.getMessage());
        }
        return null;
    }

    private JSONArray toJsonArray(List array){
        JSONArray jsonArray = null;

        try {

            // From KitKat on, JSONArray accepts a Java array directly. Older versions go through a
            // Gson JSON string instead.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {

                jsonArray = new JSONArray(array.toArray());

            } else {

                Gson gson = new Gson();
                jsonArray = new JSONArray(gson.toJson(array));
            }

        } catch (JSONException e) {
            // After a JSONException, null is returned and passed on to parseStatistics.
            e.printStackTrace();
        }
        return jsonArray;
    }


    @Override
    protected void onPostExecute(Void result) {
        onLoadFinished(result);
    }

    protected void onLoadFinished(Void result) {
        // The graph is drawn before the spinner is hidden, so a failure inside drawGraph still
        // lets the spinner disappear.
        drawGraph();
        progressHolder.setVisibility(View.GONE);
    }

    /**
     * This function looks into available statistics and always prefers the first WEEKVIEW
     * It also prefers the data of the default fuel type if available or the first data available
     */
    private void drawGraph() {

        try {
            /**
             * Step 1: choose the statistics to draw
             **/
            LinearLayout holder = (LinearLayout) activity.findViewById(R.id.graphViewHolder);
            LinearLayout layout = (LinearLayout) activity.findViewById(R.id.graphView);

            // Stays 0 when no WEEKVIEW exists. For chart types [MONTHVIEW, WEEKVIEW, WEEKVIEW] it
            // becomes 1, the first match.
            int chosenIndex = 0;
            /** Choose a WEEKVIEW type if available **/
            for (int i = 0, length = Statistics.mStatistics.length; i < length; i++) {

                /** Skip entries without chart type **/
                if (Statistics.mStatistics[i].getChartType() == null)
                    continue;

                if (Statistics.mStatistics[i].getChartType().equals(Statistics.ChartType.WEEKVIEW)) {
                    chosenIndex = i;
                    break;
                }
            }

            /** Step 2: Preprocess the data and prefer the data of the default fuel type **/
            List<Statistics.Data> stats = Statistics.mStatistics[chosenIndex].getData();

            // Throwing sends an empty data list to the catch block, which shows the no-statistics
            // view.
            if (stats.size() == 0){
                throw new Exception();
            }

            // Stays 0 when the default fuel type is missing, so the first data entry is drawn.
            int chosenSubIndex = 0;
            int length = stats.size();

            // Same mapping as the details screen: 2 is E5, 4 is DIESEL, and anything else is E10.
            int defaultFuelType = DefaultIds.getDefaultFuelTypeId(activity);

            Statistics.FuelType type = Statistics.FuelType.E10;

            if(defaultFuelType == 2){
                type  = Statistics.FuelType.E5;
            }
            else if (defaultFuelType == 4){
                type = Statistics.FuelType.DIESEL;
            }

            for (int i = 0; i < length; i++) {

                /** Skip entries without fuel type **/
                if (stats.get(i).getFuelType() == null)
                    continue;

                if (stats.get(i).getFuelType().equals(type)) {

                    chosenSubIndex = i;
                    break;
                }
            }

            /**
             * Prepare the points of up to two chart data sets of the chosen data
             **/
            List<Statistics.Data.ChartData> chartData = stats.get(chosenSubIndex).getChartData();
            // Only one or two chart data sets are handled. Three or more match no case, so values1
            // stays null and the method returns below without adding a graph.
            com.d.a.b_2.c_2[] values1 = null, values2 = null;
            Statistics.Data.ChartData data1 = null, data2 = null;

            int chartDataLength = chartData.size();
            if (chartDataLength == 0) {
                throw new Exception();
            }

            switch (chartDataLength) {

                case 0: {

                    return;
                }

                case 1: {
                    data1 = chartData.get(0);
                    values1 = new com.d.a.b_2.c_2[data1.getValues().size()];
                }
                break;

                case 2: {
                    data1 = chartData.get(0);
                    values1 = new com.d.a.b_2.c_2[data1.getValues().size()];

                    data2 = chartData.get(1);
                    values2 = new com.d.a.b_2.c_2[data2.getValues().size()];
                }
                break;
            }

            if (values1 == null || data1 == null)
                return;

            int length1 = values1.length;

            int length2 = 0;
            if (values2 != null)
                length2 = values2.length;

            /**
             * generate points for data 1
             */
            for (int i = 0; i < length1; i++) {
                // Each point pairs the value's date in epoch milliseconds with its price.
                double timestampValue = Double.valueOf(data1.getValues().get(i).getDate().getTime());
                double priceValue = data1.getValues().get(i).getPrice();

                com.d.a.b_2.c_2 timestampPoint = new com.d.a.b_2.c_2(timestampValue, priceValue);
                values1[i] = timestampPoint;
            }

            /**
             * generate points for data 2
             */

            if (chartDataLength > 1) {
                if (values2 == null || data2 == null)
                    return;

                for (int i = 0; i < length2; i++) {
                    double timestampValue = Double.valueOf(data2.getValues().get(i).getDate().getTime());
                    double priceValue = data2.getValues().get(i).getPrice();
                    com.d.a.b_2.c_2 timestampPoint = new com.d.a.b_2.c_2(timestampValue, priceValue);
                    values2[i] = timestampPoint;
                }
            }

            /**
             * Now we create the graph with one series per data set
             */
            com.d.a.f graph = new com.d.a.f(activity, "", com.d.a.b_2.a_2.NONEVIEW);

            // The first series is drawn in blueTransparent and the second, if present, in
            // redTransparent.
            int openLawColor = activity.getResources().getColor(R.color.blueTransparent);
            d_2.a_2 openLawStyle = new d_2.a_2(openLawColor, 5);
            d_2 firstSeries = new d_2("", openLawStyle, values1);
            graph.a(firstSeries);

            if (chartDataLength > 1) {
                int closedLawColor = activity.getResources().getColor(R.color.redTransparent);
                d_2.a_2 closedLawStyle = new d_2.a_2(closedLawColor, 5);
                d_2 lawSeries = new d_2("", closedLawStyle, values2);
                graph.a(lawSeries);
            }

            /**
             * Styling of graph
             */
            graph.setHorizontalLabels(new String[]{""});
            graph.setVerticalLabels(new String[]{"", "", "", "", ""});
            graph.getGraphViewStyle().a(e.a_2.HORIZONTAL);
            graph.getGraphViewStyle().c(0);
            graph.getGraphViewStyle().d(0);
            graph.getGraphViewStyle().f(1);
            graph.getGraphViewStyle().a(-1);
            graph.getGraphViewStyle().e(Color.WHITE);

            /**
             * Limit to only available prices
             */
            double minY = Statistics.mStatistics[chosenIndex].getData().get(chosenSubIndex).getYMin();
            double maxY = Statistics.mStatistics[chosenIndex].getData().get(chosenSubIndex).getYMax();

            // Bounds are applied only when both are non-zero. A 0 on either side leaves the
            // graph's own range.
            if (minY != 0 && maxY != 0) {
                graph.a(maxY, minY);
            }

            /**
             * Limit to only timestamps available
             */
            boolean chooseFirst = true;

            // The time window is anchored on the last value of the longer set. Equal lengths use
            // the first set.
            if (chartDataLength > 1 && (values2 != null || data2 != null)) {

                if (values2.length > length1) {
                    chooseFirst = false;
                }
            }

            Calendar cal = Calendar.getInstance();
            double fromTime = 0;
            double toTime = 0;

            if (chooseFirst) {
                cal.setTime(data1.getValues().get(data1.getValues().size() - 1).getDate());
            } else {
                cal.setTime(data2.getValues().get(data2.getValues().size() - 1).getDate());
            }

            // A null chart type here throws, which leads to the no-statistics branch.
            switch (Statistics.mStatistics[chosenIndex].getChartType()) {

                case WEEKVIEW: {
                    //take the date of the last value and move to the end of that day
                    cal.set(Calendar.HOUR_OF_DAY, 23);
                    cal.set(Calendar.MINUTE, 59);
                    cal.set(Calendar.SECOND, 59);
                    // For a last value at 14:30 on some day, toTime becomes the next midnight and
                    // fromTime is 7 days before it. The milliseconds are never reset, so they keep
                    // their original value.
                    cal.add(Calendar.SECOND, 1);
                    toTime = cal.getTime().getTime();
                    //subtract 7 days to get to the beginning of the week
                    cal.add(Calendar.DATE, -7);
                    fromTime = cal.getTime().getTime();
                }
                break;

                case DAYVIEW: {
                    //take the date of the last value and move to the end of that day
                    cal.set(Calendar.HOUR_OF_DAY, 23);
                    cal.set(Calendar.MINUTE, 59);
                    cal.set(Calendar.SECOND, 59);
                    // toTime is the last value's day at 23:59:59.999; fromTime is the same day
                    // at 00:00:00.000.
                    cal.set(Calendar.MILLISECOND, 999);
                    toTime = cal.getTime().getTime();
                    //move to the beginning of the day
                    cal.set(Calendar.HOUR_OF_DAY, 0);
                    cal.set(Calendar.MINUTE, 0);
                    cal.set(Calendar.SECOND, 0);
                    cal.set(Calendar.MILLISECOND, 0);
                    fromTime = cal.getTime().getTime();
                }
                break;

                case MONTHVIEW: {
                    //take the date of the last value and move one day ahead
                    cal.add(Calendar.DATE, 1);
                    // For a last value at 12:00 on day D, toTime is day D+1 at 12:00 and fromTime
                    // is 28 days earlier, day D-27 at 12:00.
                    toTime = cal.getTime().getTime();
                    //subtract 4 weeks to get to the beginning of the month
                    cal.add(Calendar.DATE, -28);
                    fromTime = cal.getTime().getTime();
                }
                break;
            }

            com.d.a.b_2.c_2[] mArray;

            double endValue = 0;
            double stepValue = 0;

            // Starts at 0, so it ends as the largest b() value among all points of both series. If
            // no value exceeds 0, it stays 0 and the dashed line is skipped.
            double updateValue = 0;

            for (int i = 0, len = values1.length; i < len; i++) {
                com.d.a.b_2.c_2 val = values1[i];
                if (val.b() > updateValue)
                    updateValue = val.b();
            }

            if (values2 != null) {
                for (int i = 0, len = values2.length; i < len; i++) {
                    com.d.a.b_2.c_2 val = values2[i];
                    if (val.b() > updateValue)
                        updateValue = val.b();
                }
            }

            endValue = updateValue;

            //draw a dashed line at the highest price
            if (endValue > 0 && (length1 > 0 || length2 > 0)) {

                //calculate step
                final double ARRAY_LENGTH = 40;
                // The window is split into 40 steps, and each segment covers the first half of its
                // step. A 7-day window of 604,800,000 ms gives steps of 15,120,000 ms, so segment
                // z runs from z*step to (z+0.5)*step.
                stepValue = (toTime - fromTime) / ARRAY_LENGTH;
                double curStep = fromTime;
                int color = Color.parseColor("#000000");

                for (int z = 0; z < ARRAY_LENGTH; z++) {

                    mArray = new com.d.a.b_2.c_2[]{
                            new com.d.a.b_2.c_2(curStep + z * stepValue, endValue),
                            new com.d.a.b_2.c_2(curStep + (z + .5F) * stepValue, endValue)};

                    d_2.a_2 style = new d_2.a_2(color, 3);
                    // Every dash is added as its own two-point series, which leaves gaps between
                    // the segments.
                    d_2 lawSeries = new d_2(null, style, mArray);
                    graph.a(lawSeries);
                }
            }

            /**
             * Now we add the graph to the screen
             */

            layout.addView(graph);
            // The click listener is set on the whole holder, not only on the graph view.
            holder.setOnClickListener(this::onGraphClicked);

        } catch (Exception e) {

            // Any exception while drawing ends here, including the null statistics left by a
            // failed parse.
            activity.findViewById(R.id.graphViewHolder).setVisibility(View.GONE);
            activity.findViewById(R.id.no_stats_available).setVisibility(View.VISIBLE);
        }

    }

    private void onGraphClicked(View view) {
        // The clicked view is ignored; every click forwards to the listener.
        statsListener.onShowOnMap();
    }
}
