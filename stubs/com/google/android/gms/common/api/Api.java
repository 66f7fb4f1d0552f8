// Stand-in for play-services-base (it needs the Google Play services app, which Robolectric lacks): an API
// that a GoogleApiClient is built with (LocationServices.API, Auth.CREDENTIALS_API, Wearable.API).
package com.google.android.gms.common.api;

public final class Api {
    private final String name;

    public Api(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
