/*
 * Wraps Google Analytics for one activity. getTracker lazily creates one Tracker per TrackerType
 * in an instance map, sendScreen sends an IP-anonymized screen view on the app tracker, and
 * applyOptOut copies a stored opt-out preference into GoogleAnalytics.
 */
package de.valvirel.mehr_tanken.utils.tracking;

import android.app.Activity;
import android.content.SharedPreferences;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.util.HashMap;

public class GoogleAnalyticsTracker {

	private Activity activity;
	/**
	 * Public and static, but not changed anywhere in this class.
	 */
	public static int counter = 0;

	public GoogleAnalyticsTracker(Activity activity) {
		this.activity = activity;
	}

	public enum TrackerType {
		APP_TRACKER, GLOBAL_TRACKER, ECOMMERCE_TRACKER,
	}

	HashMap<TrackerType, Tracker> trackers = new HashMap<TrackerType, Tracker>();

	/**
	 * Synchronized so that two threads cannot both create a tracker for the same type on this
	 * instance; every TrackerType is created with the same id string.
	 */
	synchronized Tracker getTracker(TrackerType trackerId) {

		if (!trackers.containsKey(trackerId)) {
            final GoogleAnalytics gai = GoogleAnalytics
                    .getInstance(activity);
			Tracker t = gai.newTracker("UA-XXXXXXXX-X");
			trackers.put(trackerId, t);
		}

		return trackers.get(trackerId);
	}

	public void sendScreen(final String screenName) {
        final Tracker tracker = getTracker(TrackerType.APP_TRACKER);
        tracker.setAnonymizeIp(true);
		tracker.setScreenName(screenName);
        tracker.send(new HitBuilders.ScreenViewBuilder().build());
	}

	public void applyOptOut() {
		// Reads "google_analytics_app_opt_out" from the "myFavPrefs" file; when the key is unset
		// it defaults to false, which leaves tracking on.
		final SharedPreferences prefs = activity.getSharedPreferences("myFavPrefs", Activity.MODE_PRIVATE);
		final boolean optOutFlag = prefs.getBoolean("google_analytics_app_opt_out", false);
        GoogleAnalytics.getInstance(activity.getApplicationContext()).setAppOptOut(optOutFlag);
	}

}
