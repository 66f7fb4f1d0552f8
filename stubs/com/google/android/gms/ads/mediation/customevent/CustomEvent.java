// Stand-in for Google Mobile Ads mediation (not served): the life cycle of a custom event.
package com.google.android.gms.ads.mediation.customevent;

public interface CustomEvent {
    void onDestroy();

    void onPause();

    void onResume();
}
