// Stand-in for the Melsadex ad SDK (not served): rewarded video events.
package tv.melsadex.sdk.android;

public interface RewardedVideoAdListener extends InterstitialAdListener {
    void onVideoStarted();

    void onVideoCompleted();

    void onRewarded(MelsadexReward reward);
}
