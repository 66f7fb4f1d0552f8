/*
 * Counts activity lifecycle callbacks to tell whether the app is visible (more starts than stops)
 * or in the foreground (more resumes than pauses), and starts or releases analytics as visibility
 * changes. The counters are static, so the static queries need no instance.
 */
package de.valvirel.mehr_tanken.utils;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import de.valvirel.mehr_tanken.utils.tracking.AnalyticsInitializer;

public class AppLifecycleTracker implements Application.ActivityLifecycleCallbacks {
	private static final String logTag = "ab";

	private static int resumedCount = 0;
	private static int pausedCount = 0;
	private static int startedCount = 0;
	private static int stoppedCount = 0;

    public static boolean isVisible() {
        return startedCount > stoppedCount;
    }

    public static boolean isInForeground() {
        return resumedCount > pausedCount;
    }

	@Override
    public void onActivityResumed(Activity activity) {
        ++resumedCount;
    }

    @Override
    public void onActivityPaused(Activity activity) {
        ++pausedCount;
		Logger.trace(logTag, "application is in foreground: " + (resumedCount > pausedCount));
    }

    @Override
    public void onActivityStarted(Activity activity) {
        // Checked before the increment, so analytics starts only for the first visible activity.
        // Example: A starts (0 > 0 is false, so initialize; started 1), B starts before A stops (1
        // > 0, no call; started 2), A stops (stopped 1, 2 > 1 still visible, no release).
        if (!isVisible()) {
            AnalyticsInitializer.getInstance().initialize(activity);
        }
        ++startedCount;
    }

    @Override
    public void onActivityStopped(Activity activity) {
        ++stoppedCount;
		Logger.trace(logTag, "application is visible: " + (startedCount > stoppedCount));

        if (!isVisible()) {
            AnalyticsInitializer.getInstance().release();
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }
}
