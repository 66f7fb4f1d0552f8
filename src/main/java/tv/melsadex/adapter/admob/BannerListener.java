/*
 * Takes the events of one CustomAdView and turns each into one or two calls on the mediation
 * listener. Failure reasons are converted with ErrorCodeMapper before they are passed on.
 */
package tv.melsadex.adapter.admob;

import tv.melsadex.sdk.android.AdFailedReason;
import tv.melsadex.sdk.android.CustomAdView;
import tv.melsadex.sdk.android.MelsadexListener;

/**
 * Forwards Melsadex banner events to the mediation listener after the base MelsadexListener handling has
 * run.
 */
class BannerListener extends MelsadexListener {
    private com.google.android.gms.ads.mediation.customevent.b_2 mediationListener;
    private CustomAdView adView;

    public BannerListener(com.google.android.gms.ads.mediation.customevent.b_2 listener, CustomAdView adView) {
        this.mediationListener = listener;
        this.adView = adView;
    }

    @Override
    public void onAdLoaded(float adRatio) {
        super.onAdLoaded(adRatio);
        // Hands back the view this listener was built with, so the adapter's adView and the object
        // the mediation side receives are the same one.
        mediationListener.a(adView);
    }

    @Override
    public void onAdFailedToLoad(AdFailedReason reason) {
        super.onAdFailedToLoad(reason);

        int errorCode = ErrorCodeMapper.toErrorCode(reason);
        // Any reason whose code is neither 2 nor 3 arrives as 0.
        mediationListener.a(errorCode);
    }

    @Override
    public void onAdClicked() {
        super.onAdClicked();
        // A single click produces two listener calls, a() then b(), in that order.
        mediationListener.a();
        mediationListener.b();
    }

    @Override
    public void onAdClosed() {
        super.onAdClosed();
        mediationListener.c();
    }

    @Override
    public void onAdLeftApplication() {
        super.onAdLeftApplication();
        mediationListener.d();
    }
}
