/*
 * Shows a recommendation for one station and fuel: texts from intent extras plus a line chart of
 * price values fetched through ApiClient. onCreate reads the extras, starts the request and binds
 * the texts. The activity is its own ResponseListener, so onSuccess either plots the values or
 * shows a no-data message, and onError shows that message. Pull-to-refresh sends the request
 * again, reports a screen view and shows an ad. Both callbacks stop the refresh indicator.
 */
package de.valvirel.mehr_tanken.activities.recommendation;

import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.widget.TextView;

import com.github.mikephil.charting.c.j;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.d.i;
import com.github.mikephil.charting.d.k;

import de.ralvatia.mehr_tanken_paid.R;
import de.valvirel.mehr_tanken.activities.base.BaseActivity;
import de.valvirel.mehr_tanken.models.api_models.GetRecommendationParams;
import de.valvirel.mehr_tanken.models.api_models.GetRecommendationResponse;
import de.valvirel.mehr_tanken.models.api_models.Value;
import de.valvirel.mehr_tanken.request_utils.ApiClient;
import de.valvirel.mehr_tanken.request_utils.ResponseListener;
import de.valvirel.mehr_tanken.utils.tracking.TrackingScreen;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class RecommendationActivity extends BaseActivity implements ResponseListener<GetRecommendationResponse> {

    /**
     * These are filled by readIntentExtras and sent with every request from loadRecommendation.
     */
    int fuelId;
    int locationId;
    String fuelName = "";
    String teaser;
    String header;
    String body;

    /**
     * Assigned in onStart through onSyncComplete, not in onCreate, and both response callbacks
     * call setRefreshing on it.
     */
    protected SwipeRefreshLayout swipeRefresh;

    TextView teaserView;
    TextView headerView;
    TextView bodyView;
    TextView trendView;
    LineChart chart;

    /**
     * These pad the y-axis around the data: lows of 1.40 and highs of 1.60 give bounds of 1.35 and
     * 1.65. The granularity value is handed to the left axis in plotValues.
     */
    float yMinOffset = 0.05f;
    float yMaxOffset = 0.05f;
    float granularity = 0.03f;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recommendation);

        teaserView = (TextView) findViewById(R.id.teaser_recommendation);
        headerView = (TextView) findViewById(R.id.header_recommendation);
        bodyView = (TextView) findViewById(R.id.body_recommendation);
        trendView = (TextView) findViewById(R.id.last24_hours_trend);
        chart = (LineChart) findViewById(R.id.chart);

        setupChartPaint();

        // The loading text stays on the empty chart until onSuccess or onError replaces it.
        showChartMessage(R.string.loading_recommendation_data);
        // The extras must be read before loadRecommendation, because the request takes locationId
        // and fuelId from them.
        readIntentExtras();
        loadRecommendation();
        bindTexts();
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Runs on every start, finding the refresh layout again and reattaching its listener.
        onSyncComplete();
    }

    protected void onSyncComplete() {
        swipeRefresh = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);
        swipeRefresh.setOnRefreshListener(() -> onRefresh());
    }

    private void onRefresh() {
        reloadData();
        reportScreenView();
        showAd(de.a.a.b_2.ViewRefreshed);
    }

    private void reloadData() {
        loadRecommendation();
    }

    private void showChartMessage(int resId) {
        chart.setNoDataText(getResources().getString(resId));
        chart.invalidate();
    }

    private void setupChartPaint() {
        Paint p = chart.a(7);
        p.setTextSize(35);
        p.setColor(getResources().getColor(R.color.colorPrimary));
    }

    public void loadRecommendation() {
        GetRecommendationParams params = new GetRecommendationParams();
        params.setLocationId(locationId);
        params.setFuelId(fuelId);

        // A new client is created for each request, with this activity as both its context and the
        // listener that receives the result.
        new ApiClient(this, this).fetchRecommendation(params);
    }

    private void readIntentExtras() {
        // getExtras() must not be null, and a missing int key reads as 0, while a missing string
        // reads as null.
        locationId = getIntent().getExtras().getInt("station_id");
        teaser = getIntent().getExtras().getString("teaser");
        header = getIntent().getExtras().getString("header");
        body = getIntent().getExtras().getString("body");
        fuelId = getIntent().getExtras().getInt("fuel_id");
        setFuelName(fuelId);
    }

    private void setFuelName(int fuelId) {
        // 1 maps to E10 and 2 to E5, and any other id, including 0 from a missing extra, maps to
        // diesel.
        switch (fuelId) {
            case 1:
                fuelName = getResources().getString(R.string.superE10);
                break;
            case 2:
                fuelName = getResources().getString(R.string.superE5);
                break;
            default:
                fuelName = getResources().getString(R.string.diesel);
                break;
        }
    }

    private void bindTexts() {
        // A null extra leaves the layout's own text in place.
        if (teaser != null) {
            teaserView.setText(teaser);
        }
        if (header != null) {
            headerView.setText(header);
        }
        if (body != null) {
            bodyView.setText(body);
        }
        trendView.setText(String.format(getString(R.string.last_24_hours_trend), fuelName));
    }

    @Override
    public TrackingScreen getHolder() {
        return TrackingScreen.RECOMMENDATION;
    }

    @Override
    public void onSuccess(GetRecommendationResponse data) {
        // A null response, a null chart or an empty value array all end in the same no-data
        // message.
        if (data != null && data.getChart() != null) {
            if (data.getChart() != null) {
                Value[] values = data.getChart().getValues();

                if (values != null && values.length > 0) {
                    plotValues(values);
                } else {
                    showChartMessage(R.string.no_recommendation_data);
                }
            }
        } else {
            showChartMessage(R.string.no_recommendation_data);
        }
        // The refresh indicator is stopped on every outcome.
        swipeRefresh.setRefreshing(false);
    }

    @Override
    public void onError(Exception e, int statusCode) {
        showChartMessage(R.string.no_recommendation_data);
        chart.invalidate();
        swipeRefresh.setRefreshing(false);
    }

    public void plotValues(Value[] data) {
        List<i> points = new ArrayList<i>();
        // One pass finds the lowest and the highest price and the time of the lowest. The strict
        // comparison keeps the earliest of equal lows: the values 1.50, 1.42, 1.42 and 1.58 give a
        // low of 1.42 at its first time and a high of 1.58. The start value of 999 is replaced by
        // any lower price, and highestValue starts at 0.
        float lastBestValue = 999.0f;
        float highestValue = 0;
        float minXValue = 0;

        for (Value d : data) {
            if (lastBestValue > d.getY()) {
                lastBestValue = d.getY();
                minXValue = d.getX().getTime();
            }

            if (highestValue < d.getY()) {
                highestValue = d.getY();
            }

            // The x value is the point's timestamp in milliseconds, the same value ChartMarkerView
            // turns back into a Date.
            i i = new i(d.getX().getTime(), d.getY());
            points.add(i);
            // The list is sorted again after every add, so it is ordered when the loop ends.
            Collections.sort(points, new com.github.mikephil.charting.j.a_2());

        }

        // With the example above, the bounds become 1.37 and 1.63, and they go to the left axis
        // below.
        float yMin = lastBestValue - yMinOffset;
        float yMax = highestValue + yMaxOffset;

        k dataSet = new k(points, "label");
        dataSet.E();
        dataSet.a(false);
        dataSet.b(false);
        dataSet.c(R.color.colorPrimary);
        dataSet.c(true);
        if (com.github.mikephil.charting.j.i.d() >= 18) {
            // fill drawable only supported on api level 18 and above
            Drawable drawable = android.support.v4.content.ContextCompat.getDrawable(this, R.drawable.fade_blue);
            dataSet.a(drawable);
        } else {
            dataSet.g(R.color.colorPrimary);
        }
        dataSet.d(false);
        dataSet.a(getResources().getColor(R.color.colorPrimary));
        dataSet.b(1.5f);

        chart.getAxisRight().a(true);
        chart.getAxisLeft().a(true);
        chart.getXAxis().a(false);
        chart.getLegend().d(false);

        com.github.mikephil.charting.c.i x = chart.getXAxis();
        x.c(false);
        x.b(false);

        j y = chart.getAxisLeft();

        y.a(new PriceValueFormatter());
        y.b(false);
        y.a(1.5f);
        y.a(getResources().getColor(R.color.chartgrey));
        y.d(yMax);
        y.c(yMin);
        y.b(granularity);

        j y2 = chart.getAxisRight();
        y2.c(false);
        y2.b(false);
        y2.a(false);


        chart.setPinchZoom(true);
        // The chart_marker_view layout must contain the three TextViews that ChartMarkerView looks
        // up.
        ChartMarkerView mv = new ChartMarkerView(this, R.layout.chart_marker_view);
        mv.setChartView(chart); // For bounds control
        chart.setMarker(mv); // Set the marker to the chart
        chart.setDoubleTapToZoomEnabled(false);
        com.github.mikephil.charting.d.j lineData = new com.github.mikephil.charting.d.j(dataSet);

        chart.setData(lineData);
        chart.setDescription(null);
        chart.setDrawBorders(false);
        // minXValue, the time of the lowest price, is passed here before the chart is redrawn.
        chart.a(minXValue, 0);
        chart.invalidate();
    }
}
