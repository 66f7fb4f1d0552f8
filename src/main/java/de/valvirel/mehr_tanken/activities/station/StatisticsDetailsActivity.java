/*
 * Shows a station header and price statistics, with one fuel-type button each for E5, E10 and
 * diesel. The statistics come from the static Statistics.mStatistics, which StatisticsGraphTask in
 * this package fills on a background thread. When they are null or empty, only the header is
 * shown. Otherwise onSyncComplete hides the buttons for fuel types missing from the data and
 * clicks the preferred one. The pager is created only after that click. Each later button click
 * goes through selectFuelType. That method underlines the chosen button, stores the type in the
 * static selectedFuelType, and reattaches the pager adapter.
 */
package de.valvirel.mehr_tanken.activities.station;

import android.graphics.Paint;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.google.gson.Gson;

import de.ralvatia.mehr_tanken_paid.R;
import de.valvirel.mehr_tanken.activities.base.BaseActivity;
import de.valvirel.mehr_tanken.adapters.StatisticsPagerAdapter;
import de.valvirel.mehr_tanken.models.Statistics;
import de.valvirel.mehr_tanken.utils.DefaultIds;
import de.valvirel.mehr_tanken.utils.tracking.AnalyticsTracker;
import de.valvirel.mehr_tanken.utils.tracking.TrackingScreen;
import de.valvirel.mehr_tanken_common.models.Station;

public class StatisticsDetailsActivity extends BaseActivity {
    private int currentPage = 0;
    private PagerAdapter pagerAdapter;
    private ViewPager pager;
    private Statistics[] statistics;
    /**
     * Static, so it outlives this activity and is shared with any other instance. The first
     * selection after reopening is compared against the type chosen last time.
     */
    public static Statistics.FuelType selectedFuelType;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.statistics_details_view);

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            showStationInfo(extras);
        }

        // After this early return, the pager, adapter and button listeners all stay unset. The
        // screen keeps only the station header.
        statistics = Statistics.mStatistics;

        if(statistics == null || statistics.length == 0){
            return;
        }

        // This runs before the pager exists, so its performClick reaches selectFuelType while
        // pagerAdapter is null. The null check there skips the pager refresh; only the underline
        // and selectedFuelType are set.
        onSyncComplete();

        // Instantiate a ViewPager and a PagerAdapter.
        pager = (ViewPager) findViewById(R.id.stats_pager);
        pagerAdapter = new StatisticsPagerAdapter(getSupportFragmentManager(), statistics);
        pager.setAdapter(pagerAdapter);

        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }

            @Override
            public void onPageSelected(int i) {
                // Stores the page index so that selectFuelType can return to it after reattaching
                // the adapter.
                currentPage = i;
                reportScreenView();
            }
        });
    }

    private void showStationInfo(Bundle extras) {
        String stationJson = extras.getString("station");
        // Requires a "station" JSON string in the extras. Without one, station is null and the
        // setText calls below fail.
        Station station = new Gson().fromJson(stationJson, Station.class);

        setTextById(R.id.textViewStationName, station.getName());
        setTextById(R.id.textViewStationName, station.getName());
        setTextById(R.id.textViewAddress, station.getAddress());
        setTextById(R.id.textViewCity, station.getZipCity());
        setTextById(R.id.textViewOpenText, station.getOpenText());

        TextView txtDistance = findTextViewById(R.id.textViewDistance);
        // A distance of exactly 0 hides the view rather than showing a zero distance.
        if (station.getDistance() == 0) {
            setVisibilityIfPresent(txtDistance, View.GONE);
        } else {
            setTextIfPresent(txtDistance, station.getDistanceText());
        }
    }


    private void onSyncComplete() {
        //check which fuel types have statistics
        boolean firstFuelTypeAvailable = false;
        boolean secondFuelTypeAvailable = false;
        boolean thirdFuelTypeAvailable = false;

        // Scans every data entry of every statistics object. Entries with a null fuel type, or any
        // type other than these three, leave all three flags unchanged.
        for (int i = 0; i < statistics.length; i++) {
            int length = statistics[i].getData().size();
            for (int j = 0; j < length; j++) {
                if (statistics[i].getData().get(j).getFuelType() != null) {
                    switch (statistics[i].getData().get(j).getFuelType()) {
                        case E5:
                            firstFuelTypeAvailable = true;
                            break;
                        case E10:
                            secondFuelTypeAvailable = true;
                            break;
                        case DIESEL:
                            thirdFuelTypeAvailable = true;
                            break;
                    }
                }
            }
        }

        // Each button for a fuel type with no data is hidden together with a divider.
        final Button firstFuelTypeButton = (Button) findViewById(R.id.graph_fuel_e5_button);
        if (!firstFuelTypeAvailable) {
            firstFuelTypeButton.setVisibility(View.GONE);
            findViewById(R.id.button_divider_left).setVisibility(View.GONE);
        }

        final Button secondFuelTypeButton = (Button) findViewById(R.id.graph_fuel_e10_button);
        if (!secondFuelTypeAvailable) {
            secondFuelTypeButton.setVisibility(View.GONE);
            findViewById(R.id.button_divider_left).setVisibility(View.GONE);
        }

        final Button thirdFuelTypeButton = (Button) findViewById(R.id.graph_fuel_diesel_button);
        if (!thirdFuelTypeAvailable) {
            thirdFuelTypeButton.setVisibility(View.GONE);
            findViewById(R.id.button_divider_right).setVisibility(View.GONE);
        }

        // Each lambda passes its own button first, so selectFuelType underlines that one and
        // clears the other two.
        firstFuelTypeButton.setOnClickListener(v -> onE5Clicked(firstFuelTypeButton, secondFuelTypeButton, thirdFuelTypeButton, v));
        secondFuelTypeButton.setOnClickListener( v -> onE10Clicked(secondFuelTypeButton, firstFuelTypeButton, thirdFuelTypeButton, v));
        thirdFuelTypeButton.setOnClickListener( v -> onDieselClicked(thirdFuelTypeButton, secondFuelTypeButton, firstFuelTypeButton, v));

        // A default id of 2 selects E5 and 4 selects DIESEL. Any other id, such as 3, keeps E10.
        int defaultFuelType = DefaultIds.getDefaultFuelTypeId(getBaseContext());

        Statistics.FuelType type = Statistics.FuelType.E10;

        if (defaultFuelType == 2) {
            type = Statistics.FuelType.E5;
        } else if (defaultFuelType == 4) {
            type = Statistics.FuelType.DIESEL;
        }

        boolean stateSet = false;

        //set stats to current default fuel type and highlight text
        switch(type)
        {
            case E5: {
                if(firstFuelTypeAvailable)
                {
                    firstFuelTypeButton.performClick();
                    stateSet = true;
                }
            }
                break;
            case E10: {
                if(secondFuelTypeAvailable) {
                    secondFuelTypeButton.performClick();
                    stateSet = true;
                }
            }
                break;
            case DIESEL:
                if(thirdFuelTypeAvailable) {
                    thirdFuelTypeButton.performClick();
                    stateSet = true;
                }
                break;
        }

        //if current default fueltype not available, open first option
        if(!stateSet) {
            if(secondFuelTypeAvailable) {
                secondFuelTypeButton.performClick();
            } else if (firstFuelTypeAvailable) {
                firstFuelTypeButton.performClick();
            } else if(thirdFuelTypeAvailable) {
                thirdFuelTypeButton.performClick();
            }

        }

    }

    private void onE5Clicked(Button button1, Button button2, Button button3, View view) {
        selectFuelType(Statistics.FuelType.E5, button1, button2, button3);
    }


    private void onE10Clicked(Button button1, Button button2, Button button3, View view) {
        selectFuelType(Statistics.FuelType.E10, button1, button2, button3);
    }

    private void onDieselClicked(Button button1, Button button2, Button button3, View view) {
        selectFuelType(Statistics.FuelType.DIESEL, button1, button2, button3);
    }


    /**
     * ANDing with the complement removes only the underline bit. For example, flags of
     * UNDERLINE|ANTI_ALIAS become ANTI_ALIAS.
     */
    private static void resetPaintFlags(Button button)
    {
        // Clears only the underline flag.
        button.setPaintFlags(button.getPaintFlags() & ~Paint.UNDERLINE_TEXT_FLAG);
    }

    /**
     * Clears the underline on the other buttons, underlines the selected one, and records the
     * type. If the pager is already built, it is refreshed at the current page.
     */
    private void selectFuelType(Statistics.FuelType type, Button selectedButton, Button... otherButtons)
    {
        com.annimon.stream.Stream.of(otherButtons).forEach(StatisticsDetailsActivity::resetPaintFlags);

        selectedButton.setPaintFlags(selectedButton.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);

        // showAd runs only when the type changes. Clicking the already selected button again does
        // not call it.
        if(selectedFuelType != type){
            showAd(de.a.a.b_2.ViewAppeared);
        }
        selectedFuelType = type;

        if (pagerAdapter != null) {
            // Setting the adapter again puts the pager back on its first page, so currentPage is
            // restored right after.
            pager.setAdapter(pagerAdapter);
            pager.setCurrentItem(currentPage);
            reportScreenView();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Home acts as back. The method returns true for every item, so all menu selections count
        // as handled here.
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
        }

        return true;
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The analytics session covers the time between onStart and onStop.
        AnalyticsTracker.getInstance().startSession();
    }

    @Override
    protected void onStop() {
        // The session is stopped before super.onStop runs.
        AnalyticsTracker.getInstance().stopSession();
        super.onStop();
    }

    @Override
    public TrackingScreen getHolder() {
        return TrackingScreen.STATISTICS;
    }
}
