package de.valvirel.mehr_tanken.utils.location;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Service;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;

import de.ralvatia.mehr_tanken_paid.R;
import de.valvirel.mehr_tanken.activities.MainActivity;
import de.valvirel.mehr_tanken.activities.settings.SettingsActivity;
import de.valvirel.mehr_tanken.utils.permission.PermissionHelper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Connects a GoogleApiClient and queues LocationCallbacks until the connection either succeeds or
 * fails. It also offers a last-known location, a GPS prompt and reverse geocoding.
 */
public class LocationHelper extends Service implements GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener, com.google.android.gms.location.LocationListener {

    /**
     * Callback interface for location results.
     */
    public interface LocationCallback {

        /**
         * Will be called when the client is ready and connected to location services.
         */
        void onReady();

        /**
         * Will be called when the client is not able to connect to location services.
         */
        void onFailed();
    }

    public interface AddressCallback {
        void onStart();
        void onResult(String address);
        void onError();
    }
    /**
     * Defines what kind of lookup address must be performed.
     */
    public enum AddressType {
        /** The complete address will be returned. */
        ALL,
        /** The zip code will be returned, if available. */
        ZIP_CODE,
        /** The city name will be returned, if available. */
        CITY_NAME
    }

    /**
     * Set in showGpsDialog and never cleared in this class, so the GPS dialog appears at most once
     * per instance.
     */
    private boolean dialogShown = false;
    private final Context context;
    private GoogleApiClient apiClient;
    private LocationRequest locationRequest;
    /**
     * Callbacks waiting for the connection result. Each one is fired once and then dropped.
     */
    private List<LocationCallback> callbacks = new ArrayList<>();
    /**
     * True after a failure or suspension. Cleared by onConnected and disconnect. While set,
     * whenConnected fails new callbacks at once instead of queuing them.
     */
    private boolean connectionFailed = false;

    public LocationHelper(Context context) {
        // Any Context is accepted despite the message wording.
        if (context == null) {
            throw new IllegalArgumentException("activity == null");
        }

        this.context = context;

        //initialize api client
        apiClient = new GoogleApiClient.Builder(this.context)
                .addApi(LocationServices.API)
                .addConnectionCallbacks((GoogleApiClient.ConnectionCallbacks) this)
                .addOnConnectionFailedListener((GoogleApiClient.OnConnectionFailedListener) this)
                .build();
    }

    /**
     * Requests the current location from your activity.
     *
     * @param activity The activity to request the location from.
     *
     * @return
     *         The current location or null.
     */
    public static Location currentLocation(MainActivity activity) {
        // Returns null when the activity is null or its helper is not connected.
        if (activity != null) {
            LocationHelper t = activity.getLocationHelper();
            if (t.isConnected()) {
                return t.getLocation();
            }
        }
        return null;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onLocationChanged(Location location) {

    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        // With the permission missing the permission flow runs; otherwise the GPS dialog is
        // offered.
        if (PermissionHelper.isLocationPermissionMissing(context)) {
            PermissionHelper.showLocationSearchRationale(context);
        }else{
            showGpsDialog();
        }

        // The flag is set before notifying, so a callback that calls whenConnected again gets
        // onFailed at once rather than being queued into the list about to be cleared.
        connectionFailed = true;
        //notify callbacks for connection failure...
        for (int i = 0; i < callbacks.size(); i++) {
            callbacks.get(i).onFailed();
        }
        // Clearing ensures no callback fires twice.
        callbacks.clear();
    }

    @Override
    public void onConnected(Bundle bundle) {
        // This runs before the callbacks, so a callback calling whenConnected is not failed
        // because of an earlier suspension.
        connectionFailed = false;
        if (apiClient != null) {
            if (apiClient.isConnected()) {
                //setup location request for updating position
                locationRequest = LocationRequest.create();
                locationRequest.setPriority(100); // high accuracy
                locationRequest.setInterval(5000L);
                locationRequest.setNumUpdates(1);
                locationRequest.setFastestInterval(1000L);
                //start position update coordinates...
                requestLocationUpdates();
            }
        }

        //notify callbacks that we are connected...
        for (int i = 0; i < callbacks.size(); i++) {
            callbacks.get(i).onReady();
        }
        callbacks.clear();
    }

    /**
     * Starts location updates if the location permissions are granted.
     */
    private void requestLocationUpdates() {
        // Requires both fine and coarse permission here, unlike getLastLocation, which accepts
        // either. Without them no updates are requested and only the rationale runs.
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION)
                        == PackageManager.PERMISSION_GRANTED) {

            LocationServices.FusedLocationApi.requestLocationUpdates(apiClient, locationRequest, this);

        } else {
            PermissionHelper.showLocationSearchRationale(context);
        }
    }

    @Override
    public void onConnectionSuspended(int reason) {
        // Queued callbacks are left in place and fire on the next connection result.
        connectionFailed = true;
    }

    /**
     * Disconnects from Google Play location service.
     */
    public void disconnect() {
        this.apiClient.disconnect();
        // Resetting lets a later whenConnected queue for a reconnect instead of failing
        // immediately.
        connectionFailed = false;
    }

    /**
     * Establishes the connection with the Google Play location service.
     */
    public void connect() {
        this.apiClient.connect();
    }

    /**
     * Adds a callback that will be executed when the client is connected and ready
     * to create or reuse a device location.
     * @param callback The callback to execute.
     */
    public void whenConnected(LocationCallback callback) {
        // Connected means onReady now; a known failure means onFailed now. Otherwise the callback
        // waits for onConnected or onConnectionFailed.
        if (isConnected()) {
            callback.onReady();
        } else {
            if (connectionFailed) {
                callback.onFailed();
            } else {
                callbacks.add(callback);
            }
        }
    }

    /**
     * Gets the last known location from the location service.
     * @return The Location object of the most recent location
     */
    public Location getLocation() {
        // Returns null when permission is missing (true result), when not connected, when there is
        // no fix, or on any exception. As a side effect it may start the rationale or the GPS
        // dialog.
        try {

            if (PermissionHelper.isLocationPermissionMissing(context)) {

                PermissionHelper.showLocationSearchRationale(context);
                return null;
            } else {

                if (apiClient.isConnected() == false) {
                    showGpsDialog();
                } else {
                    Location temp = getLastLocation();
                    if (null != temp) {
                        return temp;
                    } else {
                        showGpsDialog();
                        return null;
                    }
                }
            }
        } catch (Exception ex) {
            return null;
        }
        return null;
    }

    private Location getLastLocation() {
        // The rationale runs only when both permissions are missing; either one alone is enough to
        // read the last location.
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(context,
                        Manifest.permission.ACCESS_COARSE_LOCATION)
                        != PackageManager.PERMISSION_GRANTED) {

            PermissionHelper.showLocationSearchRationale(context);
            return null;
        }

        return LocationServices.FusedLocationApi.getLastLocation(apiClient);
    }

    /**
     * Null or exactly 0.0 gives "". For example 51.2 gives "51.2", while a fix at latitude 0.0
     * also gives "".
     */
    public String formatLatitude(Location location) {
        double lat = location != null ? location.getLatitude() : 0.0;
        if (lat == 0.0) {
            return "";
        }
        return String.valueOf(lat);
    }

    public String formatLongitude(Location location) {
        double lng = location != null ? location.getLongitude() : 0.0;
        if (lng == 0.0) {
            return "";
        }
        return String.valueOf(lng);
    }

    /**
     * Determines whether the Google Play client is connected or not.
     * @return True, if the client is connected. Otherwise false.
     */
    public boolean isConnected() {
        return apiClient.isConnected();
    }

    /**
     * Shows a dialog for GPS purpose
     */
    public void showGpsDialog() {
        // Skipped when there is no context, when the dialog was already shown by this instance, or
        // when the user set gps_notifications_deactive in myFavPrefs.
        if (context == null) {
            return;
        }
        if (Looper.myLooper() != Looper.getMainLooper()) {
            new Handler(Looper.getMainLooper()).post(this::showGpsDialog);
            return;
        }
        if (dialogShown) {
            return;
        }

        SharedPreferences mPrefs  = context.getSharedPreferences("myFavPrefs",Context.MODE_PRIVATE);
        if (mPrefs.getBoolean("gps_notifications_deactive",false)) {
             return;
        }

        // An AlertDialog needs a context that can show windows, typically an Activity.
        final AlertDialog alertDialog = new AlertDialog.Builder(context).create();

        // Setting Dialog Title
        alertDialog.setTitle(context.getResources().getString(R.string.clue));

        // Setting Dialog Message
        alertDialog.setMessage(context.getResources().getString(R.string.no_gps_found));

        // Setting cancelable
        alertDialog.setCancelable(true);

        // On pressing OK navigation to location settings
        alertDialog.setButton(
                AlertDialog.BUTTON_POSITIVE,
                context.getResources().getString(R.string.no_gps_found_settings),
                (dialog, which) -> openLocationSettings(alertDialog, dialog, which));

        // on pressing app settings button
        alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL,
                context.getResources().getString(R.string.no_gps_found_app_settings),
                        (dialog, which) -> openAppSettings(alertDialog, dialog, which));
        //Dialog cancellable listener
        alertDialog.setOnCancelListener(dialog -> onDialogCancelled(dialog));

        // Showing Alert Message
        dialogShown = true;

        // dialogShown is set before show, so a re-entrant call during display returns early.
        alertDialog.show();
    }

    private static void onDialogCancelled(DialogInterface dialog) {

    }

    private void openLocationSettings(AlertDialog alertDialog, DialogInterface dialog, int which) {
        alertDialog.dismiss();
        final Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        context.startActivity(intent);
    }
    private void openAppSettings(AlertDialog alertDialog, DialogInterface dialog, int which) {
        alertDialog.dismiss();
        Intent intent = new Intent(context, SettingsActivity.class);
        context.startActivity(intent);
    }
    /**
     * Performs a reverse geocoding task to retrieve a readable address of the
     * last known location.
     *
     * @return A readable address.
     */
    private String lookupAddress(int latitude, int longitude, AddressType addressType) throws Exception {

        // Uses the fix from getLocation. No fix or an IOException throws a bare Exception; an
        // empty result list returns "".
        boolean noResult = false;
        String output = "";
        synchronized (this)
        {
            /**
             * Reverse geocoding uses the last position known to the location provider.
             */
            Location mLocation = getLocation();
            if (mLocation != null)
            {
                Geocoder geocoder = new Geocoder(context, Locale.getDefault());
                List<Address> addresses;
                try {
                    addresses = geocoder.getFromLocation(mLocation.getLatitude(), mLocation.getLongitude(), 1);

                    if (addresses.size() > 0) {
                        Address address = addresses.get(0);

                        // Cases fall through on purpose. CITY_NAME (and default) use the locality,
                        // then the postal code if that is null, then the full address. ZIP_CODE
                        // falls back to the full address.
                        switch (addressType) {
                            case CITY_NAME:
                            default:
                                output = address.getLocality();

                                if (output != null) {
                                    break;
                                }

                            case ZIP_CODE:
                                output = address.getPostalCode();

                                if (output != null) {
                                    break;
                                }

                            case ALL:
                                /*
                                * Joins all address lines to a complete address.
                                */
                                output = "";
                                final int maxAdressLineNumber = address.getMaxAddressLineIndex();
                                // Lines are joined with ", ", so lines "A" and "B" give "A, B". A
                                // max index of -1 (no lines) leaves output as "".
                                for (int i = 0; i <= maxAdressLineNumber; i++) {
                                    output += address.getAddressLine(i);
                                    if (i < maxAdressLineNumber) {
                                        output += ", ";
                                    }
                                }
                        }
                    }
                } catch (IOException e) {
                    noResult = true;
                }
            }
            else
            {
                /**
                 * No location data!
                 */
                noResult = true;
            }

            if (noResult) {
                throw new Exception();
            }
        }

        return output;
    }

    /**
     * Performs a reverse geocoding task to retrieve a readable address of the
     * last known location.
     *
     * @param callback Reports the result of the geolocation.
     */
    public void fetchAddress(AddressCallback callback, AddressType addressType) {
        // Each call starts a new AsyncTask. onStart and the result callback run on the main
        // thread.
        new GeocodeTask(callback, addressType).execute();
    }

    public void fetchAddress(AddressCallback callback) {
        new GeocodeTask(callback, AddressType.ALL).execute();
    }

    /**
     * Helper class to get the address data in the background and avoiding a frozen app.
     *
     */
    private class GeocodeTask extends AsyncTask<Void, Void, String> {

        /**
         * Written in doInBackground and read in onPostExecute; AsyncTask makes the background
         * write visible there.
         */
        private boolean failed = false;

        private AddressCallback callback = null;

        private AddressType addressType;

        public GeocodeTask(AddressCallback callback, AddressType addressType) {
            this.callback = callback;
            this.addressType = addressType;
        }

        /**
         * Is called BEFORE the task will be done.
         */
        protected void onPreExecute() {
            if (callback != null) {
                callback.onStart();
            }
        }

        /**
         * Is called if task is complete.
         * @param address The address String object as returned by the get address method.
         */
        protected void onPostExecute(String address) {
            deliverResult(address);
        }

        @Override
        protected String doInBackground(Void... params) {
            return geocode(params);
        }

        /**
         * Gets the address of the last known location.
         * @param params Void.
         * @return The address String object.
         */
        protected String geocode(Void... params) {
            try {
                return lookupAddress(0, 0, addressType);
            } catch (Exception ex) {
                failed = true;
                // The "" is never delivered as a result, because failed routes delivery to
                // onError. A successful lookup can still yield "".
                return "";
            }
        }

        /**
         * Delivers the address if initialized.
         * @param address The address to deliver as String.
         */
        protected void deliverResult(String address) {
            if (callback == null) {
                return;
            }
            if (failed) {
                callback.onError();
            } else {
                callback.onResult(address);
            }
        }

    }


}
