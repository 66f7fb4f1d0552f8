// Stand-in for the Melsadex ad SDK (not served): the listener of banner and in-read ads. The app knows it under
// two spellings: the adapter overrides the real names, the station list the short ones; each real name passes
// its event on to the short name of the same event.
package tv.melsadex.sdk.android;

public abstract class MelsadexListener {
    public void onAdLoaded(float adRatio) {
        a(adRatio);
    }

    public void onAdFailedToLoad(AdFailedReason reason) {
        a(reason);
    }

    public void onAdClicked() {
        a();
    }

    public void onAdClosed() {
        b();
    }

    public void onAdLeftApplication() {
    }

    /** onAdLoaded, short name. */
    public void a(float adRatio) {
    }

    /** onAdFailedToLoad, short name. */
    public void a(AdFailedReason reason) {
    }

    /** onAdClicked, short name. */
    public void a() {
    }

    /** onAdClosed, short name. */
    public void b() {
    }

    /** An ad event with a message; the stand-in ads never send it. */
    public void a(String message) {
    }
}
