/*
 * Builds one page of a statistics pager: the entry of the static Statistics.mStatistics at the
 * index passed to newInstance is drawn as a chart for the fuel type held in
 * StatisticsDetailsActivity.selectedFuelType. onCreateView reads that shared state, picks the
 * matching Data entry, and turns up to two ChartData series of date/price values into c_2 arrays
 * added to graphView. It also adds a two-point series at y 0 spanning the chart's date range,
 * vertical price labels and a dashed line at the highest price. If no series matches, a hint text
 * is shown instead. Both statics must be filled before the view is created.
 */
package de.valvirel.mehr_tanken.fragments;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.d.a.f;
import com.d.a.d_2;
import com.d.a.b_2.a_2;
import com.d.a.b_2.c_2;

import de.ralvatia.mehr_tanken_paid.R;
import de.a.a.b_2;
import de.valvirel.mehr_tanken.activities.station.StatisticsDetailsActivity;
import de.valvirel.mehr_tanken.models.Statistics;
import de.valvirel.mehr_tanken.models.Statistics.Data;
import de.valvirel.mehr_tanken.utils.Logger;
import de.valvirel.mehr_tanken.utils.tracking.TrackingScreen;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.joda.time.DateTime;
import org.joda.time.Days;

public class StatisticsSlideFragment extends AnalyticsFragment {

    /**
     * The position is stored under "pos" in the arguments because onCreateView reads it from
     * there; a fragment built without this factory would fail when getArguments() returns null.
     */
    public static final StatisticsSlideFragment newInstance(int position) {
        StatisticsSlideFragment statisticsSlideFragment = new StatisticsSlideFragment();
        Bundle args = new Bundle();
        args.putInt("pos", position);
        statisticsSlideFragment.setArguments(args);
        return statisticsSlideFragment;
    }

    /**
     * The inflated root layout; the chart or the hint text is appended to it, so it is returned
     * even when only the hint is shown.
     */
    private View slideView;
    /**
     * Index into Statistics.mStatistics, re-read from the arguments on every onCreateView; it must
     * be smaller than the array length.
     */
    private int position;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        position = getArguments().getInt("pos");
        slideView = inflater.inflate(R.layout.statistics_details_slide, container, false);
        // Without statistics the empty inflated layout is returned, but an entry with an empty
        // data list returns null below.
        if (Statistics.mStatistics == null || Statistics.mStatistics.length == 0) {
            return slideView;
        }

        final LinearLayout layout = (LinearLayout) slideView;
        final List<Data> data = Statistics.mStatistics[position].getData();
        int fuelTypeIndex;
        if (data.size() == 0) {
            return null;
        }

        // Select fuel type
        fuelTypeIndex = -1;
        // Only the first Data entry whose fuel type equals the selected one is used; entries with
        // a null fuel type are skipped, and fuelTypeIndex stays -1 if none matches.
        for (int j = 0; j < data.size(); j++) {
            if (data.get(j).getFuelType() != null
                    && data.get(j).getFuelType().equals(StatisticsDetailsActivity.selectedFuelType)) {
                fuelTypeIndex = j;
                break;
            }
        }

        // No matching chart data: show a hint text instead
        if (fuelTypeIndex == -1 || data.get(fuelTypeIndex).getChartData().size() == 0) {
            // The hint TextView is built from the activity's base context; if that context is
            // null, no view is returned at all.
            Context contextToLoadFrom = getActivity().getBaseContext();
            if (contextToLoadFrom == null) {
                return null;
            }

            TextView textView = new TextView(contextToLoadFrom);
            textView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            textView.setText(contextToLoadFrom.getResources().getString(R.string.no_statistics_for_today_available));
            textView.setPadding(0, 0, 0, 0);
            layout.addView(textView);
            return slideView;
        }

        final c_2[] station1Data;
        final c_2[] station2Data;
        final Data.ChartData station1ChartData;
        final Data.ChartData station2ChartData;
        // Only one or two series are drawn. With three or more, the default branch leaves every
        // array null, so the check below returns null. Size 0 is already handled by the hint
        // branch above.
        switch (data.get(fuelTypeIndex).getChartData().size()) {
            case 0:
                return null;
            case 1:
                station1ChartData = data.get(fuelTypeIndex).getChartData().get(0);
                station1Data = new c_2[station1ChartData.getValues().size()];
                station2Data = null;
                station2ChartData = null;
                break;
            case 2:
                station1ChartData = data.get(fuelTypeIndex).getChartData().get(0);
                station1Data = new c_2[station1ChartData.getValues().size()];
                station2ChartData = data.get(fuelTypeIndex).getChartData().get(1);
                station2Data = new c_2[station2ChartData.getValues().size()];
                break;
            default:
                station1Data = null;
                station2Data = null;
                station1ChartData = null;
                station2ChartData = null;
                break;
        }
        // One non-empty series is enough to go on. Only when the first array is empty and the
        // second is missing or empty is null returned.
        if (station1Data == null || station1ChartData == null
                || (station1Data.length == 0 && (station2Data == null || station2Data.length == 0))) {
            return null;
        }

        // Declare chart styles
        a_2 chartStyle = a_2.MONTHVIEW;
        // The width comes from the longest series name, so it must be computed after both
        // ChartData references are known.
        int barWidth = calculateBarWidth(data.get(fuelTypeIndex).getChartData().size(), station1ChartData, station2ChartData);
        int labelsAngle = 0;
        // Each chart type sets a matching style and label angle. Any other type keeps MONTHVIEW
        // with angle 0.
        switch (Statistics.mStatistics[position].getChartType()) {
            case DAYVIEW:
                chartStyle = a_2.DAYVIEW;
                labelsAngle = 13;
                break;
            case WEEKVIEW:
                chartStyle = a_2.WEEKVIEW;
                labelsAngle = 0;
                break;
            case MONTHVIEW:
                chartStyle = a_2.MONTHVIEW;
                labelsAngle = 15;
                break;
            default:
        }

        // Create graph view
        Context contextToLoadFrom = getActivity().getBaseContext();
        final f graphView = new f(contextToLoadFrom, "", chartStyle);
        graphView.getGraphViewStyle().b(barWidth);

        final int station1EntriesCount = station1Data.length;

        boolean isStation2LongerThanStation1 = false;
        final int station2EntriesCount;
        // The second count is used only when there are two series. isStation2LongerThanStation1
        // later decides which series supplies the anchor date.
        if (data.get(fuelTypeIndex).getChartData().size() > 1 && (station2Data != null || station2ChartData != null)) {
            station2EntriesCount = station2Data.length;
            isStation2LongerThanStation1 = station2EntriesCount > station1EntriesCount;
        } else {
            station2EntriesCount = 0;
        }

        // Import data into the graph library format
        for (int i = 0; i < station1EntriesCount; i++) {
            // The x value is the value date in epoch milliseconds, so every series and the range
            // points below share one time axis.
            double xKey = Double.valueOf(station1ChartData.getValues().get(i).getDate().getTime());
            double yValue = station1ChartData.getValues().get(i).getPrice();
            station1Data[i] = new c_2(xKey, yValue);
        }

        // With two series, the second array is filled the same way; the null check guards
        // station2Data before it is indexed.
        if (data.get(fuelTypeIndex).getChartData().size() > 1) {
            if (station2Data == null || station2ChartData == null) {
                return null;
            }

            for (int i = 0; i < station2EntriesCount; i++) {
                double xKey = Double.valueOf(station2ChartData.getValues().get(i).getDate().getTime());
                double yValue = station2ChartData.getValues().get(i).getPrice();
                station2Data[i] = new c_2(xKey, yValue);
            }
        }

        // Add series to plot
        String descriptor = station1ChartData.getName();
        // The first series is drawn in transparent blue and the second in transparent red, both
        // with the value 5, each labelled by its ChartData name.
        d_2.a_2 station1ChartStyle = new d_2.a_2(getResources().getColor(R.color.blueTransparent), 5);
        graphView.a(new d_2(descriptor, station1ChartStyle, station1Data));
        if (data.get(fuelTypeIndex).getChartData().size() > 1) {
            descriptor = station2ChartData.getName();
            d_2.a_2 station2ChartStyle = new d_2.a_2(getResources().getColor(R.color.redTransparent), 5);
            graphView.a(new d_2(descriptor, station2ChartStyle, station2Data));
        }

        // Add dummy series in order to be able to draw the chart from start date,
        // even if there is no data for that day.
        Calendar calendar = Calendar.getInstance();
        Date firstDay, lastDay;
        Double vDays1 = 0.0D, vDays2 = 0.0D;
        // The range is anchored on the last value of whichever series has more entries; a series
        // with no values cannot be chosen here.
        if (!isStation2LongerThanStation1) {
            calendar.setTime(station1ChartData.getValues().get(station1ChartData.getValues().size() - 1).getDate());
        } else {
            calendar.setTime(station2ChartData.getValues().get(station2ChartData.getValues().size() - 1).getDate());
        }
        switch (Statistics.mStatistics[position].getChartType()) {
            case DAYVIEW:
                // Last
                calendar.set(Calendar.HOUR_OF_DAY, 23);
                calendar.set(Calendar.MINUTE, 59);
                calendar.set(Calendar.SECOND, 59);
                calendar.set(Calendar.MILLISECOND, 999);
                vDays2 = (double) calendar.getTime().getTime();
                // First
                calendar.set(Calendar.HOUR_OF_DAY, 0);
                calendar.set(Calendar.MINUTE, 0);
                calendar.set(Calendar.SECOND, 0);
                calendar.set(Calendar.MILLISECOND, 0);
                vDays1 = (double) calendar.getTime().getTime();
                break;
            case WEEKVIEW:
                // For the week view, the bounds come from the Data entry's own xMin/xMax rather
                // than the anchor date, and one horizontal label is made per day.
                DateTime xMin = data.get(fuelTypeIndex).getXMin();
                DateTime xMax = data.get(fuelTypeIndex).getXMax();
                vDays1 = (double) xMin.toDate().getTime();
                vDays2 = (double) xMax.toDate().getTime();
                graphView.setHorizontalLabels(genHorizontalLabels(xMin, xMax));
                break;
            case MONTHVIEW:
                // For the month view, the end is one day after the anchor and the start is 28 days
                // before that end. For example, an anchor on the 30th gives the 31st as the end
                // and the 3rd as the start.
                calendar.add(Calendar.DAY_OF_MONTH, 1);
                vDays2 = (double) (calendar.getTime()).getTime();
                calendar.add(Calendar.DAY_OF_MONTH, -28);
                vDays1 = (double) calendar.getTime().getTime();
                break;
            default:
        }
        // If the chart type matches no case, both bounds stay 0.0 and the dashed line below is
        // skipped, because its range is 0.
        c_2[] linePoints = new c_2[]{new c_2(vDays1, 0), new c_2(vDays2, 0)};
        graphView.a(new d_2(linePoints));

        // Fill chart styles & options
        graphView.getGraphViewStyle().a(getResources().getColor(R.color.blue));
        graphView.getGraphViewStyle().e(getResources().getColor(R.color.blue));
        graphView.setShowLegend(true);
        graphView.setLegendAlign(com.d.a.b_2.d_2.BOTTOM);
        graphView.getGraphViewStyle().a(40.0f);
        graphView.getGraphViewStyle().d(5);
        graphView.getGraphViewStyle().c(labelsAngle);

        double mMin = data.get(fuelTypeIndex).getYMin();
        double mMax = data.get(fuelTypeIndex).getYMax();
        // Vertical labels are set only when both bounds are non-zero. The step is a quarter of the
        // span, rounded to cents. Example: min 1.40, max 1.60 gives 0.20×100/4 = 5, so the step is
        // 0.05 and the labels read 1.60, 1.55, 1.50, 1.45, 1.40, top first.
        if (mMin != 0 && mMax != 0) {
            graphView.a(mMax, mMin);
            // vertical value labels
            double vLabel0 = mMin;
            double vLabel1 = mMin + (Math.round((mMax - mMin) * 100 / 4d) / 100d);
            double vLabel2 = mMin + 2 * (Math.round((mMax - mMin) * 100 / 4d) / 100d);
            double vLabel3 = mMin + 3 * (Math.round((mMax - mMin) * 100 / 4d) / 100d);
            double vLabel4 = mMin + 4 * (Math.round((mMax - mMin) * 100 / 4d) / 100d);
            String[] verlabels = new String[]{String.format("%.02f", vLabel4), String.format("%.02f", vLabel3),
                    String.format("%.02f", vLabel2), String.format("%.02f", vLabel1), String.format("%.02f", vLabel0)};
            graphView.setVerticalLabels(verlabels);
        }

        // Find max price of both series
        double stationMaxValue = 0;
        if (station1Data != null) {
            for (int i = 0; i < station1Data.length; i++) {
                c_2 point = station1Data[i];
                if (point.b() > stationMaxValue) {
                    stationMaxValue = point.b();
                }
            }
        }
        if (station2Data != null) {
            for (int i = 0; i < station2Data.length; i++) {
                c_2 point = station2Data[i];
                if (point.b() > stationMaxValue) {
                    stationMaxValue = point.b();
                }
            }
        }

        // Draw a dashed line at the max price
        if (stationMaxValue > 0 && (station1EntriesCount > 0 || station2EntriesCount > 0)) {
            firstDay = new Date(vDays1.longValue());
            lastDay = new Date(vDays2.longValue());
            // The range is split into 40 steps and each dash covers the first half of a step. For
            // a 28-day month view, a step is 0.7 days and each dash is 0.35 days long.
            long RANGE = lastDay.getTime() - firstDay.getTime();
            double rangeInterval = 40;
            double stepSize = RANGE / rangeInterval;
            d_2.a_2 style;
            int lineWidth = 3;
            int bgColor = Color.parseColor("#000000");
            for (int i = 0; i < rangeInterval; i++) {
                c_2[] linePoints1 = new c_2[]{
                        new c_2(vDays1 + (i * stepSize), stationMaxValue),
                        new c_2(vDays1 + ((0.5f + i) * stepSize), stationMaxValue)};
                style = new d_2.a_2(bgColor, lineWidth);
                // Each dash is its own series with a null name, so that the gaps between dashes
                // stay undrawn.
                graphView.a(new d_2(null, style, linePoints1));
            }
        }

        layout.addView(graphView);
        return slideView;
    }

    /**
     * Returns one label per calendar day from minDate to maxDate inclusive, each being that day's
     * epoch-millisecond value as text. For example, seven days apart gives 8 labels.
     */
    private String[] genHorizontalLabels(DateTime minDate, DateTime maxDate) {
        int numDays = Days.daysBetween(minDate, maxDate).getDays();

        String[] labels = new String[Math.abs(numDays) + 1];
        try {
            for (int i = 0; i < labels.length; i++) {
                long xkey = Long.valueOf(minDate.plusDays(i).getMillis());
                labels[i] = String.valueOf(xkey);
            }
        } catch (Exception e) {
            // On failure the error is only logged, and any labels not yet filled stay null in the
            // returned array.
            Logger.info("genHorizontalLabels", e.getMessage() + "\n" + e.getStackTrace());
        }
        return labels;
    }

    /**
     * Multiplies the longer series name's length by 23. For example, names of 8 and 5 characters
     * give 184. When chartDataSize is above 1, station2ChartData must not be null.
     */
    private int calculateBarWidth(int chartDataSize, Data.ChartData station1ChartData, Data.ChartData station2ChartData) {
        int barWidth;
        if (chartDataSize > 1) {
            if (station1ChartData.getName().length() >= station2ChartData.getName().length()) {
                barWidth = station1ChartData.getName().length() * 23;
            } else {
                barWidth = station2ChartData.getName().length() * 23;
            }
        } else {
            barWidth = station1ChartData.getName().length() * 23;
        }
        return barWidth;
    }

    // ---------- ANALYTICS ----------

    @Override
    public TrackingScreen getAnalyticsSender() {
        return TrackingScreen.STATISTICS;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Analytics are sent only when the page becomes visible while attached to an activity, so
        // pages the pager builds off-screen are not counted.
        if (isVisibleToUser && getActivity() != null) {
            Logger.debugSimpleName(this, "Analytics Log: AnalyticsDrawerFragment.setUserVisibleHint().sendAnalytics");
            sendAnalytics(b_2.ViewAppeared);
        }
    }
}
