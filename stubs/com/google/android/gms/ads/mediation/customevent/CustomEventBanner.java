// Stand-in for Google Mobile Ads mediation (not served): a banner custom event.
package com.google.android.gms.ads.mediation.customevent;

import android.content.Context;
import android.os.Bundle;

public interface CustomEventBanner extends CustomEvent {
    void requestBannerAd(Context context, b_2 listener, String serverParameter,
                         com.google.android.gms.ads.d_2 size, com.google.android.gms.ads.mediation.a_2 mediationAdRequest,
                         Bundle customEventExtras);
}
