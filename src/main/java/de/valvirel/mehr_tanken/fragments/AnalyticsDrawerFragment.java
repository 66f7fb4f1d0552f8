package de.valvirel.mehr_tanken.fragments;

import de.valvirel.mehr_tanken.adapters.StationListAdapter;
import de.valvirel.mehr_tanken.listeners.ProfileListener;
import de.valvirel.mehr_tanken.utils.Logger;
import de.valvirel.mehr_tanken_common.options.DrawerItem;

/**
 * Sends a ViewAppeared event on profile changes, but only for Settings or an implicitly selected
 * profile.
 */
public abstract class AnalyticsDrawerFragment extends AnalyticsFragment implements ProfileListener {
    private static final String TAG = AnalyticsDrawerFragment.class.getCanonicalName();
    protected StationListAdapter searchProfileHolder;

    @Override
    public void onResume() {
        super.onResume();
        // Calls the empty onFragmentResume hook after super, so subclasses can hook in without
        // overriding onResume().
        onFragmentResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        onFragmentPause();
    }

    public void onFragmentResume() {

    }

    public void onFragmentPause() {

    }

    @Override
    public void onInvalidated() {

    }
    @Override
    public void onProfileChanged(DrawerItem drawerItem, boolean profileSelectedImplicitly) {
        // When isVisible() is false, the change is only logged and no event is sent.
        if (isVisible()) {
            Logger.warn(TAG, "onDrawerClosed, fragment is visible; calling sendAnalytics");
            if (drawerItem == DrawerItem.Settings || profileSelectedImplicitly)
                sendAnalytics(de.a.a.b_2.ViewAppeared);
        } else {
            Logger.warn(TAG, "onDrawerClosed, fragment is not visible; not calling sendAnalytics");
        }
    }
}
