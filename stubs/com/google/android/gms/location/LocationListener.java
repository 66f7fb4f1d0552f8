// Stand-in for play-services-location (it needs the Google Play services app, which Robolectric lacks):
// receives position updates.
package com.google.android.gms.location;

import android.location.Location;

public interface LocationListener {
    void onLocationChanged(Location location);
}
