package de.valvirel.mehr_tanken.activities.station;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.text.TextUtils;

import com.google.gson.Gson;

import de.ralvatia.mehr_tanken_paid.R;
import de.valvirel.mehr_tanken.activities.base.ContentActivity;
import de.valvirel.mehr_tanken.adapters.ServiceGridAdapter;
import de.valvirel.mehr_tanken.models.Service;
import de.valvirel.mehr_tanken.request_utils.ConfigCache;
import de.valvirel.mehr_tanken.utils.tracking.TrackingScreen;
import de.valvirel.mehr_tanken_common.options.Constants;
import de.valvirel.mehr_tanken_common.options.ServiceType;
import de.valvirel.mehr_tanken_common.storage.BundleUtils;
import de.valvirel.mehr_tanken_common.storage.CollectionUtils;
import de.valvirel.mehr_tanken_common.models.Station;
import de.valvirel.mehr_tanken_common.views.ExpandableHeightGridView;

import java.util.ArrayList;
import java.util.List;

public class StationServicesActivity extends ContentActivity {

    /*
     * ########################   Class members   ########################
     */

    private String tag = StationServicesActivity.class.getSimpleName();
    private Station station;
    /**
     * Starts empty so the string switch in applyMode has a non-null value when the intent has no
     * mode key.
     */
    private String mode = "";


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.services_activity);

        // Must run before applyMode, which reads both the mode and the station set here.
        onSyncComplete();
        applyMode();
    }

    /**
     * Extracts the station and the display mode from the starting intent extras
     */
    private void onSyncComplete() {

        // get extras
        Bundle extras = getIntent().getExtras();

        String jsonStation = extras.getString("station");

        // A missing or empty station extra leaves the station null.
        if (!TextUtils.isEmpty(jsonStation)) {

            Station station = new Gson().fromJson(jsonStation, Station.class);

            this.station = station;
        }

        if (BundleUtils.hasKey(extras, Constants.TAG)) {
            this.mode = extras.getString(Constants.TAG);
        }
    }

    /**
     * Shows the services or the means of payment, depending on the mode
     */
    private void applyMode() {

        String modeSwitch = mode;

        // Unknown modes, including the empty default, leave the title unchanged and the grid
        // without an adapter.
        switch (modeSwitch) {

            case "services":
                showServices();
                break;

            case "meansOfPayment":
                showPayment();
                break;
        }
    }

    /**
     * Display services view
     */
    private void showServices() {
        setActionBarTitle(getString(R.string.services));
        loadServices(ServiceType.Misc);
    }

    /**
     * Display means of payment view
     */
    private void showPayment() {
        setActionBarTitle(getString(R.string.payment));
        loadServices(ServiceType.Payment);
    }


    /***
     * Sets the title of the action bar
     *
     * @param title Title string
     */
    private void setActionBarTitle(String title) {

        ActionBar ab = getSupportActionBar();
        if (ab != null) {
            ab.setTitle(title);
        }
    }

    /**
     * Shows the services of the given type that the station offers in the grid
     *
     * @param serviceType Type of service
     */
    private void loadServices(ServiceType serviceType) {

        // Without a station or a service list on it, the grid gets no adapter and shows nothing.
        if (station != null && station.getServices() != null) {

            List<Service> serviceTypes = ConfigCache.getServicesByType(this, serviceType);

            List<Service> newServices = new ArrayList<>();

            // Keeps the order of the cached service list, taking only entries whose id the station
            // lists; duplicates in the station list add nothing extra.
            for (Service s : serviceTypes) {

                if (CollectionUtils.containsItem(station.getServices(), s.id)) {
                    newServices.add(s);
                }
            }

            ExpandableHeightGridView gridView = (ExpandableHeightGridView) findViewById(R.id.gridViewServices);

            if (gridView != null) {

                ServiceGridAdapter adapter = new ServiceGridAdapter(this, newServices);

                gridView.setAdapter(adapter);
                gridView.expand();
            }
        }
    }


    @Override
    public TrackingScreen getHolder() {
        return TrackingScreen.DETAIL;
    }


}
