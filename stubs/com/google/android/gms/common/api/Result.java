// Stand-in for play-services-base (it needs the Google Play services app, which Robolectric lacks): a result with its status.
package com.google.android.gms.common.api;

public interface Result {
    Status getStatus();
}
