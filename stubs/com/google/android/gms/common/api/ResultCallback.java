// Stand-in for play-services-base (it needs the Google Play services app, which Robolectric lacks): receives a result.
package com.google.android.gms.common.api;

public interface ResultCallback<R extends Result> {
    void onResult(R result);
}
