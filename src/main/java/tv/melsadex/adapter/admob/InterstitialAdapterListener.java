/*
 * Maps interstitial events one-to-one onto the mediation listener given at construction, and drops
 * impression and expiry events. Unlike BannerListener, it has no base handler to call first.
 */
package tv.melsadex.adapter.admob;

import tv.melsadex.sdk.android.AdFailedReason;
import tv.melsadex.sdk.android.InterstitialAdListener;

class InterstitialAdapterListener extends ErrorCodeMapper implements InterstitialAdListener {
    private com.google.android.gms.ads.mediation.customevent.d_2 listener;

    public InterstitialAdapterListener(com.google.android.gms.ads.mediation.customevent.d_2 listener) {
        this.listener = listener;
    }

    @Override
    public void onAdFailedToLoad(AdFailedReason reason) {
        // toErrorCode keeps codes 2 and 3 and turns every other code into 0, so a code of 5 is
        // reported as 0.
        int errorCode = ErrorCodeMapper.toErrorCode(reason);
        this.listener.a(errorCode);
    }

    @Override
    public void onAdLoaded() {
        this.listener.e();
    }

    @Override
    public void onAdOpened() {
        this.listener.b();
    }

    @Override
    public void onAdClosed() {
        this.listener.c();
    }

    @Override
    public void onAdClicked() {
        this.listener.a();
    }

    @Override
    public void onAdLeftApplication() {
        listener.d();
    }

    @Override
    public void onAdImpression() {
        // nothing
    }

    @Override
    public void onAdExpired() {
        // nothing

    }
}
