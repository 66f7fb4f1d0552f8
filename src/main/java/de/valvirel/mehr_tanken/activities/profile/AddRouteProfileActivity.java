/*
 * Lets the user build or edit a route search profile from a name, a start and a destination, pick
 * one of two calculated routes, and save it. Text watchers copy each edit into the profile
 * returned by getRouteProfile(), which rebuilds it from profileView on every call. The load button
 * starts two route calculations, asking for storage permission first if it is missing. Each result
 * comes back through onOverlayAdded or onOverlayRemoved, which draw it and store its coordinate
 * strings. Saving is allowed only while a route exists for the current start and end texts.
 * onSubmitClicked hands the profile to RouteProfileUpdater, whose onRouteProfileSelected or
 * onRouteError callback closes the screen or re-enables the inputs.
 */
package de.valvirel.mehr_tanken.activities.profile;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.location.Location;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import de.ralvatia.mehr_tanken_paid.R;
import de.valvirel.mehr_tanken.activities.base.MapActivity;
import de.valvirel.mehr_tanken.models.CitySuggestion;
import de.valvirel.mehr_tanken.database.ProfileManager;
import de.valvirel.mehr_tanken.listeners.MapOverlayListener;
import de.valvirel.mehr_tanken.listeners.RouteProfileListener;
import de.valvirel.mehr_tanken.utils.CitySuggestionLoader;
import de.valvirel.mehr_tanken.utils.Logger;
import de.valvirel.mehr_tanken.utils.RouteCalculator;
import de.valvirel.mehr_tanken.utils.RouteProfileUpdater;
import de.valvirel.mehr_tanken.utils.location.LocationHelper;
import de.valvirel.mehr_tanken.utils.permission.PermissionHelper;
import de.valvirel.mehr_tanken.utils.tracking.TrackingScreen;
import de.valvirel.mehr_tanken_common.models.SearchProfile;
import de.valvirel.mehr_tanken_common.models.search_profiles.RouteProfile;
import de.valvirel.mehr_tanken_common.storage.BundleUtils;
import de.valvirel.mehr_tanken_common.storage.CollectionUtils;
import de.valvirel.mehr_tanken_common.storage.TextViewHelper;
import de.valvirel.mehr_tanken_common.storage.ViewHelper;

import java.util.ArrayList;
import java.util.List;

import org.joda.time.Duration;
import org.osmdroid.views.MapView;
import org.osmdroid.util.GeoPoint;
import org.osmdroid.views.overlay.Polyline;

public class AddRouteProfileActivity extends MapActivity implements MapOverlayListener, RouteProfileListener {

    /**
     * Tag passed to Logger when drawing a route fails.
     */
    private static final String TAG = "AddRouteProfileActivity";

    MapView mapView;
    ProgressDialog progressDialog;
    /**
     * Set to true only after a GPS address lookup succeeds, and back to false when one fails.
     */
    public boolean startFromGps = false;
    /**
     * Blocks further GPS lookups and the swap button while an address lookup runs.
     */
    private boolean loadingAddress = false;
    /**
     * Start text from before a GPS lookup, written back into the field if the lookup fails.
     */
    private String previousStartText = "";
    /**
     * Start and end texts that the last calculated route belongs to, recorded in buildGeoString;
     * refreshSaveState compares them with the profile's current texts.
     */
    private String startSearchText = "";
    private String endSearchText = "";
    /**
     * Set once the matching route result has arrived; they are cleared at the start of each
     * calculation, and the route buttons ignore clicks until they are set.
     */
    private boolean shortestAvailable = false;
    private boolean fastestAvailable = false;
    private boolean shortestPending = false;
    private boolean fastestPending = false;
    /**
     * Set by onClearAll and cleared when a new route load starts; while true, saving stays off.
     */
    private boolean routeNotSpecific = false;
    /**
     * Full path coordinates and sampled waypoints for each route, copied into the profile when
     * that route is chosen.
     */
    private String shortestGeoPoints = "";
    private String fastestGeoPoints = "";
    private String shortestText = "";
    private String fastestText = "";
    /**
     * Read by onCreateOptionsMenu to decide whether the accept/cancel menu is shown.
     */
    private boolean saveEnabled = false;

    /**
     * The route for which this profile is created
     */
    private RouteProfile routeProfile = null;

    /**
     * Looks up the address of the current location
     */
    private LocationHelper gpsLocator;

    @Override
    protected SearchProfile getProfile() {
        return getRouteProfile();
    }

    @Override
    protected SearchProfile createProfile() {
        return loadProfileFromIntent();
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {

        // Window features must be requested before super.onCreate and setContentView add content,
        // otherwise Android throws.
        requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_route_profile);

        setProgressVisible(false);
        mapView = (MapView) findViewById(R.id.mapview);
        final ScrollView wrapper = (ScrollView) findViewById(R.id.contentWrapper);

        // Routes touches through handleMapTouch so the map and the surrounding ScrollView do not
        // fight over gestures.
        mapView.setOnTouchListener((view, event) -> handleMapTouch(wrapper, view, event));
        mapView.setBuiltInZoomControls(false);
        mapView.setMultiTouchControls(true);
        gpsLocator = new LocationHelper(this);

        // Defaults to a cancelled result, so leaving without saving reports RESULT_CANCELED;
        // onRouteProfileSelected overwrites this.
        setResult(RESULT_CANCELED);
        resultCode = RESULT_CANCELED;
    }

    /**
     * With one pointer, lets the ScrollView intercept again and returns true, which consumes the
     * event before the map handles it. With two pointers, stops the ScrollView from intercepting
     * and returns false, so the map gets the pinch. Any other pointer count returns false and
     * leaves interception as it was.
     */
    private static boolean handleMapTouch(final ScrollView wrapper, final View view, final MotionEvent event) {

        if (event.getPointerCount() == 1) {
            wrapper.requestDisallowInterceptTouchEvent(false);
            return true;
        } else if (event.getPointerCount() == 2) {
            wrapper.requestDisallowInterceptTouchEvent(true);
            return false;
        }

        return false;
    }

    /**
     * With a "profile_id" extra, loads the stored profile; the id arrives as a String and goes
     * through Integer.valueOf, so a non-numeric value throws NumberFormatException. Without one, a
     * new profile is filled from the intent extras.
     */
    protected RouteProfile loadProfileFromIntent() {

        if (BundleUtils.hasKey(this.getIntent(), "profile_id")) {
            ProfileManager manager = ProfileManager.getInstance(this);
            return manager.getRouteProfileById(Integer.valueOf(getIntent().getExtras().getString("profile_id")));
        }

        return new RouteProfile().readFromBundle(getIntent().getExtras(), getSearchProfiles());
    }

    @Override
    protected void initContent() {

        // The three option dialogs are prepared before the input fields are bound to the profile.
        profileView.showPaymentDialog();
        profileView.showFuelDialog();
        profileView.showBrandDialog();
        bindInputFields();
    }

    /**
     * Returns the search profile instance for the route
     */
    protected RouteProfile getRouteProfile() {

        // Replaces routeProfile with a freshly built profile on each call. If building throws
        // NullPointerException, the previous instance is returned, or null if none was built yet.
        try {
            routeProfile = (RouteProfile) profileView.buildProfile();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }

        return routeProfile;
    }

    /**
     * Binds data from the search profile to the input fields
     */
    private void bindInputFields() {

        final EditText name = (EditText) this.findViewById(R.id.profileTitle);
        // Initial texts are set before the watchers are attached, so filling the fields does not
        // trigger the watchers' profile writes or save-state checks.
        name.setText(this.getRouteProfile().name);

        final AutoCompleteTextView location = (AutoCompleteTextView) this.findViewById(R.id.location);
        final AutoCompleteTextView destination = (AutoCompleteTextView) this.findViewById(R.id.destination);

        location.setText(getRouteProfile().getRoute().getRouteStart().getSearchText());
        destination.setText(getRouteProfile().getRoute().getRouteEnd().getSearchText());


        // Both autocomplete fields receive the suggestion list once the loader reports it through
        // the callback.
        new CitySuggestionLoader().loadSuggestions(getBaseContext(), suggestions -> setSuggestions(location, destination, suggestions));
        View.OnFocusChangeListener focusListener = this::handleFocusChange;

        location.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                // Each edit re-checks the load button; afterTextChanged then writes the text into
                // the route start and re-evaluates saving, so any change to the start disables
                // saving until the route is reloaded.
                AddRouteProfileActivity.this.updateLoadButton();
            }

            @Override
            public void afterTextChanged(Editable editable) {

                AddRouteProfileActivity.this.getRouteProfile().getRoute().getRouteStart().setSearchText(editable.toString());
                refreshSaveState();
            }
        });

        location.setOnFocusChangeListener(focusListener);

        destination.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                updateLoadButton();
            }

            @Override
            public void afterTextChanged(Editable editable) {

                // Writing the end text here makes it differ from endSearchText after any edit, so
                // refreshSaveState turns saving off until a new route is loaded.
                getRouteProfile().getRoute().getRouteEnd().setSearchText(editable.toString());
                refreshSaveState();
            }
        });

        destination.setOnFocusChangeListener(focusListener);

        name.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                updateLoadButton();
            }

            @Override
            public void afterTextChanged(Editable sLater) {

                // The typed name goes straight into the profile, which onBtnLoadRouteClicked and
                // onSubmitClicked check for uniqueness.
                getRouteProfile().name = sLater.toString();
                refreshSaveState();
            }
        });

        name.setOnFocusChangeListener(focusListener);

        // isEditable() always returns true, so in practice the load button stays visible and gets
        // its initial state here.
        if (!isEditable()) {
            final Button button = (Button) findViewById(R.id.btnLoadRoute);
            button.setVisibility(View.GONE);
        } else {
            updateLoadButton();
        }
    }

    /**
     * A null list returns early and leaves both fields without suggestions; otherwise one adapter
     * is shared by start and destination.
     */
    private void setSuggestions(final AutoCompleteTextView location, final AutoCompleteTextView destination, final List<CitySuggestion> suggestions) {

        if (suggestions == null) {
            return;
        }
        final ArrayAdapter<CitySuggestion> adapter = new ArrayAdapter<>(this, android.R.layout.simple_dropdown_item_1line, suggestions);
        location.setAdapter(adapter);
        destination.setAdapter(adapter);
    }

    private void handleFocusChange(final View view, boolean hasFocus) {

        if (!hasFocus) {
            dismissKeyboard(view);
        }
    }

    private boolean isEditable() {
        return true;
    }

    /**
     * Updates the state of the 'load route' button
     */
    private void updateLoadButton() {

        final Button button = (Button) findViewById(R.id.btnLoadRoute);
        boolean nameAndRoutePresent = TextViewHelper.allNonEmpty(this, R.id.profileTitle, R.id.location, R.id.destination);
        ViewHelper.setAlphaForEnabled(nameAndRoutePresent, button);
        button.setTag(nameAndRoutePresent);
    }

    /**
     * Is called when the 'get position from GPS' button is clicked
     */
    public void onBtnFromGPSClicked(View button) {

        // A second tap during a lookup is ignored, which protects previousStartText from being
        // overwritten with the loading text.
        if (loadingAddress) {
            return;
        }

        // Without location permission, the rationale is shown instead. A later grant arrives in
        // onRequestPermissionsResult under request code 1, which calls this method again with a
        // null view.
        if (PermissionHelper.isLocationPermissionMissing(this)) {
            PermissionHelper.showLocationAddressRationale(this);
            return;
        }

        final LocationHelper.AddressCallback callback = new LocationHelper.AddressCallback() {
            @Override
            public void onStart() {
                // Saves the current start text before it is replaced by the loading message, so
                // onError can restore it.
                previousStartText = ((EditText) findViewById(R.id.location)).getText().toString();
                loadingAddress = true;
                setProgressVisible(true);
                ((EditText) findViewById(R.id.location)).setText(getResources().getString(R.string.loading_address));
                findViewById(R.id.location).setEnabled(false);
            }

            @Override
            public void onResult(String result) {
                loadingAddress = false;
                setProgressVisible(false);
                // The address is stored in the profile first and then shown from there, so the
                // field and the profile hold the same text.
                getRouteProfile().getRoute().getRouteStart().setSearchText(result);
                ((EditText) findViewById(R.id.location)).setText(getRouteProfile().getRoute().getRouteStart().getSearchText());
                findViewById(R.id.location).setEnabled(true);
                startFromGps = true;
            }

            @Override
            public void onError() {
                loadingAddress = false;
                Toast.makeText(getApplicationContext(), getResources().getString(R.string.loading_address_failed), Toast.LENGTH_SHORT).show();
                setProgressVisible(false);
                ((EditText) findViewById(R.id.location)).setText(previousStartText);
                findViewById(R.id.location).setEnabled(true);
                startFromGps = false;
            }
        };

        gpsLocator.fetchAddress(callback);
        ((EditText) findViewById(R.id.location)).setText(getRouteProfile().getRoute().getRouteStart().getSearchText());
    }

    /**
     * Is called when the user clicks the 'route reversal' button
     *
     * @param view The clicked button
     */
    public void onBtnSwitchLocationClicked(View view) {

        // Swapping is blocked during a GPS lookup because the start field is disabled and showing
        // the loading text. The two setText calls fire the watchers, which copy the swapped texts
        // into the profile.
        if (loadingAddress) {
            return;
        }

        String from = ((EditText) findViewById(R.id.location)).getText().toString();
        String to = ((EditText) findViewById(R.id.destination)).getText().toString();
        ((EditText) findViewById(R.id.destination)).setText(from);
        ((EditText) findViewById(R.id.location)).setText(to);
    }

    /**
     * Is called when the 'load route' button is clicked
     *
     * @param view The clicked button
     */
    public void onBtnLoadRouteClicked(View view) {

        // The tag holds the Boolean set by updateLoadButton.
        boolean enabled = (Boolean) view.getTag();

        // Name uniqueness is checked before the mandatory fields, so a duplicate name gets its own
        // message even if the fields are incomplete.
        if (!ProfileManager.getInstance(this).isProfileNameUnique(getRouteProfile())) {
            Toast.makeText(this, R.string.hint_profile_name_exists, Toast.LENGTH_SHORT).show();
        } else if (enabled) {
            Toast.makeText(this, R.string.loading_routes, Toast.LENGTH_SHORT).show();
            hideSoftKeyboard(view);
            EditText start = (EditText) this.findViewById(R.id.location);
            EditText end = (EditText) this.findViewById(R.id.destination);
            // Trimmed texts are written into the profile before calculation. If the fields held
            // surrounding spaces, the profile text no longer matches the field, and the next
            // watcher call resets it to the untrimmed text.
            getRouteProfile().getRoute().getRouteStart().setSearchText(start.getText().toString().trim());
            getRouteProfile().getRoute().getRouteEnd().setSearchText(end.getText().toString().trim());
            // A new load clears the not-specific flag so that fresh results can enable saving
            // again.
            routeNotSpecific = false;
            startRouteCalculation();
        } else {
            Toast.makeText(this, R.string.hint_fill_in_mandatory_fields, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // refreshSaveState calls invalidateOptionsMenu, which rebuilds this menu, so accept/cancel
        // appears and disappears with saveEnabled.
        if (saveEnabled) {
            getMenuInflater().inflate(R.menu.actionbar_edit_station, menu);
        }

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {

            case android.R.id.home:
                super.onBackPressed();
                break;
            case R.id.action_accept:
                onSubmitClicked(null);
                break;
            case R.id.action_cancel:
                super.onBackPressed();
                break;
        }

        // Every item is reported as handled, including unknown ids.
        return true;
    }

    /**
     * Shows the 'select route' UI.
     */
    private void showRouteViews() {
        findViewById(R.id.routeSelectorWrapper).setVisibility(View.VISIBLE);
        findViewById(R.id.mapview).setVisibility(View.VISIBLE);
    }

    /**
     * Shows the route selection UI and starts the route calculation
     */
    private void startRouteCalculation() {

        // refreshSaveState runs while the previous availability flags are still set; the flags are
        // then cleared for the new pair of results.
        showRouteViews();
        refreshSaveState();
        shortestAvailable = false;
        fastestAvailable = false;
        shortestPending = false;
        fastestPending = false;

        // With storage permission missing, calculation is deferred; a full grant under request
        // code 2 in onRequestPermissionsResult calls calculateRoute.
        if (PermissionHelper.isStoragePermissionMissing(this)) {
            PermissionHelper.requestStorageAccess(this);
            return;
        }

        calculateRoute();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        switch (requestCode) {
            case 1:

                // Request code 1 clears the helper's locationRequested flag, then either retries
                // the GPS lookup or shows the address dialog. Request code 2 needs every requested
                // permission granted before it recalculates.
                PermissionHelper.locationRequested = false;

                if (PermissionHelper.anyGranted(grantResults)) {
                    onBtnFromGPSClicked(null);
                } else {
                    PermissionHelper.showLocationAddressDialog(this);
                }
                break;
            case 2:

                if (PermissionHelper.allGranted(grantResults)) {
                    calculateRoute();
                } else {
                    PermissionHelper.showStorageRationale(this);
                }
                break;
        }
    }

    /**
     * Starts the calculation of two new routes
     */
    private void calculateRoute() {

        // The activity is passed as both context and listener, so the results return through
        // onOverlayAdded and onOverlayRemoved. start and startSecond begin the two calculations,
        // and the progress indicator stays on until dismissProgressIfDone hides it.
        final RouteCalculator calculator = new RouteCalculator(this, getRouteProfile(), this);
        calculator.start();
        calculator.startSecond();
        setProgressVisible(true);
    }

    /**
     * Hides the progress indicators once both routes are available.
     */
    private void dismissProgressIfDone() {

        // Because && binds tighter than ||, this reads as "shortest neither available nor pending,
        // or fastest neither available nor pending". After only the first result, fastest is still
        // missing, so it returns. Once both results are available, progress is hidden.
        if (!shortestAvailable && !shortestPending || (!fastestAvailable && !fastestPending)) {
            return;
        }

        setProgressVisible(false);

        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    /**
     * Is called when the user chooses the 'fastest' route
     */
    public void onBtnFastestClicked(View view) {

        if (!fastestAvailable) {
            return;
        }

        // Choosing a route copies its path string into geoPoints and its waypoint string into the
        // search text.
        getRouteProfile().geoPoints = fastestGeoPoints;
        getRouteProfile().getSearchParams().text = fastestText;

        // Highlights the fastest panel and resets the shortest one, so only one route ever looks
        // selected.
        findViewById(R.id.fastestWrapper).setBackgroundResource(R.drawable.route_light_blue_highlighted);
        findViewById(R.id.shortestWrapper).setBackgroundResource(R.drawable.route_blue);
        refreshSaveState();
    }

    /**
     * Is called when the user chooses the 'shortest' route
     */
    public void onBtnShortestClicked(View view) {

        if (!shortestAvailable) {
            return;
        }

        // Same as the fastest case, but with the shortest route's strings and the highlight
        // reversed.
        getRouteProfile().geoPoints = shortestGeoPoints;
        getRouteProfile().getSearchParams().text = shortestText;

        findViewById(R.id.fastestWrapper).setBackgroundResource(R.drawable.route_light_blue);
        findViewById(R.id.shortestWrapper).setBackgroundResource(R.drawable.route_blue_highlighted);
        refreshSaveState();
    }

    /**
     * Updates the state of the save button
     */
    private void refreshSaveState() {

        // Saving needs a name, non-empty endpoints, at least one route, and endpoint texts
        // identical to those the route was computed for. For example, after loading "A" to "B",
        // editing the start to "A2" fails the equals check until the route is loaded again.
        this.saveEnabled = !getRouteProfile().name.isEmpty()
                && !getRouteProfile().getRoute().getRouteStart().getSearchText().isEmpty()
                && !getRouteProfile().getRoute().getRouteEnd().getSearchText().isEmpty()
                && (fastestAvailable || shortestAvailable)
                && getRouteProfile().getRoute().getRouteStart().getSearchText().equals(startSearchText)
                && getRouteProfile().getRoute().getRouteEnd().getSearchText().equals(endSearchText)
                && !routeNotSpecific;
        invalidateOptionsMenu();
    }

    /**
     * Is called when the 'save' button is clicked
     *
     * @param view The clicked button
     */
    @Override
    public void onSubmitClicked(View view) {

        if (!ProfileManager.getInstance(this).isProfileNameUnique(getRouteProfile())) {
            Toast.makeText(this, R.string.hint_profile_name_exists, Toast.LENGTH_SHORT).show();
            return;
        }

        // Inputs are disabled and loading is shown while the update runs. An error in
        // onRouteError re-enables them.
        setBusy(false);
        // Re-evaluated after the inputs are locked, so the menu reflects the current state while
        // the update runs.
        refreshSaveState();

        final RouteProfileUpdater profileUpdater = new RouteProfileUpdater(this, this);
        // Services are normalised before the profile is handed to the updater.
        cleanServices();
        profileUpdater.scheduleUpdate(getRouteProfile());
        Toast.makeText(this, R.string.loading_stations, Toast.LENGTH_SHORT).show();
    }

    private void cleanServices() {

        // A null profile or an empty service list leaves services untouched.
        if (getRouteProfile() == null || !CollectionUtils.isNotEmpty(getRouteProfile().getServices())) {
            return;
        }

        // A leading 0 clears the whole list. For example, [0, 3] becomes null, while [3, 0] is
        // kept.
        if (((Integer) getRouteProfile().getServices().get(0)).intValue() == 0) {
            getRouteProfile().setServices(null);
        }
    }

    /**
     * Enables or disables the input views
     *
     * @param enabled True for enabling and False for disabling
     */
    void setBusy(boolean enabled) {
        // false disables every input and shows progress; true re-enables them and hides it.
        setChildrenEnabled(enabled, (ViewGroup) findViewById(R.id.contentWrapper));
        setProgressVisible(!enabled);
    }

    /**
     * Enables or disables all child elements in a container recursively
     */
    private void setChildrenEnabled(boolean enabled, ViewGroup list) {

        // Walks the tree depth-first, so nested layouts inside contentWrapper are switched as
        // well.
        for (int i = 0; i < list.getChildCount(); i++) {

            View view = list.getChildAt(i);
            view.setEnabled(enabled);

            if (view instanceof ViewGroup) {
                setChildrenEnabled(enabled, (ViewGroup) view);
            }
        }
    }

    @Override
    public void onRouteProfileSelected(RouteProfile profile, int idIfCreated) {

        final Intent result = new Intent();
        result.putExtra("from", 32);

        // An edited profile returns its full bundle. A new one returns only its id, and an id of
        // -1 adds no extra.
        if (!isNewProfile) {
            result.putExtras(profile.createBundle());
        } else if (idIfCreated != -1) {
            result.putExtra("new_profile", idIfCreated);
        }

        setResult(RESULT_OK, result);
        resultCode = RESULT_OK;

        // Closes the screen through the base back handling, keeping the RESULT_OK set above.
        super.onBackPressed();
    }

    @Override
    public void onRouteError(final Exception e, final int rc) {

        // Only status 422 shows the notice. Any error re-enables the inputs disabled in onSubmitClicked.
        if (rc == 422) {
            new AlertDialog.Builder(this).setTitle(R.string.common_results_notice_empty_stations)
                    .setMessage(R.string.route_no_stations_found)
                    .setPositiveButton(R.string.ok, null)
                    .show();
        }
        setBusy(true);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The locator connects in onStart and disconnects in onStop, matching the screen's visible
        // lifetime.
        gpsLocator.connect();
    }

    @Override
    protected void onStop() {
        gpsLocator.disconnect();
        super.onStop();
    }

    @Override
    public TrackingScreen getHolder() {
        return TrackingScreen.PROFILE_ROUTE_PLANNING;
    }

    private void dismissKeyboard(final View view) {
    }

    @Override
    public void onConfigurationChanged(android.content.res.Configuration newConfig) {

        super.onConfigurationChanged(newConfig);

        // Runs only when the hardware keyboard reports hidden.
        if (newConfig.keyboardHidden == Configuration.KEYBOARDHIDDEN_YES) {
            dismissKeyboard(null);
        }
    }

    private ArrayList<Location> waypoints;

    /**
     * Joins every path point into "lat,lon;lat,lon" and at the same time samples waypoints. Point
     * 0 is always kept without resetting the counter. After that, a point is kept once the summed
     * segment lengths in metres reach 1000, and the counter resets. With segments of 400 m and 700
     * m, point 0 is kept and the total reaches 1100 at point 1, so point 1 is kept too. The last
     * point is never sampled.
     */
    private String buildGeoString(final org.osmdroid.b.a.a_2 result) {

        List<GeoPoint> pathPoints = result.f;
        // The waypoints list is replaced on each call and read by encodeWaypoints, so this must
        // run first for the same result.
        waypoints = new ArrayList<>();

        StringBuilder sb = new StringBuilder("");
        float distSinceLastPoint = 0;

        for (int i = 0; i < pathPoints.size(); i++) {

            GeoPoint point = pathPoints.get(i);
            sb.append(point.getLatitude());
            sb.append(",");
            sb.append(point.getLongitude());

            if (i < pathPoints.size() - 1) {
                sb.append(";");
            }

            if (i == pathPoints.size() - 1) {
                break;
            }

            final GeoPoint next = pathPoints.get(i + 1);
            final Location loc = toLocation(point);
            distSinceLastPoint += point.distanceToAsDouble(next);

            if (i == 0) {
                waypoints.add(loc);
            } else if (distSinceLastPoint >= 1000) {
                waypoints.add(loc);
                distSinceLastPoint = 0;
            }
        }

        // Records the endpoint texts this route belongs to, which refreshSaveState compares with
        // later edits.
        endSearchText = getRouteProfile().getRoute().getRouteEnd().getSearchText();
        startSearchText = getRouteProfile().getRoute().getRouteStart().getSearchText();
        return sb.toString();
    }

    private Location toLocation(GeoPoint point) {

        Location loc = new Location("");
        loc.setLatitude(point.getLatitude());
        loc.setLongitude(point.getLongitude());
        return loc;
    }

    /**
     * Encodes the sampled waypoints in the same "lat,lon;" format. The capacity estimate is the
     * length of the first latitude times two plus two separators per waypoint: "52.5" gives
     * (4*2+2) = 10 characters each. An empty list returns "" without reserving capacity.
     */
    private String encodeWaypoints() {

        StringBuilder builder = new StringBuilder("");

        int capacity = waypoints.size();

        if (waypoints.size() > 0) {

            final String sampleLat = "" + waypoints.get(0).getLatitude();
            builder.ensureCapacity((sampleLat.length() * 2 + 2) * capacity);
        }

        for (int i = 0; i < waypoints.size(); i++) {

            final Location wp = waypoints.get(i);
            builder.append(wp.getLatitude());
            builder.append(",");
            builder.append(wp.getLongitude());

            if (i < waypoints.size() - 1) {
                builder.append(";");
            }
        }

        final String encoded = builder.toString();
        // Each finished result checks whether both routes are in, so the progress indicator goes
        // away after the second one.
        dismissProgressIfDone();
        return encoded;
    }

    @Override
    public void onOverlayAdded(org.osmdroid.b.a.a_2 result) {

        // This callback fills the shortest-route slot: summary, blue line and stored strings.
        showRouteSummary(result, R.id.shortestDistance, R.id.shortestDuration);
        shortestAvailable = true;
        drawRoute(result, Color.BLUE);

        shortestGeoPoints = buildGeoString(result);
        shortestText = encodeWaypoints();

        // The first result selects itself when saving is still off; once a selection has enabled
        // saving, later results do not override it.
        if (!saveEnabled) {
            onBtnShortestClicked(null);
        }
    }

    @Override
    public void onOverlayRemoved(org.osmdroid.b.a.a_2 result) {

        // This callback fills the fastest-route slot in red, using the same steps as the shortest
        // one.
        showRouteSummary(result, R.id.fastestDistance, R.id.fastestDuration);
        fastestAvailable = true;
        drawRoute(result, Color.RED);

        fastestGeoPoints = buildGeoString(result);
        fastestText = encodeWaypoints();

        if (!saveEnabled) {
            onBtnFastestClicked(null);
        }
    }

    @Override
    public void onClearAll() {

        // The toast appears once per load; further calls only refresh the save state, which stays
        // off while the flag is set.
        if (!routeNotSpecific) {
            routeNotSpecific = true;
            Toast.makeText(this, getString(R.string.route_not_specific), Toast.LENGTH_SHORT).show();
        }

        refreshSaveState();
    }

    /**
     * Writes a human readable summary of a route into text fields
     *
     * @param result           The route result object
     * @param vDistance        The view id of the distance label
     * @param vDurationMinutes The view id of the duration label
     */
    private void showRouteSummary(final org.osmdroid.b.a.a_2 result, int vDistance, int vDurationMinutes) {

        final TextView distance = (TextView) findViewById(vDistance);
        distance.setVisibility(View.VISIBLE);
        // The value in result.b is cast to int, so 12.9 shows as "12 km".
        distance.setText(String.valueOf((int) result.b) + " km");
        final TextView duration = (TextView) findViewById(vDurationMinutes);
        duration.setVisibility(View.VISIBLE);
        // Worked example: 5400 gives 1 standard hour and 90 standard minutes; 90 - 1*60 = 30, so
        // the label reads "1 h 30 min".
        final Duration roundedDuration = Duration.standardSeconds((long) result.c);
        long hours = roundedDuration.getStandardHours();
        long minutes = roundedDuration.getStandardMinutes() - hours * 60;
        duration.setText(String.valueOf(hours + " h " + minutes + " min"));
    }

    /**
     * Displays a route in the map view.
     */
    private void drawRoute(final org.osmdroid.b.a.a_2 result, int color) {

        try {

            // Overlays are cleared only when more than one exists, so the two routes of one load
            // can be shown together, and the first route of the next load wipes them.
            if (mapView.getOverlays().size() > 1) {
                mapView.getOverlays().clear();
            }

            final Polyline route = org.osmdroid.b.a.c_2.a(result);
            route.setColor(color);
            mapView.getOverlays().add(route);
            // Zooms to result.g and redraws. Any exception in drawing is only logged, so the route
            // summary and stored strings are still set.
            mapView.zoomToBoundingBox(result.g, true);
            mapView.invalidate();

        } catch (final Exception e) {
            Logger.info(TAG, e.getMessage());
        }
    }

    @Override
    protected void onDestroy() {

        // The map's drawing cache is released before the base class tears down the activity.
        mapView.destroyDrawingCache();
        super.onDestroy();
    }

    /**
     * The navigation drawer is turned off for this screen.
     */
    protected boolean isDrawerEnabled() {
        return false;
    }
}
