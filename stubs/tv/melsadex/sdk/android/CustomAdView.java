// Stand-in for the Melsadex ad SDK (not served): a banner view that never gets an ad; each load ends, on the
// main looper, in onAdFailedToLoad(NO_AD).
package tv.melsadex.sdk.android;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.FrameLayout;

public class CustomAdView extends FrameLayout {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private int pid;
    private MelsadexListener listener;
    private int maxHeight;
    private int gravity = Gravity.CENTER;
    private boolean destroyed;

    public CustomAdView(Context context) {
        super(context);
    }

    public void setPid(int pid) {
        this.pid = pid;
    }

    public int getPid() {
        return pid;
    }

    public void setListener(MelsadexListener listener) {
        this.listener = listener;
    }

    public void setMaxHeight(int maxHeight) {
        this.maxHeight = maxHeight;
    }

    public int getMaxHeight() {
        return maxHeight;
    }

    public void setGravity(int gravity) {
        this.gravity = gravity;
    }

    public int getGravity() {
        return gravity;
    }

    public void load(AdSettings settings) {
        if (destroyed) {
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!destroyed && listener != null) {
                    listener.onAdFailedToLoad(AdFailedReason.NO_AD);
                }
            }
        });
    }

    public void destroy() {
        destroyed = true;
        handler.removeCallbacksAndMessages(null);
    }
}
