/*
 * A thin front for AnalyticsTracker. It takes the screen from a HolderListener or from the caller,
 * drops events that have no screen and passes the rest to the tracker's background send; session
 * start and stop are forwarded directly.
 */
package de.valvirel.mehr_tanken.utils.tracking;

import android.app.Activity;

import de.a.a.b_2;
import de.valvirel.mehr_tanken.listeners.HolderListener;
import de.valvirel.mehr_tanken.utils.Logger;

public class AnalyticsSender {

	/**
	 * Shares the single AnalyticsTracker instance, so its repeat and time checks span every
	 * sender.
	 */
	private AnalyticsTracker tracker = AnalyticsTracker.getInstance();
	private String logTag = AnalyticsSender.class.getSimpleName();
	
	public void sendViewAppeared(Activity activity, HolderListener listener) {
		sendEvent(activity, b_2.ViewAppeared, listener.getHolder());
	}
	
	public void sendEvent(Activity activity, b_2 event, TrackingScreen screen) {
        // A null screen is dropped here before anything is queued.
        if (screen != null) {
            Logger.warn(logTag, "AnalyticsSender.tryToSendAnalytics");
            tracker.sendInBackground(activity, event, screen);
        }
	}

    public void startSession() {
        tracker.startSession();
    }

    public void stopSession() {
        tracker.stopSession();
    }

}
