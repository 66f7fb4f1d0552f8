/*
 * A singleton that sends tracking events off the calling thread. Each event is checked against the
 * last activity and screen sent and against a short time window. It is named from the screen
 * value, with "-strom" added on electric-themed screens, then passed to d_2 and sent as a Google
 * Analytics screen view. Any RuntimeException from the d_2 calls is logged and, if setContext has
 * supplied a context, AdSdkInitializer runs again.
 */
package de.valvirel.mehr_tanken.utils.tracking;

import android.app.Activity;
import android.content.Context;

import de.a.a.b_2;
import de.valvirel.mehr_tanken.executors.BackgroundExecutor;
import de.valvirel.mehr_tanken.utils.Logger;
import de.valvirel.mehr_tanken.utils.ads.AdSdkInitializer;
import de.valvirel.mehr_tanken_common.options.StationType;
import de.valvirel.mehr_tanken_common.storage.ThemeHelper;

import org.joda.time.DateTime;

public class AnalyticsTracker {

    private static AnalyticsTracker instance;
    private String electricSuffix = "-strom";
    private String logTag = AnalyticsTracker.class.getSimpleName();
    /**
     * Compared by reference with each incoming activity.
     */
    private Activity lastActivity;
    private TrackingScreen lastScreen;
    /**
     * Starts far in the past so that the first time-limit check passes.
     */
    private DateTime lastSendTime = DateTime.parse("0000-01-01T00:00");
    private Context context;

    private AnalyticsTracker() {

    }

    public static AnalyticsTracker getInstance() {
        if (instance == null) {
            instance = new AnalyticsTracker();
        }
        return instance;
    }

    /**
     * send runs through the executor from BackgroundExecutor.background(), not in the caller's stack, so its exceptions
     * do not reach the caller.
     */
    public void sendInBackground(Activity activity, b_2 event, TrackingScreen screen) {
        BackgroundExecutor.background().execute(() -> {
            send(screen, activity, event);
        });
    }

    /**
     * Runs on a background thread; only RuntimeException is caught, and re-running initialisation
     * depends on setContext having been called.
     */
    private void send(TrackingScreen screen, Activity activity, b_2 event) {
        try {
            if (shouldSend(screen, activity)) {
                String category = buildEventName(activity, screen);
                de.a.a.d_2.a(event, category, "");
                sendScreenName(activity, category);
                logTransmitted(activity, event, category);
            }
        } catch (RuntimeException r) {
            Logger.error(logTag, r);

            if (context != null) {
                AdSdkInitializer.initialize(context);
            }

        }

    }

    private boolean shouldSend(TrackingScreen screen, Activity activity) {
        // A changed activity or screen always sends and skips the time check; only a repeat of the
        // same pair faces the limit. Example: DETAIL, then DETAIL again after 1 s (passes, clock
        // set), then DETAIL 50 ms later (dropped), because a send that passed through a screen
        // change does not reset lastSendTime.
        return screen != null && (updateLastScreen(screen, activity) || passesTimeLimit());
    }

    private boolean updateLastScreen(TrackingScreen screen, Activity activity) {
        // Both fields are updated together, and only when either one differs.
        boolean result = activity != lastActivity || screen != lastScreen;
        if (result) {
            lastScreen = screen;
            lastActivity = activity;
        }
        return result;
    }

    private boolean passesTimeLimit() {
        // The window is 90 milliseconds, measured from the last send that passed this check.
        final boolean passed = DateTime.now().isAfter(lastSendTime.plusMillis(90));
        if (passed) {
            lastSendTime = DateTime.now();
        } else {
            Logger.info(this, "Cancelled AnalyticsSender::send due to time limit");
        }
        return passed;
    }

    private void sendScreenName(Activity activity, String category) {
        if (activity != null) {
            // A new GoogleAnalyticsTracker is created for every send, so its per-instance tracker
            // map starts empty each time.
            GoogleAnalyticsTracker googleAnalyticsTracker = new GoogleAnalyticsTracker(activity);
            googleAnalyticsTracker.sendScreen(category);
        }
    }

    private void logTransmitted(Activity activity, b_2 event, String category) {
        Logger.warn(logTag, "Transmitted event: " + event + ", category: " + category + ", activity: " + activity);
    }

    public void startSession() {
        // Failures get the same logging and re-initialisation as send.
        try {
            de.a.a.d_2.h();
        } catch (RuntimeException r) {
            Logger.error(logTag, r);

            if (context != null) {
                AdSdkInitializer.initialize(context);
            }

        }
    }

    public void stopSession() {
        try {
            de.a.a.d_2.i();
        } catch (RuntimeException r) {
            Logger.error(logTag, r);

            if (context != null) {
                AdSdkInitializer.initialize(context);
            }
        }
    }

    public void setContext(Context context) {
        this.context = context;
    }

    /**
     * Example: DETAIL on an electric theme gives "detail-strom", while SETTINGS stays
     * "einstellungen" because isTrackedScreen excludes it.
     */
    private String buildEventName(Activity activity, TrackingScreen screen) {
        String category = screen != null ? screen.toString() : "";
        if (isElectricScreen(activity, screen)) {
            category += electricSuffix;
        }
        return category;
    }

    private boolean isElectricScreen(Activity activity, TrackingScreen screen) {
        // A null activity never gets the suffix.
        return activity != null && isTrackedScreen(screen) && ThemeHelper.getThemeType(activity) == StationType.Electric;
    }

    private boolean isTrackedScreen(TrackingScreen screen) {
        // Only these nine screens can get the electric suffix.
        return screen.equals(TrackingScreen.CREATE_PROFILE) || screen.equals(TrackingScreen.DETAIL) || screen.equals(TrackingScreen.SEARCH) || screen.equals(TrackingScreen.PROFILE) || screen.equals(TrackingScreen.FAVORITE) || screen.equals(TrackingScreen.PROFILE_GPS_SEARCH) || screen.equals(TrackingScreen.PROFILE_LOCATION) || screen.equals(TrackingScreen.PROFILE_FAVORITE) || screen.equals(TrackingScreen.PROFILE_SETTINGS);
    }

}
