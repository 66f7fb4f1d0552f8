// Stand-in for Google Mobile Ads mediation (not served; short name customevent.d_2 =
// CustomEventInterstitialListener).
package com.google.android.gms.ads.mediation.customevent;

public interface d_2 {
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

    /** onAdLoaded. */
    void e();
}
