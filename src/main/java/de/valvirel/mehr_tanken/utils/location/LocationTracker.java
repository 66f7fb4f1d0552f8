/*
 * Reads a one-off device position through the platform LocationManager, asking the network
 * provider first and GPS only while no fix has been cached. Both constructors run updateLocation
 * at once, which stores the fix in location, latitude and longitude; getLatitude and getLongitude
 * then read from that cache. Registering for updates makes this object the listener, but its
 * callbacks hold no logic, so new values appear only when updateLocation runs again.
 */
package de.valvirel.mehr_tanken.utils.location;

import android.Manifest;
import android.app.Activity;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.content.ContextCompat;

import de.valvirel.mehr_tanken.utils.Logger;
import de.valvirel.mehr_tanken.utils.permission.PermissionHelper;

public class LocationTracker extends Service implements LocationListener {

	private final Context context;
    /**
     * Null when built from a plain Context, which keeps a missing permission from starting the
     * request flow in updateLocation.
     */
    private final Activity activity;

	// flag for GPS status
	boolean isGPSEnabled = false;

	// flag for network status
	boolean isNetworkEnabled = false;

	// flag for location availability
	boolean canGetLocation = false;

	/**
	 * Last fix read by updateLocation; null until a provider returns a last known location.
	 */
	Location location; // location
	/**
	 * Both stay 0.0 until a fix is read, so callers cannot tell "no fix" from a real 0.0
	 * coordinate.
	 */
	double latitude; // latitude
	double longitude; // longitude

    public LocationTracker(Activity activity) {
        this.activity = activity;
        this.context = activity;
		updateLocation();
	}

    public LocationTracker(Context contex) {
        this.context = contex;
        this.activity = null;
        updateLocation();
    }
	public Location updateLocation() {
		try {
            locationManager = (LocationManager) context.getSystemService(LOCATION_SERVICE);

			// getting GPS status
			isGPSEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);

			// getting network status
			isNetworkEnabled = locationManager
					.isProviderEnabled(LocationManager.NETWORK_PROVIDER);

			// With both providers off, nothing is queried, canGetLocation keeps its value and the
			// cached location is returned as it is.
			if (!isGPSEnabled && !isNetworkEnabled) {
				// no network provider is enabled

			} else {
				this.canGetLocation = true;
				// First get location from Network Provider
				if (isNetworkEnabled) {

                    // Stops only when both fine and coarse location are denied on API 23 or later;
                    // one granted permission is enough to go on.
                    if (Build.VERSION.SDK_INT >= 23
                            && ContextCompat.checkSelfPermission(context,
                            Manifest.permission.ACCESS_FINE_LOCATION)
                            != PackageManager.PERMISSION_GRANTED
                            && ContextCompat.checkSelfPermission(context,
                            Manifest.permission.ACCESS_COARSE_LOCATION)
                            != PackageManager.PERMISSION_GRANTED)
                    {
                        if(activity != null)
                            PermissionHelper.showLocationSearchRationale(context);
                        // Returns the fix cached by an earlier call, which is null on the first
                        // call.
                        return location;
                    }

					// Updates are limited to one every 60000 ms (1000 * 60 * 1) and 10 metres of
					// movement.
					locationManager.requestLocationUpdates(
							LocationManager.NETWORK_PROVIDER,
							MIN_TIME_BW_UPDATES,
							MIN_DISTANCE_CHANGE_FOR_UPDATES, this);
					Logger.warn("Network", "Network");
					if (locationManager != null) {
                        location = locationManager
								.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);

						if (location != null) {
							latitude = location.getLatitude();
							longitude = location.getLongitude();
						}
					}
				}

				// if GPS Enabled get lat/long using GPS Services
				if (isGPSEnabled) {
					// GPS is asked only while location is still null, so a network fix, or a fix
					// left from an earlier call, skips GPS entirely.
					if (location == null) {
						locationManager.requestLocationUpdates(
								LocationManager.GPS_PROVIDER,
								MIN_TIME_BW_UPDATES,
								MIN_DISTANCE_CHANGE_FOR_UPDATES, this);
						Logger.warn("GPS Enabled", "GPS Enabled");
						if (locationManager != null) {
                            location = locationManager
									.getLastKnownLocation(LocationManager.GPS_PROVIDER);

							if (location != null) {
								latitude = location.getLatitude();
								longitude = location.getLongitude();
							}
						}
					}
				}
			}

		} catch (Exception e) {
			// Any failure in the provider calls is only printed; the method still returns whatever
			// location holds at this point.
			e.printStackTrace();
		}

		return location;
	}

	/**
	 * Function to get latitude
	 * */
	public double getLatitude() {
		// Without a fix, the value from the last successful read, or 0.0, is returned.
		if (location != null) {
			latitude = location.getLatitude();
		}

		// return latitude
		return latitude;
	}

	/**
	 * Function to get longitude
	 * */
	public double getLongitude() {
		if (location != null) {
			longitude = location.getLongitude();
		}

		// return longitude
		return longitude;
	}

	@Override
	public void onLocationChanged(Location location) {
	}

	@Override
	public void onProviderDisabled(String provider) {
	}

	@Override
	public void onProviderEnabled(String provider) {
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
	}

	@Override
	public IBinder onBind(Intent arg0) {
		return null;
	}

	// The minimum distance to change Updates in meters
	private static final long MIN_DISTANCE_CHANGE_FOR_UPDATES = 10; // 10
																	// meters

	// The minimum time between updates in milliseconds
	private static final long MIN_TIME_BW_UPDATES = 1000 * 60 * 1; // 1 minute

	// Declaring a Location Manager
	protected LocationManager locationManager;
}
