// Stand-in for the Melsadex ad SDK (not served): interstitial ad events.
package tv.melsadex.sdk.android;

public interface InterstitialAdListener {
    void onAdFailedToLoad(AdFailedReason reason);

    void onAdLoaded();

    void onAdOpened();

    void onAdClosed();

    void onAdClicked();

    void onAdLeftApplication();

    void onAdImpression();

    void onAdExpired();
}
