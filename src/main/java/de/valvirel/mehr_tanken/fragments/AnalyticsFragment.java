/*
 * Base for fragments that report analytics. Each subclass names its TrackingScreen via
 * getAnalyticsSender, and sendAnalytics logs a warning, then passes the event, the host activity
 * and that screen to the AnalyticsTracker singleton to send in the background.
 */
package de.valvirel.mehr_tanken.fragments;

import android.support.v4.app.Fragment;

import de.valvirel.mehr_tanken.utils.Logger;
import de.valvirel.mehr_tanken.utils.tracking.AnalyticsTracker;
import de.valvirel.mehr_tanken.utils.tracking.TrackingScreen;

public abstract class AnalyticsFragment extends Fragment {
    private final String tag = AnalyticsFragment.class.getSimpleName();

    public abstract TrackingScreen getAnalyticsSender();

    public void sendAnalytics(de.a.a.b_2 event) {
        Logger.warn(tag, "Analytics Log: AnalyticsFragment.sendAnalytics.AnalyticsSender.tryToSendIVWAndGoogleAnalytics");
        AnalyticsTracker.getInstance().sendInBackground(getActivity(), event, getAnalyticsSender());
    }
}
