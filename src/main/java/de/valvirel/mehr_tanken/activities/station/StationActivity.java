/*
 * Base screen for one station's detail view. It builds a station from the launching intent's
 * extras, shows it at once, then asks the server for fresh details and redraws when the response
 * arrives. Location tracking connects after creation, on each pull-to-refresh and after certain
 * activity results, and the details are re-requested whether the connection succeeds or fails; the
 * current location is sent only while connected. The action buttons stay disabled until the first
 * successful response. Several click handlers pass the current station to other screens as JSON,
 * and the subclass type parameter decides which edit screen opens.
 */
package de.valvirel.mehr_tanken.activities.station;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.google.gson.Gson;

import de.ralvatia.mehr_tanken_paid.R;
import de.valvirel.mehr_tanken.activities.base.BaseStationActivity;
import de.valvirel.mehr_tanken.adapters.CampaignViewHelper;
import de.valvirel.mehr_tanken.models.Statistics;
import de.valvirel.mehr_tanken.models.api_models.GetStationDetailsParams;
import de.valvirel.mehr_tanken.models.api_models.GetStationResponse;
import de.valvirel.mehr_tanken.request_utils.ApiClient;
import de.valvirel.mehr_tanken.request_utils.ConfigCache;
import de.valvirel.mehr_tanken.request_utils.ResponseListener;
import de.valvirel.mehr_tanken.utils.Logger;
import de.valvirel.mehr_tanken.utils.ads.AdKeywords;
import de.valvirel.mehr_tanken.utils.location.LocationHelper;
import de.valvirel.mehr_tanken.utils.permission.PermissionHelper;
import de.valvirel.mehr_tanken.utils.tracking.TrackingScreen;
import de.valvirel.mehr_tanken_common.options.Constants;
import de.valvirel.mehr_tanken_common.storage.BundleUtils;
import de.valvirel.mehr_tanken_common.storage.CollectionUtils;
import de.valvirel.mehr_tanken_common.storage.LocationUtils;
import de.valvirel.mehr_tanken_common.storage.ThemeHelper;
import de.valvirel.mehr_tanken_common.models.Station;
import de.valvirel.mehr_tanken_common.models.StationFuel;

import java.util.Collections;

public abstract class StationActivity<T extends StationActivity> extends BaseStationActivity implements ResponseListener<GetStationResponse> {
    /**
     * Starts as an empty Station so the first header draw and the click handlers have an object
     * even when the intent carries none; each successful response replaces it.
     */
    protected Station station = new Station();

    /**
     * Assigned in onStart, not onCreate, so it is null before then; onError checks for null,
     * updateStation does not.
     */
    protected SwipeRefreshLayout refreshLayout;
    protected LocationHelper locationHelper;

    @Override
    protected Station getStation() {
        return station;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Created before the station loads so clearDistanceIfNoLocation has a helper; it only
        // connects later, in startLocationTracking.
        locationHelper = new LocationHelper(this);
        loadStationFromIntent();
        showStationHeader(station);
        showStationPrices(station);
        // The buttons stay locked while only intent data is shown; updateStation unlocks them
        // after the server answers.
        setButtonsEnabled(false);

        screenTracker.setKeywords(AdKeywords.getKeywords(this, Collections.singletonList(station)));
    }

    @Override
    protected void onStart() {
        super.onStart();
        setupRefreshLayout();
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Runs after onCreate has loaded the station, so the first detail request already carries
        // the id from the intent.
        startLocationTracking();
    }

    @Override
    protected void onStop() {
        // Disconnects before the base stop; onStart does not reconnect, only startLocationTracking
        // does.
        locationHelper.disconnect();
        super.onStop();
    }

    @Override
    public void onSuccess(GetStationResponse stationResponse) {
        // The field is replaced first, so later clicks, sharing and createIntent all use the
        // server's copy rather than the intent's.
        station = stationResponse.getStation();
        updateStation(stationResponse.getStation());
    }

    /**
     * Distance data is cleared before anything is drawn, so without a valid location no distance
     * is shown; after that the spinner stops and the buttons unlock.
     */
    void updateStation(Station station) {
        clearDistanceIfNoLocation(station);
        showStationPrices(station);
        bindStationViews(station);
        refreshLayout.setRefreshing(false);
        setButtonsEnabled(true);
    }

    public void loadStationFromIntent() {
        Bundle extras = getIntent().getExtras();
        // The navigation extra takes priority; when it is present, the "station" and "station_id"
        // extras are ignored.
        if (BundleUtils.hasKey(extras, "/mtwear/start/navigation")) {
            loadNavigationStation(extras);
        } else {
            loadStationFromBundle(extras);
        }
        // Called after either branch, even when no key matched and the station is still the empty
        // default.
        onStationLoaded();
    }

    protected void clearDistanceIfNoLocation(Station station) {
        // A missing helper counts the same as having no location; LocationUtils.isInvalid makes
        // the decision.
        if (station != null && LocationUtils.isInvalid(locationHelper != null
                ? locationHelper.getLocation() : null)) {
            station.clearDistanceData();
        }
    }

    private void loadNavigationStation(Bundle extras) {
        Gson gson = new Gson();
        station = gson.fromJson(extras.getString("/mtwear/start/navigation"), Station.class);
    }

    private void loadStationFromBundle(Bundle extras) {
        if (BundleUtils.hasKey(extras, "station")) {
            Gson gson = new Gson();
            station = gson.fromJson(extras.getString("station"), Station.class);
        }

        // Applied after the JSON, so "station_id" overrides the id from "station"; with only
        // "station_id", the id is set on the empty default Station.
        if (BundleUtils.hasKey(extras, "station_id")) {
            station.setId(extras.getString("station_id"));
        }
    }

    public void onOpenHoursClicked(View v) {
        // The dialog appears only when both the opening-hours list and the information text are
        // empty; either one alone is enough to open OpeningHoursActivity.
        if (!CollectionUtils.isNotEmpty(station.getOpenHours()) && TextUtils.isEmpty(station.getInformation())) {
            showMissingDataDialog(station, R.string.opening_hours, R.string.opening_hours_missing);
        } else {
            startActivity(createIntent(OpeningHoursActivity.class));
        }
    }


    protected void setupRefreshLayout() {
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);

        refreshLayout.setOnRefreshListener(this::onNavigate);
        refreshLayout.setColorSchemeColors(ThemeHelper.getPaletteColors(this));
    }

    /**
     * Restarting tracking also triggers a reload through its callbacks, so a pull always ends in a
     * fresh detail request.
     */
    private void onNavigate() {
        startLocationTracking();
        onRefreshTriggered();
        showAd(de.a.a.b_2.ViewRefreshed);
    }

    protected abstract void onStationLoaded();

    /**
     * Empty hook that subclasses may override to react to a pull-to-refresh.
     */
    protected void onRefreshTriggered() {
    }

    protected abstract void showStationHeader(Station station);

    protected abstract void showStationPrices(Station station);

    /**
     * Called on every successful response, so campaign icons and claims are added to the content
     * root again each time.
     */
    protected void bindStationViews(Station station) {
        CampaignViewHelper.addCampaignIcons(this, station, (View) findViewById(android.R.id.content));
        CampaignViewHelper.addCampaignClaims(this, station, (ViewGroup) findViewById(android.R.id.content));
    }

    @Override
    public void onError(Exception exception, int requestCode) {
        // Needs a null check because an error can arrive before onStart has assigned the layout.
        if (refreshLayout != null) {
            refreshLayout.setRefreshing(false);
        }
    }

    /**
     * Returns the subclass's own class; onEditStationClicked compares it with
     * ElectricStationActivity.class.
     */
    protected abstract Class<T> showMapsInstallToast();

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent resultIntent) {
        super.onActivityResult(requestCode, resultCode, resultIntent);
        // Only request codes 6 and 40 are handled; any other result is left to the base class.
        if (requestCode != 6 && requestCode != 40) {
            return;
        }
        // For any result other than RESULT_FIRST_USER, tracking restarts, which reloads the
        // station, and the code is passed on; RESULT_FIRST_USER is reported to the caller as
        // RESULT_CANCELED.
        if (resultCode != RESULT_FIRST_USER) {
            startLocationTracking();
            setResult(resultCode);
        } else {
            setResult(RESULT_CANCELED);
        }
    }

    @Override
    public TrackingScreen getHolder() {
        return TrackingScreen.DETAIL;
    }

    protected void startLocationTracking() {
        locationHelper.connect();

        // Both callbacks reload, so the details are fetched even when location fails; onFavorite
        // then supplies null unless the helper reports connected.
        locationHelper.whenConnected(new LocationHelper.LocationCallback() {
            @Override
            public void onReady() {
                reloadStation();
            }

            @Override
            public void onFailed() {
                reloadStation();
            }
        });
    }

    private void reloadStation() {
        // Clears the shared static statistics before each detail request.
        Statistics.mStatistics = null;
        requestStationDetails();
    }

    public void requestStationDetails() {
        // Built from the current station, which carries the id from the intent on the first call
        // and from the last response afterwards.
        GetStationDetailsParams stationParams = new GetStationDetailsParams(station);
        stationParams.setLatLon(onFavorite());
        ApiClient apiClient = new ApiClient(this, this);
        apiClient.fetchStationDetails(stationParams);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == 1) {
            // Request code 1 clears the shared PermissionHelper flag whatever the outcome.
            PermissionHelper.locationRequested = false;

            if (grantResults.length == 0) { // Request was cancelled
                PermissionHelper.showMapDialog(this);
            }
        }
    }

    private Location onFavorite() {
        return locationHelper.isConnected() ? locationHelper.getLocation() : null;
    }

    public void onPaymentClicked(View v) {
        // Payment is judged against ConfigCache's payment service types for this station's
        // services, not against whether any services exist at all.
        if (ConfigCache.hasPaymentService(this, station.getServices())) {
            startServicesActivity("meansOfPayment");
        } else {
            showMissingDataDialog(station, R.string.payment, R.string.payment_missing);
        }
    }

    public void onServicesClicked(View v) {
        // Only this handler guards against a null station.
        if (station == null) {
            return;
        }

        if (ConfigCache.hasMiscService(this, station.getServices())) {
            startServicesActivity("services");
        } else {
            showMissingDataDialog(station, R.string.services, R.string.services_missing);
        }
    }

    public void onCallClicked(View v) {
        if (!TextUtils.isEmpty(station.getPhone())) {
            showCallDialog(station);
        } else {
            showMissingDataDialog(station, R.string.phone_number_station, R.string.phone_number_missing);
        }
    }

    public void onShareClicked(View v) {
        String url = getString(R.string.mehr_tanken_base_url) + "/tankstelle/" + station.getId();
        String text = "";

        if (station.hasFuels()) {
            for (StationFuel fuel : station.getPrices()) {
                // Each fuel adds one line with the currency string directly after the price, e.g.
                // name "Diesel" and price "1.459" give "Diesel 1.459" followed by the currency
                // text and a newline.
                text += String.format("%s %s%s\n", fuel.name, fuel.price, getString(R.string.currency_eur));
            }
        }

        // Layout: the URL, then the name, the two-line address and the fuel lines, each on its own
        // line.
        String extraText = String.format("%s \n%s\n%s\n%s", url, station.getName(), station.getFullAddressInTwoLines(), text);

        String subject = getResources().getString(R.string.share_subject);
        Intent txtIntent = new Intent(android.content.Intent.ACTION_SEND);
        txtIntent.setType("text/plain");
        txtIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, subject);
        txtIntent.putExtra(android.content.Intent.EXTRA_TEXT, extraText);
        showAd(de.a.a.b_2.ViewAppeared);
        startActivity(txtIntent);
    }

    public void onEditStationClicked(View v) {
        // Only the id is passed, so the edit screen works from the id rather than the station
        // object.
        boolean isElectric = showMapsInstallToast() == ElectricStationActivity.class;

        Class<? extends Activity> editActivityClass = isElectric
                ? EditElectricStationActivity.class : EditFuelStationActivity.class;

        Intent intent = new Intent(this, editActivityClass);
        intent.putExtra("station_id", station.getId());
        intent.putExtra("use_ad_keywords_cache", true);
        startActivity(intent);
    }

    private void showCallDialog(final Station station) {
        new AlertDialog.Builder(this)
                .setMessage(getString(R.string.call_station) + " (" + station.getPhone() + ")")
                .setCancelable(true)
                .setPositiveButton("OK", (dialog, id) -> dialNumber(station, dialog, id))
                .setNegativeButton(getResources().getString(R.string.cancel), null)
                .create()
                .show();
    }

    private void dialNumber(Station station, DialogInterface dialog, int id) {
        // startActivity throws when no app handles ACTION_DIAL; the catch turns that into a log
        // entry and a toast.
        try {
            Intent intent = new Intent(Intent.ACTION_DIAL);
            intent.setData(Uri.parse("tel:" + station.getPhone()));
            startActivity(intent);
        } catch (Exception e) {
            Logger.info("CallIntent", e.getMessage());
            Toast.makeText(getApplicationContext(), R.string.call_intent_failed, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Its report button always opens EditFuelStationActivity with the station id, whichever
     * subclass shows the dialog.
     */
    protected void showMissingDataDialog(Station station, int titleId, int messageId) {
        new AlertDialog.Builder(this)
                .setTitle(getString(titleId))
                .setMessage(getString(messageId))
                .setCancelable(true)
                .setPositiveButton(getResources().getString(R.string.report_gas_station),
                        (dialog, id) -> openEditScreen(this, station, dialog, id))
                .setNegativeButton(getResources().getString(R.string.cancel), null)
                .create()
                .show();
    }

    private static void openEditScreen(Activity context, Station station, DialogInterface dialog, int id) {
        Intent intent = new Intent(context, EditFuelStationActivity.class);
        intent.putExtra("station_id", station.getId());
        context.startActivity(intent);
    }

    private void startServicesActivity(String tag) {
        Intent intent = createIntent(StationServicesActivity.class);
        intent.putExtra(Constants.TAG, tag);
        startActivity(intent);
    }

    /**
     * Serialises the station under "station", the key loadStationFromBundle reads, and sets the
     * ad-keyword cache flag for the target screen.
     */
    Intent createIntent(final Class<? extends Activity> servicesActivityClass) {
        Intent intent = new Intent(this, servicesActivityClass);
        Gson gson = new Gson();
        intent.putExtra("station", gson.toJson(station));
        intent.putExtra("use_ad_keywords_cache", true);
        return intent;
    }

    /**
     * Disabling makes every child unclickable, dims the container to 0.7 alpha and gives the
     * container a click listener that shows a toast; enabling reverses all three. A layout without
     * the holder is skipped.
     */
    private void setButtonsEnabled(boolean enabled) {
        ViewGroup container = (ViewGroup) findViewById(R.id.station_buttonHolder);
        if (container != null) {
            try {
                for (int i = 0; i < container.getChildCount(); i++) {
                    container.getChildAt(i).setClickable(enabled);
                }
                container.setAlpha(enabled ? 1.0f : 0.7f);
                if (!enabled) {
                    container.setOnClickListener(this::showDisabledButtonsToast);
                } else {
                    container.setOnClickListener(null);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void showDisabledButtonsToast(View v) {
        Toast.makeText(getApplicationContext(), R.string.disabled_buttons, Toast.LENGTH_LONG).show();
    }
}
