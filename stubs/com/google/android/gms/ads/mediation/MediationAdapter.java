// Stand-in for Google Mobile Ads mediation (not served): the life cycle of a mediation adapter.
package com.google.android.gms.ads.mediation;

public interface MediationAdapter {
    void onDestroy();

    void onPause();

    void onResume();
}
