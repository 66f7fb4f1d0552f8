/*
 * Relays rewarded-video events to the mediation listener, always passing the owning adapter as the
 * first argument. Each event becomes one listener call; impression and expiry events are ignored.
 * Failure reasons go through the same ErrorCodeMapper conversion that the banner and interstitial
 * listeners use.
 */
package tv.melsadex.adapter.admob;

import tv.melsadex.sdk.android.AdFailedReason;
import tv.melsadex.sdk.android.RewardedVideoAdListener;
import tv.melsadex.sdk.android.MelsadexReward;

class RewardedVideoAdapterListener extends ErrorCodeMapper implements RewardedVideoAdListener {
    private com.google.android.gms.ads.reward.mediation.a_2 mediationListener;
    private MelsadexAdapter adapter;

    public RewardedVideoAdapterListener(com.google.android.gms.ads.reward.mediation.a_2 mediationListener,
                                        MelsadexAdapter adapter) {
        this.mediationListener = mediationListener;
        this.adapter = adapter;
    }

    @Override
    public void onAdFailedToLoad(AdFailedReason reason) {
        // Codes 2 and 3 pass through unchanged; every other code becomes 0.
        int errorCode = ErrorCodeMapper.toErrorCode(reason);
        this.mediationListener.b(adapter, errorCode);
    }

    @Override
    public void onAdLoaded() {
        // Uses the one-argument b, which is distinct from the two-argument b used for failures.
        this.mediationListener.b(adapter);
    }

    @Override
    public void onAdOpened() {
        this.mediationListener.c(this.adapter);
    }

    @Override
    public void onVideoStarted() {
        this.mediationListener.d(this.adapter);
    }

    @Override
    public void onAdClosed() {
        this.mediationListener.e(this.adapter);
    }

    @Override
    public void onVideoCompleted() {
        this.mediationListener.h(this.adapter);
    }

    @Override
    public void onAdLeftApplication() {
        this.mediationListener.f(this.adapter);
    }

    @Override
    public void onAdClicked() {
        this.mediationListener.g(this.adapter);
    }

    @Override
    public void onAdImpression() {
    }

    @Override
    public void onAdExpired() {

    }

    @Override
    public void onRewarded(MelsadexReward reward) {
        // RewardItem copies the type and amount now, so later changes to the reward object do not
        // reach the listener.
        mediationListener.a(this.adapter, new RewardItem(reward));
    }



}
