// Stand-in for play-services-location (it needs the Google Play services app, which Robolectric lacks):
// the fused location API, here served by the device's own android.location.LocationManager.
package com.google.android.gms.location;

import com.google.android.gms.common.api.Api;

public class LocationServices {
    public static final Api API = new Api("LocationServices.API");
    public static final FusedLocationProviderApi FusedLocationApi = new FusedLocationProviderApi();

    private LocationServices() {
    }
}
