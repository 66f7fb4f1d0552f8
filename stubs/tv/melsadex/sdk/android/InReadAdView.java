// Stand-in for the Melsadex ad SDK (not served): an in-read ad view that never gets an ad; once a listener is
// set it reports, on the main looper, that no ad came.
package tv.melsadex.sdk.android;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class InReadAdView extends FrameLayout {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private MelsadexListener listener;
    private boolean paused;

    public InReadAdView(Context context) {
        super(context);
    }

    public InReadAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setListener(final MelsadexListener listener) {
        this.listener = listener;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (InReadAdView.this.listener == listener && listener != null) {
                    listener.onAdFailedToLoad(AdFailedReason.NO_AD);
                }
            }
        });
    }

    /** Pauses the ad. */
    public void b() {
        paused = true;
    }

    public boolean isPaused() {
        return paused;
    }
}
