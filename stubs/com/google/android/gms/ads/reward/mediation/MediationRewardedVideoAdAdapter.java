// Stand-in for Google Mobile Ads mediation (not served): a rewarded-video mediation adapter.
package com.google.android.gms.ads.reward.mediation;

import android.content.Context;
import android.os.Bundle;

import com.google.android.gms.ads.mediation.MediationAdapter;

public interface MediationRewardedVideoAdAdapter extends MediationAdapter {
    void initialize(Context context, com.google.android.gms.ads.mediation.a_2 mediationAdRequest, String userId,
                    a_2 listener, Bundle serverParameters, Bundle mediationExtras);

    void loadAd(com.google.android.gms.ads.mediation.a_2 mediationAdRequest, Bundle serverParameters,
                Bundle mediationExtras);

    void showVideo();

    boolean isInitialized();
}
