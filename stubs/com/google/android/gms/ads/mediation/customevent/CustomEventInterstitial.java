// Stand-in for Google Mobile Ads mediation (not served): an interstitial custom event.
package com.google.android.gms.ads.mediation.customevent;

import android.content.Context;
import android.os.Bundle;

public interface CustomEventInterstitial extends CustomEvent {
    void requestInterstitialAd(Context context, d_2 listener, String serverParameter,
                               com.google.android.gms.ads.mediation.a_2 mediationAdRequest, Bundle customEventExtras);

    void showInterstitial();
}
