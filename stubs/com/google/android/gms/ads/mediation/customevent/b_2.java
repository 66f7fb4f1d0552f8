// Stand-in for Google Mobile Ads mediation (not served; short name customevent.b_2 = CustomEventBannerListener).
package com.google.android.gms.ads.mediation.customevent;

import android.view.View;

public interface b_2 {
    /** onAdLoaded. */
    void a(View view);

    /** onAdFailedToLoad. */
    void a(int errorCode);

    /** onAdClicked. */
    void a();

    /** onAdOpened. */
    void b();

    /** onAdClosed. */
    void c();

    /** onAdLeftApplication. */
    void d();
}
