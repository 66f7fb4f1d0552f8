package de.valvirel.mehr_tanken.utils.tracking;

import android.app.Activity;
import android.content.SharedPreferences;

import com.google.android.gms.analytics.b_2;
import com.google.android.gms.analytics.c_2;
import com.google.android.gms.analytics.e;

import java.util.HashMap;

public class GoogleAnalyticsTracker {

	private Activity activity;
	public static int counter = 0;

	public GoogleAnalyticsTracker(Activity activity) {
		this.activity = activity;
	}

	public enum TrackerType {
		APP_TRACKER, GLOBAL_TRACKER, ECOMMERCE_TRACKER,
	}

	/**
	 * This cache lasts only as long as this instance.
	 */
	HashMap<TrackerType, e> trackers = new HashMap<TrackerType, e>();

	synchronized e getTracker(TrackerType trackerId) {

		if (!trackers.containsKey(trackerId)) {
            final b_2 gai = b_2
                    .a(activity);
			// Every TrackerType gets a tracker from the same id string. They differ only as
			// separate map entries.
			e t = gai.a("UA-XXXXXXXX-X");
			trackers.put(trackerId, t);
		}

		return trackers.get(trackerId);
	}

	public void sendScreen(final String screenName) {
        final e tracker = getTracker(TrackerType.APP_TRACKER);
        tracker.a(true);
		tracker.a(screenName);
        tracker.a(new c_2.a_2().a());
	}

	public void applyOptOut() {
		final SharedPreferences prefs = activity.getSharedPreferences("myFavPrefs", Activity.MODE_PRIVATE);
		// A missing preference counts as false. The flag applies to the application context, not
		// the activity.
		final boolean optOutFlag = prefs.getBoolean("google_analytics_app_opt_out", false);
        b_2.a(activity.getApplicationContext()).b(optOutFlag);
	}

}
