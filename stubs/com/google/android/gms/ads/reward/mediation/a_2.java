// Stand-in for Google Mobile Ads mediation (not served; short name reward.mediation.a_2 =
// MediationRewardedVideoAdListener).
package com.google.android.gms.ads.reward.mediation;

import com.google.android.gms.ads.reward.b_2;

public interface a_2 {
    /** onInitializationSucceeded. */
    void a(MediationRewardedVideoAdAdapter adapter);

    /** onInitializationFailed. */
    void a(MediationRewardedVideoAdAdapter adapter, int errorCode);

    /** onAdLoaded. */
    void b(MediationRewardedVideoAdAdapter adapter);

    /** onAdFailedToLoad. */
    void b(MediationRewardedVideoAdAdapter adapter, int errorCode);

    /** onAdOpened. */
    void c(MediationRewardedVideoAdAdapter adapter);

    /** onVideoStarted. */
    void d(MediationRewardedVideoAdAdapter adapter);

    /** onAdClosed. */
    void e(MediationRewardedVideoAdAdapter adapter);

    /** onAdLeftApplication. */
    void f(MediationRewardedVideoAdAdapter adapter);

    /** onAdClicked. */
    void g(MediationRewardedVideoAdAdapter adapter);

    /** onVideoCompleted. */
    void h(MediationRewardedVideoAdAdapter adapter);

    /** onRewarded. */
    void a(MediationRewardedVideoAdAdapter adapter, b_2 rewardItem);
}
