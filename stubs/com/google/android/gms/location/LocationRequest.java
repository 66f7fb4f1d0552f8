// Stand-in for play-services-location (it needs the Google Play services app, which Robolectric lacks):
// how often and how many position updates are wanted.
package com.google.android.gms.location;

public final class LocationRequest {
    private long fastestInterval = 600000L;
    private int numUpdates = Integer.MAX_VALUE;

    public static LocationRequest create() {
        return new LocationRequest();
    }

    /** The device's providers give what accuracy they have. */
    public LocationRequest setPriority(int priority) {
        return this;
    }

    /** Updates come as the providers report them, at most once per fastest interval. */
    public LocationRequest setInterval(long millis) {
        return this;
    }

    public LocationRequest setFastestInterval(long millis) {
        fastestInterval = millis;
        return this;
    }

    public LocationRequest setNumUpdates(int numUpdates) {
        this.numUpdates = numUpdates;
        return this;
    }

    long getFastestInterval() {
        return fastestInterval;
    }

    int getNumUpdates() {
        return numUpdates;
    }
}
