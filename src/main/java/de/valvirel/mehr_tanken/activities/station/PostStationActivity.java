/*
 * Collects a new fuel or electric station from a form, checks for nearby duplicates and posts it
 * through ApiClient. Submitting runs readFormFields and validateInput, then searches within range
 * 5 of the GPS fix or zip code for stations of the same brand and power source. The search result
 * opens NearbyStationsActivity, whose answer either opens an existing station or triggers
 * postStation. Both API calls report to onSuccess and onError, which dismiss the shared progress
 * dialog and route by response type or status code. The station being built is created lazily by
 * onSyncComplete and shared by all form handlers.
 */
package de.valvirel.mehr_tanken.activities.station;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;

import de.ralvatia.mehr_tanken_paid.R;
import de.valvirel.mehr_tanken.activities.base.ContentActivity;
import de.valvirel.mehr_tanken.models.api_models.GetStationsParams;
import de.valvirel.mehr_tanken.models.api_models.PostStationResponse;
import de.valvirel.mehr_tanken.request_utils.ApiClient;
import de.valvirel.mehr_tanken.request_utils.ConfigCache;
import de.valvirel.mehr_tanken.request_utils.ResponseListener;
import de.valvirel.mehr_tanken.utils.Logger;
import de.valvirel.mehr_tanken.utils.location.LocationHelper;
import de.valvirel.mehr_tanken.utils.permission.PermissionHelper;
import de.valvirel.mehr_tanken.utils.tracking.TrackingScreen;
import de.valvirel.mehr_tanken.views.ChargePointsEditor;
import de.valvirel.mehr_tanken.views.ChoiceSpinnerView;
import de.valvirel.mehr_tanken_common.models.IdNamePair;
import de.valvirel.mehr_tanken_common.models.Station;
import de.valvirel.mehr_tanken_common.models.api.ApiResponse;
import de.valvirel.mehr_tanken_common.models.api.GetStationsResponse;
import de.valvirel.mehr_tanken_common.models.e_station.ChargePoint;
import de.valvirel.mehr_tanken_common.options.LocationSource;
import de.valvirel.mehr_tanken_common.options.StationType;
import de.valvirel.mehr_tanken_common.storage.BundleUtils;
import de.valvirel.mehr_tanken_common.storage.TextViewHelper;
import de.valvirel.mehr_tanken_common.storage.ThemeHelper;
import de.valvirel.mehr_tanken_common.storage.ViewHelper;
import de.valvirel.mehr_tanken_common.views.helpers.CursorStyler;
import de.valvirel.mehr_tanken_common.views.helpers.ViewHighlighter;

import java.util.ArrayList;
import java.util.List;

/**
 * This activity is for adding new station entries to the database. It sends the data to the webservice.
 * It will check if a similar station can be found nearby, to avoid adding duplicates.
 */
public class PostStationActivity extends ContentActivity implements ResponseListener<ApiResponse> {
    private static final String TAG = "PostStationActivity";
    /**
     * Created on first access by onSyncComplete(); form handlers, validation, the duplicate search
     * and the post call all work on this one instance.
     */
    private Station station;
    /**
     * brandNames and brandIds are parallel arrays filled by loadBrands: brandNames[i] labels the
     * id brandIds[i], and index 0 is the "please choose" entry with id -1.
     */
    private String[] brandNames;
    private String[] brandIds;
    /**
     * Chosen brand id as a string; it starts as brandIds[0] and is parsed with Integer.parseInt
     * when written into the station and into the search parameters.
     */
    private String brandId;
    private String initialBrandId = "-1"; //this will help us to see if any form values have been edited (clicking any brand will
    //change the brand id, so we can detect changes), it thus indicates whether the user has made any unsaved changes.
    private ProgressDialog pDia;
    private LocationHelper locationProvider;
    /**
     * Read only by selectInitialPowerSource; it stays null unless the theme supplies a type, and
     * null leads to fuel.
     */
    private StationType stationType = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_post_station);
        locationProvider = new LocationHelper(this);

        // loadBrands must run before initBrandSelector, which reads brandNames[0], and
        // selectInitialPowerSource comes last because it clicks a selector whose listener
        // setupViews installs.
        showInfoDialog();
        loadBrands();
        initBrandSelector();
        setupGpsToggle();
        setupViews();
        selectInitialPowerSource();
    }

    private void setupViews() {
        // Electric-only fields start hidden until a power source is selected.
        showElectricData(false);

        //setup power source chooser
        ViewHelper.setOnClick(findViewById(R.id.power_source_selector_electric), p-> onElectricSelected(p));
        ViewHelper.setOnClick(findViewById(R.id.power_source_selector_fuel), p-> onFuelSelected(p));

        setupNetworkSelector();
    }

    private void onElectricSelected(View p) {
        ViewHighlighter.setHighlighted(p, true);
        ViewHighlighter.setHighlighted(findViewById(R.id.power_source_selector_fuel), false);
        // The station model and field visibility are updated before the theme switches.
        selectPowerSource(StationType.Electric);
        ThemeHelper.applyTheme(this, StationType.Electric);
    }

    private void onFuelSelected(View p) {
        ViewHighlighter.setHighlighted(p, true);
        ViewHighlighter.setHighlighted(findViewById(R.id.power_source_selector_electric), false);
        selectPowerSource(StationType.Fuel);
        ThemeHelper.applyTheme(this, StationType.Fuel);
    }

    private void selectPowerSource(StationType powerSource) {
        boolean isElectric = StationType.Electric == powerSource;
        applyStationType(powerSource);

        showElectricData(isElectric);
        ViewHelper.setVisible(findViewById(R.id.brand_spinner_holder), !isElectric);
        ViewHelper.setVisible(findViewById(R.id.station_name_input), isElectric);
        CursorStyler.setHint((EditText)findViewById(R.id.station_name_input), getString(R.string.specify_name));

        //for fuel, use -1 - brand id not set yet. for electric use 999 (= unknown brand id)
        onSyncComplete().setBrandId(isElectric ? 999 : -1);
        // Only the electric case overwrites brandId with "999"; switching back to fuel leaves
        // brandId as it was while the model's brand id is -1 until readFormFields writes brandId
        // into it. With brandId at "999", hasUnsavedChanges sees a change from initialBrandId.
        if(isElectric) {
            brandId = Integer.toString(999);
        }
    }

    private void setupNetworkSelector() {
        // Anonymous ChoiceSpinnerView bound inside the electric data wrapper; option labels and
        // the chosen value both come from the cached network list returned by showDialog().
        new ChoiceSpinnerView(this, findViewById(R.id.electric_station_data_wrapper)) {
            private List<IdNamePair> networks;

            @Override
            protected int getViewId() {
                return R.id.network_holder;
            }

            @Override
            protected int getTitleResId() {
                return R.string.network;
            }

            @Override
            protected String[] getOptions() {
                // Names map one to one from the list, so the index passed to onValueSelected
                // addresses the same IdNamePair.
                String[] names = new String[showDialog().size()];
                for (int i = 0; i < showDialog().size(); i++) {
                    names[i] = showDialog().get(i).getUiName();
                }
                return names;
            }

            @Override
            protected void onValueSelected(Integer choice) {
                // Both the id and the display name of the chosen network are stored on the
                // station's electric data.
                onSyncComplete().getGoingElectricData().setNetworkId(showDialog().get(choice).getId());
                onSyncComplete().getGoingElectricData().setNetwork(showDialog().get(choice).getUiName());
            }

            private List<IdNamePair> showDialog() {
                // The network list is loaded from ConfigCache once per selector and reused
                // afterwards.
                if(networks == null) {
                    networks = ConfigCache.getNetworks(getAppContext());
                    // An entry with id 0 at the head of the list gets the localized "no network"
                    // label.
                    if(networks.get(0).getId()==0) {
                        networks.get(0).setUiName(PostStationActivity.this.getString(R.string.no_network));
                    }
                }

                return networks;
            }

            @Override
            public void bind() {
                // The first network entry is preselected before the base class binds the view.
                setSelectedIndex(0);
                super.bind();
            }
        }.bind();
    }

    private void showElectricData(boolean isElectric) {
        ViewHelper.setVisible(findViewById(R.id.electric_station_data_wrapper), isElectric);
    }

    private void applyStationType(StationType powerSource) {
        onSyncComplete().setStationType(powerSource);
    }

    @Override
    public void onResume() {
        // Location updates run between onResume and onStop; readFormFields and searchStations read
        // locationProvider.getLocation() within that span.
        locationProvider.connect();
        super.onResume();
    }

    @Override
    protected void onStop() {
        locationProvider.disconnect();
        super.onStop();
    }
    @Override
    public TrackingScreen getHolder() {
        return TrackingScreen.NEW_STATION;
    }

    /**
     * This dialog is displayed on activity start. It shows an info message about reporting stations.
     */
    private void showInfoDialog() {
        new AlertDialog.Builder(this)
        .setTitle(getResources().getString(R.string.clue))
        .setMessage(getResources().getString(R.string.report_station_info))
        .setCancelable(true)
        .setNegativeButton(getResources().getString(R.string.ok), null)
        .show();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        switch(menuItem.getItemId()) {
            case R.id.action_accept:
                // Accept starts the read, validate and search sequence; the actual post happens
                // only after the duplicate check returns.
                submit();
                break;
            case R.id.action_cancel:
                onBackPressed();
                break;
            case android.R.id.home:
                onBackPressed();
                break;
        }
        return true;
    }

    private void submit() {
        // Any exception while reading or validating is only logged, and the form stays open
        // without a message.
        try {
            readFormFields();
            //validate input, make sure all expected fields are not empty.
            //for address, use either address, city, zip or gps coords.
            if(validateInput()) {
                searchStations();
            }
        } catch(Exception ex) {
            Logger.error(TAG, ex);
        }
    }

    @Override
    public void onBackPressed() {
        hideKeyboard();
        //if for example brand id has been changed and any other form field has values,
        //ask if user really wants to discard input.
        if(hasUnsavedChanges()) {
            confirmDiscard();
        } else {
            super.onBackPressed();
        }
    }

    private boolean hasUnsavedChanges() {
        // Only brand, address, zip and city count as edits; the name and operator fields are not
        // checked.
        return !brandId.equals(initialBrandId) ||
                TextViewHelper.anyNonEmpty(this, R.id.station_address_input, R.id.station_zip_input, R.id.station_city_input);
    }

    private void confirmDiscard() {
        new AlertDialog.Builder(this)
        .setTitle(R.string.discard_input)
        .setPositiveButton(android.R.string.yes, (d,i)-> onDiscardConfirmed(d,i))
        .setNegativeButton(android.R.string.no, null).show();
    }

    private void onDiscardConfirmed(DialogInterface d, int i) {
        // Calls the superclass directly so this class's onBackPressed, which would ask again, is
        // skipped.
        PostStationActivity.super.onBackPressed();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.actionbar_edit_station, menu);
        return super.onCreateOptionsMenu(menu);
    }

    private void loadBrands() {
        // Without cached brands, only the "please choose" item is offered.
        List<IdNamePair> brands = ConfigCache.getBrands(this);
        if(brands==null) {
            brands = new ArrayList<>();
        }

        //make sure we have our "please choose" item
        IdNamePair please_choose = new IdNamePair();
        please_choose.setUiName(getResources().getString(R.string.please_choose));
        please_choose.setId(-1);
        // The first cached brand is replaced by the local entry, e.g. cached [A, B, C] becomes
        // [please choose, B, C].
        if(!brands.isEmpty()) {
            brands.remove(0);
        }
        brands.add(0, please_choose);

        //create array of brand names for choice dialog
        brandNames = new String[brands.size()];
        brandIds = new String[brands.size()];
        int i = 0;
        for(IdNamePair p : brands) {
            brandNames[i] = p.getUiName();
            brandIds[i] = p.getIdAsString();
            i++;
        }

        // The initial selection is the "please choose" id -1, the same value as initialBrandId.
        brandId = brandIds[0];
    }

    /**
     * The user has to choose a brand and give address, zip code and city, or use GPS.
     * Electric stations also need charge points with a power value.
     */
    private boolean validateInput() {
        // Every check runs even after one fails, each failure opens its own dialog so several can
        // stack, and the method returns false if any failed.
        StationType stationType = onSyncComplete().getStationType();
        boolean success = true;

        // A name is required when the last brand in the list is selected and the name field is
        // empty; the message depends on whether the station is electric.
        if(brandId.equals(brandIds[brandIds.length-1]) && TextUtils.isEmpty(onSyncComplete().getName())) {
            showError((stationType==StationType.Electric) ?
                    getResources().getString(R.string.report_station_error_missing_input_stationname) :
                    getResources().getString(R.string.report_station_error_missing_input_name));
            success = false;
        }
        // Index 0 holds id -1, meaning no brand was chosen yet.
        if(brandId.equals(brandIds[0])) {
            showError(getResources().getString(R.string.report_station_error_missing_selection));
            success = false;
        }
        // With GPS, coordinates must already be on the station from readFormFields; otherwise
        // address, zip and city are checked in that order and only the first missing one is
        // reported.
        if(isUseGps()) {
            if(!onSyncComplete().hasCoordinates()) {
                // Without permission the request is repeated only when a rationale may still be
                // shown; otherwise the same no-GPS error as a missing fix is shown.
                if(PermissionHelper.isLocationPermissionMissing(this)) {

                    if(PermissionHelper.shouldShowRationale(this)) {
                        //the user can grant the permission, so try to ask
                        PermissionHelper.showLocationAddressDialog(this);
                    } else {
                        //the user wont grant our request, dont spam them
                        showError(getResources().getString(R.string.report_station_error_no_gps));
                    }
                } else {
                    showError(getResources().getString(R.string.report_station_error_no_gps));

                }
                success = false;
            }
        } else {
            if (TextUtils.isEmpty(onSyncComplete().getAddress())) {
                showError(getResources().getString(R.string.report_station_error_missing_input_address));
                success = false;
            } else if (TextUtils.isEmpty(onSyncComplete().getZipCode())) {
                showError(getResources().getString(R.string.report_station_error_missing_input_zip));
                success = false;
            } else if (TextUtils.isEmpty(onSyncComplete().getCity())) {
                showError(getResources().getString(R.string.report_station_error_missing_input_city));
                success = false;
            }
        }
        // Electric stations need at least one charge point, and the first one with power below 1
        // fails the check; fuel stations skip both checks.
        if(stationType==StationType.Electric && onSyncComplete().getChargePoints().size()<1) {
            showError(getResources().getString(R.string.report_station_error_missing_input_chargepoint));
            success = false;
        }
        if(stationType==StationType.Electric && onSyncComplete().getChargePoints().size()>0) {
            for (ChargePoint cp : onSyncComplete().getChargePoints().subList(0, onSyncComplete().getChargePoints().size())) {
                if(cp.getPower() < 1) {
                    showError(getResources().getString(R.string.report_station_error_missing_input_power));
                    success = false;
                    break;
                }
            }
        }

        return success;
    }

    private void searchStations() {
        //use this call to get station names which are possible duplicates
        GetStationsParams params = new GetStationsParams(this);
        // Range 5 around the user or the zip code, limited to the chosen brand and the station's
        // power source, returns the likely duplicates.
        params.profile.getSearchParams().range = 5;
        params.profile.getFuelParams().getBrands().add(Integer.parseInt(brandId)); //show gas stations with same brand
        params.profile.setPowerSource(station.getStationType());

        // GPS mode sends the current fix; manual mode searches by zip code text only, not by
        // address or city.
        if(isUseGps()) {
            params.profile.searchMode = LocationSource.Gps;
            params.setUserLatLon(locationProvider.getLocation());
        } else {
            params.profile.searchMode = LocationSource.Location;
            params.profile.getSearchParams().setText(onSyncComplete().getZipCode());
        }

        // The response arrives in onSuccess as a GetStationsResponse, or in onError.
        new ApiClient(this, this).searchStations(params);
        showProgress();
    }


    private void postStation() {
        // Sends the station assembled by readFormFields; success comes back to onSuccess as a
        // PostStationResponse.
        new ApiClient(this, this).postStation(onSyncComplete());
        showProgress();
    }

    private void readFormFields() {
        // If a view lookup throws, values read before it are kept, the rest stay null, the message
        // is logged and the model is still updated with them.
        String name = null, address = null, zipCode = null, city = null, operator = null;
        try {
            name = ((EditText) findViewById(R.id.station_name_input)).getText().toString();
            address = ((EditText) findViewById(R.id.station_address_input)).getText().toString();
            zipCode = ((EditText) findViewById(R.id.station_zip_input)).getText().toString();
            city = ((EditText) findViewById(R.id.station_city_input)).getText().toString();
            operator = ((EditText) findViewById(R.id.station_operator_input)).getText().toString();
        } catch(Exception ex) {
            Logger.info(TAG, ex.getMessage());
        }
        // The model takes the dialog's brand, or 999 after the electric source was chosen.
        onSyncComplete().setBrandId(Integer.parseInt(brandId));
        onSyncComplete().setName(name);
        onSyncComplete().setAddress(address);
        onSyncComplete().setZipCode(zipCode);
        onSyncComplete().setCity(city);

        onSyncComplete().getGoingElectricData().setCarrier(operator);

        // Coordinates are set only with GPS checked and permission granted; without permission a
        // rationale is shown and validateInput then fails on the missing coordinates.
        if(isUseGps()) {
            if(PermissionHelper.isLocationPermissionMissing(this)) {
                PermissionHelper.showLocationAddressRationale(this);
            } else {
                onSyncComplete().setLatLon(locationProvider.getLocation());
            }
        }
    }

    private boolean isUseGps() {
        return ((CheckBox)findViewById(R.id.checkbox_use_gps)).isChecked();
    }

    private void showProgress() {
        // Each call makes a new non-cancelable dialog, so the form is blocked until a callback
        // dismisses it.
        pDia = new ProgressDialog(this);
        pDia.setMessage(getResources().getString(R.string.common_results_notice_loading));
        pDia.setIndeterminate(true);
        pDia.setCancelable(false);
        pDia.show();
    }

    private void showError(String msg) {
        new AlertDialog.Builder(this)
        .setTitle(getResources().getString(R.string.clue))
        .setMessage(msg)
        .setCancelable(true)
        .setNegativeButton(getResources().getString(R.string.ok), null)
        .show();
    }

    private void setupGpsToggle() {
        final LinearLayout manualInputHolder = (LinearLayout)findViewById(R.id.manual_input_holder);
        final CheckBox checkbox = (CheckBox)findViewById(R.id.checkbox_use_gps);

        // Checking the box hides the manual address block and unchecking shows it again.
        checkbox.setOnClickListener(p-> updateManualInputVisibility(checkbox, manualInputHolder, p));
        //since the label text is clickable too and not just the checkbox:
        ((TextView)findViewById(R.id.use_gps_text)).setOnClickListener(v-> triggerCheckbox(checkbox, v));
    }

    private static void updateManualInputVisibility(CheckBox checkbox, LinearLayout manualInputHolder, View v) {
        if(checkbox.isChecked()) {
            manualInputHolder.setVisibility(View.GONE);
        } else {
            manualInputHolder.setVisibility(View.VISIBLE);
        }
    }

    private static void triggerCheckbox(CheckBox checkbox, View v) {
        // performClick toggles the box and runs its click listener, so tapping the label behaves
        // like tapping the box.
        checkbox.performClick();
    }

    private void showBrandDialog() {
        new AlertDialog.Builder(this)
            .setTitle(R.string.search_brand_title)
            .setItems(brandNames, (d,w)-> onBrandSelected(d,w))
            .setCancelable(true)
            .setNegativeButton(getResources().getString(R.string.cancel), null)
            .show();
    }

    private void onBrandSelected(DialogInterface d, int index) {
        ((TextView)findViewById(R.id.selected_brand)).setText(brandNames[index]);
        EditText stationNameInput = ((EditText)findViewById(R.id.station_name_input));
        // The dialog's items are brandNames, so brandIds[index] is the id matching the tapped
        // label.
        brandId = brandIds[index];
        //show additional input box for station name if 999: unknown is selected
        if(Integer.parseInt(brandId)==999) {
            stationNameInput.setVisibility(View.VISIBLE);
        } else {
            stationNameInput.setVisibility(View.GONE);
        }
    }

    private void initBrandSelector() {
        ((TextView) findViewById(R.id.selected_brand)).setText(brandNames[0]);
        ((RelativeLayout)findViewById(R.id.brand_spinner_holder)).setOnClickListener(v->onBrandSpinnerClick(v));
    }

    private void onBrandSpinnerClick(View v) {
        showBrandDialog();
    }


    //SERVICE CALLBACK METHODS
    @Override
    public void onSuccess(ApiResponse data) {
        // The dialog is closed before the early return, so a null or failed response does not
        // leave the form blocked.
        if(pDia!=null) {
            pDia.dismiss();
        }
        // Null or not-ok responses are dropped without a message.
        if(data==null || !data.ok()) {
            return;
        }

        if(data instanceof GetStationsResponse) { //the user has entered station data (presumably), so check for duplicate station names
            openNearbyStations(((GetStationsResponse) data).getStations());
        } else if(data instanceof PostStationResponse) { //this is called either because the server found no duplicates,
            PostStationResponse response = (PostStationResponse)data;
            //or because the user has chosen not to check for potential duplicates anymore.
            openStationDetail(new Gson().toJson(response.getStation()));
        }
    }

    @Override
    public void onError(Exception ex, int statusCode) {
        if(pDia!=null) {
            pDia.dismiss();
        }
        // The duplicate screen still opens, holding only the new-station entry, so the user can
        // confirm posting.
        if(statusCode==422) { //possible duplicate warning, but no duplicates at hand
            openNearbyStations(new ArrayList<>());
        } else { //generic plain error
            showStationError();
            // Other failures show a generic error and keep the form open for another attempt.
            Logger.error(TAG, ex);
        }
    }

    private void showStationError() {
        new AlertDialog.Builder(this)
        .setTitle(getResources().getString(R.string.clue))
        .setMessage(getResources().getString(R.string.report_station_error))
        .setCancelable(true)
        .setNegativeButton(getResources().getString(R.string.ok), null)
        .show();
    }

    /**
     * Opens the gas station list to choose a station, or to proceed. This should be called
     * after the Gas Station Service has been called to check if a station with similar info
     * has already been added.
     */
    private void openNearbyStations(List<Station> stations) {
        Intent nearbyStationsIntent = new Intent(this, NearbyStationsActivity.class);
        nearbyStationsIntent.putExtra("stations", new Gson().toJson(stations));
        // Request code 27 is the one onActivityResult matches.
        startActivityForResult(nearbyStationsIntent, 27);
    }

    /**
     * Gets called after user finished the "station search" screen, who has either picked an
     * existing station, or has chosen to add a new station (without duplicate)
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Only an OK result is handled; leaving the duplicate screen without a choice keeps this
        // form open.
        if(requestCode==27 && resultCode==-1) {
            Bundle extras = intent.getExtras();
            // A "station" extra means an existing station was picked, which is shown; without it
            // the user confirmed a new station, so it is posted now.
            if(BundleUtils.hasKey(extras, "station")) {
                openStationDetail(extras.getString("station"));
            } else {
                postStation();
            }
        }
    }

    private void openStationDetail(final String stationJson) {
        // The detail screen follows the locally built station's type, also when showing a station
        // returned by the server or picked from the list.
        Class activityClass = onSyncComplete().getStationType()== StationType.Fuel ? FuelStationActivity.class : ElectricStationActivity.class;
        Intent singleStationIntent = new Intent(this, activityClass);
        singleStationIntent.putExtra("station", stationJson);
        startActivity(singleStationIntent);
        finish(); //with the station now added, we dont want the user to come back!

    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            // Request code 1 is the location permission request; a grant reruns submit so the GPS
            // fix can be read.
            case 1: {
                // If request is cancelled, the result arrays are empty.
                PermissionHelper.locationRequested = false;
                if (PermissionHelper.anyGranted(grantResults)) { //all good
                    submit();
                } else {
                    PermissionHelper.showLocationAddressDialog(this);
                }
                break;
            }
        }
    }

    /**
     * Lazy getter for the station under construction; never returns null, creating an empty
     * Station on first use.
     */
    public Station onSyncComplete() {
        if(station==null) {
            station = new Station();
        }

        return station;
    }

    public void addChargePoint(View v) {
        // The editor's new charge point is also kept in the station's list, which validateInput
        // checks for count and power.
        onSyncComplete().getChargePoints().add(new ChargePointsEditor(this).addChargePoint());
    }

    public void removeChargePoint(ChargePoint cp) {
        onSyncComplete().getChargePoints().remove(cp);
    }

    private void selectInitialPowerSource() {
        Button fuelSelector = (Button)findViewById(R.id.power_source_selector_fuel);
        Button electricSelector = (Button)findViewById(R.id.power_source_selector_electric);
        // A theme type, if set, picks the starting power source, otherwise fuel; performClick runs
        // the selector's handler so highlight, model type, field visibility and theme are set as
        // for a user tap.
        if(ThemeHelper.getThemeType(this)!=null) {
            stationType = ThemeHelper.getThemeType(this);
        }

        if(stationType == StationType.Electric) {
            electricSelector.performClick();
        } else {
            fuelSelector.performClick();
        }
    }

}
