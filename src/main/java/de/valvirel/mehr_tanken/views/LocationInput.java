/*
 * Drives the location field of a search form. The user can type a place with city suggestions,
 * pick a suggestion that carries coordinates, or tap the position button to fill the field with
 * the device's current zip-code address. Changes are pushed to the SearchFilterListener as a text
 * and coordinates pair. The field toggles between an editable mode and a locked mode: a locate
 * request locks it, and the next tap on the button or the field unlocks it and restores the text
 * saved before locating. Device coordinates come from LocationHelper, either at once when it is
 * connected or later through onReady.
 */
package de.valvirel.mehr_tanken.views;

import android.app.Activity;
import android.location.Location;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;

import de.ralvatia.mehr_tanken_paid.R;
import de.valvirel.mehr_tanken.listeners.SearchFilterListener;
import de.valvirel.mehr_tanken.models.CitySuggestion;
import de.valvirel.mehr_tanken.utils.CitySuggestionLoader;
import de.valvirel.mehr_tanken.utils.location.LocationHelper;
import de.valvirel.mehr_tanken.utils.permission.PermissionHelper;
import de.valvirel.mehr_tanken_common.models.search_profiles.LocationProfile;

import java.util.List;

class LocationInput implements GoogleApiClient.OnConnectionFailedListener, LocationHelper.LocationCallback {
    private final Activity activity;
    private final View rootView;

    private LocationHelper locationHelper;
    /**
     * True while the field is editable, so the next locate request starts a lookup. False while
     * locked, so the next request restores previousText instead.
     */
    private boolean locatingAllowed = true;
    private String resolvedAddress = "";
    private SearchFilterListener listener;
    private boolean loading = false;
    /**
     * Field text saved before a lookup; it is written back when the lookup fails or when the user
     * leaves locate mode.
     */
    private String previousText = "";
    /**
     * Latitude and longitude joined by a comma, as built by readCoordinates; empty means none has
     * been read yet.
     */
    private String coordinates = "";
    private CitySuggestion selectedSuggestion;

    /**
     * Set when a lookup starts before LocationHelper is connected, so onReady knows to read the
     * coordinates once.
     */
    private boolean waitingForConnection = false;
    private final LocationProfile searchProfile;

    LocationInput(final Activity activity, SearchFilterListener listener, View rootView, LocationProfile searchProfile) {
        this.activity = activity;
        this.listener = listener;
        this.rootView = rootView;
        this.searchProfile = searchProfile;
        initViews();
    }

    private void initViews() {
        locationHelper = new LocationHelper(activity);
        locationHelper.connect();
        AutoCompleteTextView editText = (AutoCompleteTextView) rootView
                .findViewById(R.id.location);
        editText.setText(searchProfile.getSearchParams().getText());
        // Suggestions appear only after two characters have been typed.
        editText.setThreshold(2);
        new CitySuggestionLoader().loadSuggestions(activity.getBaseContext(), items -> setSuggestions(editText, items));
        editText.setOnItemClickListener((adapterView, view, pos, id) -> onSuggestionPicked(adapterView, view, pos, id));
        editText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String text = s.toString();
                String coordinates = "";
                // Coordinates are sent only while the text still equals the picked suggestion's
                // name; any edit after a pick sends the text with empty coordinates.
                if (selectedSuggestion != null && text.equals(selectedSuggestion.getName())) {
                    coordinates = selectedSuggestion.getCoordinates();
                }
                listener.setLocation(text, coordinates);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void afterTextChanged(Editable s) {
            }
        });

        // coordinates is still empty at this point, so a new input always starts in the editable
        // mode.
        locatingAllowed = coordinates.length() == 0;
        if (locatingAllowed) {
            enableLocationButton();
        } else {
            disableLocationInput();
        }
    }

    @SuppressWarnings("unchecked")
    private void setSuggestions(AutoCompleteTextView editText, List items) {
        // A null list from the loader leaves the field without a suggestion adapter.
        if (items == null) {
            return;
        }
        ArrayAdapter<CitySuggestion> adapter = new ArrayAdapter<>(activity,
                android.R.layout.simple_dropdown_item_1line, items);
        editText.setAdapter(adapter);
    }

    private void onSuggestionPicked(AdapterView<?> parent, View view, int pos, long id) {
        selectedSuggestion = (CitySuggestion) parent.getAdapter().getItem(pos);
        listener.setLocation(selectedSuggestion.getName(), selectedSuggestion.getCoordinates());
    }

    private void enableLocationButton() {
        locatingAllowed = true;
        EditText editText = (EditText) rootView
                .findViewById(R.id.location);
        editText.setEnabled(true);
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        // Clears the click handler that locked mode sets, so taps on the editable field no longer
        // toggle the mode.
        editText.setOnClickListener(null);

        ImageView positionButton = (ImageView) rootView.findViewById(R.id.get_position_button);
        positionButton.setImageResource(R.drawable.ic_action_location_found_dark);
        positionButton.setOnClickListener(v -> onPositionButtonClick(v));
    }

    private void onPositionButtonClick(View view) {
        requestCurrentLocation();
    }

    private void disableLocationInput() {
        locatingAllowed = false;
        EditText editText = (EditText) rootView.findViewById(R.id.location);
        // The field stays clickable but cannot take focus, so a tap reaches the click listener set
        // below instead of starting text entry.
        editText.setFocusable(false);
        editText.setFocusableInTouchMode(false);

        ImageView positionButton = (ImageView) rootView.findViewById(R.id.get_position_button);
        positionButton.setImageResource(R.drawable.ic_action_location_2_blue);
        editText.setOnClickListener(v -> onLocationFieldClick(v));
    }

    private void onLocationFieldClick(View view) {
        if (!locatingAllowed) {
            requestCurrentLocation();
        }
    }

    private void requestCurrentLocation() {
        // ignore requests while an address lookup is running
        if (loading)
            return;

        // Without location permission only the rationale is shown, and the mode stays unchanged.
        if (PermissionHelper.isLocationPermissionMissing(activity)) {
            PermissionHelper.showLocationAddressRationale(activity);
            return;
        }

        if (locatingAllowed) {
            // Locks the field before saving its text, so a second tap takes the restore branch.
            disableLocationInput();
            previousText = ((EditText) rootView.findViewById(R.id.location)).getText()
                    .toString();
            // When not connected, awaitConnection reconnects and onReady reads the coordinates
            // later; the address fetch below starts in either case.
            if (locationHelper.isConnected()) {
                readCoordinates();
            } else {
                awaitConnection();
            }
            locationHelper.fetchAddress(new LocationHelper.AddressCallback() {
                @Override
                public void onStart() {
                    loading = true;
                    activity.setProgressBarIndeterminateVisibility(true);
                    ((EditText) rootView.findViewById(R.id.location)).setText(activity
                            .getResources().getString(R.string.loading_address));
                    rootView.findViewById(R.id.location).setEnabled(false);
                }

                @Override
                public void onResult(String title) {
                    loading = false;
                    activity.setProgressBarIndeterminateVisibility(false);
                    resolvedAddress = title;
                    ((EditText) rootView.findViewById(R.id.location)).setText(resolvedAddress);
                    rootView.findViewById(R.id.location).setEnabled(true);
                    // Reports the resolved address with empty coordinates, not with the
                    // coordinates read above.
                    listener.setLocation(title, "");
                }

                @Override
                public void onError() {
                    loading = false;
                    Toast.makeText(
                            activity,
                            activity.getResources().getString(
                                    R.string.loading_address_failed), Toast.LENGTH_SHORT).show();
                    activity.setProgressBarIndeterminateVisibility(false);
                    ((EditText) rootView.findViewById(R.id.location)).setText(previousText);
                    rootView.findViewById(R.id.location).setEnabled(true);
                }
            }, LocationHelper.AddressType.ZIP_CODE);
        } else {
            enableLocationButton();
            // Leaving locate mode drops the coordinates that were read and puts back the saved
            // text.
            resolvedAddress = previousText;
            coordinates = "";
            ((EditText) rootView.findViewById(R.id.location)).setText(previousText);
        }
    }

    @Override
    public void onConnectionFailed(ConnectionResult result) {
        // A failed connection only shows the permission rationale, and only when the permission is
        // missing; otherwise nothing happens.
        if (PermissionHelper.isLocationPermissionMissing(activity)) {
            PermissionHelper.showLocationAddressRationale(activity);
        }
    }

    private void awaitConnection() {
        waitingForConnection = true;
        locationHelper.connect();
    }

    /**
     * Completes a request that is waiting for the connection with the current coordinates. The
     * flag is cleared first, so this happens only once.
     */
    @Override
    public void onReady() {
        if (waitingForConnection) {
            waitingForConnection = false;
            readCoordinates();
        }
    }

    private void readCoordinates() {
        Location location = locationHelper.getLocation();
        coordinates = locationHelper.formatLatitude(location) + "," + locationHelper.formatLongitude(location);
    }

    @Override
    public void onFailed() {
        waitingForConnection = false;
        // A lone comma has the same shape as the coordinate text from readCoordinates with both
        // parts empty.
        coordinates = ",";
    }

}
