// Stand-in for the Melsadex ad SDK (not served): a rewarded video that never gets an ad; each load ends, on the
// main looper, in onAdFailedToLoad(NO_AD), and show has nothing to show.
package tv.melsadex.sdk.android;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class RewardedVideoAd {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final int pid;
    private RewardedVideoAdListener listener;

    public RewardedVideoAd(Context context, int pid) {
        this.pid = pid;
    }

    public int getPid() {
        return pid;
    }

    public void setListener(RewardedVideoAdListener listener) {
        this.listener = listener;
    }

    public void load(AdSettings settings) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onAdFailedToLoad(AdFailedReason.NO_AD);
                }
            }
        });
    }

    public boolean isLoaded() {
        return false;
    }

    public void show() {
    }
}
