// Stand-in for the Melsadex ad SDK (not served): a rewarded video, loaded like the interstitial stand-in, so it
// never gets an ad either (its listener is a RewardedVideoAdListener, an InterstitialAdListener).
package tv.melsadex.sdk.android;

import android.content.Context;

public class RewardedVideoAd extends InterstitialAd {
    public RewardedVideoAd(Context context, int pid) {
        super(context, pid);
    }
}
