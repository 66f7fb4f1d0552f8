/*
 * Runs a search-results screen that can switch its power source selector to electric when asked.
 * getProfile takes the current GPS profile from settings on first use and keeps it for later
 * calls. updateView only raises a flag. The next onInvalidated from the base class uses that flag
 * to simulate a click on the electric selector, after the base class has finished its own
 * invalidation.
 */
package de.valvirel.mehr_tanken.fragments;

import de.ralvatia.mehr_tanken_paid.R;
import de.valvirel.mehr_tanken.utils.tracking.TrackingScreen;
import de.valvirel.mehr_tanken_common.models.SearchProfile;
import de.valvirel.mehr_tanken_common.storage.ViewHelper;

public class ElectricSearchFragment extends SearchResultsFragment2 {
    public static final String TAG = "i";

    /**
     * Set by updateView and cleared by updateRefreshColor, so one request leads to at most one
     * click.
     */
    private boolean pendingElectricSelection = false;

    public ElectricSearchFragment() {
        super(34, false);
    }

    @Override
    public SearchProfile getProfile() {
        if (getSearchProfile() == null) {
            setSearchProfile(getSettings().getCurrentGpsProfile());
        }
        return getSearchProfile();
    }

    @Override
    protected String getName() {
        return TAG;
    }

    @Override
    public TrackingScreen getAnalyticsSender() {
        return TrackingScreen.SEARCH;
    }

    @Override
    public void onInvalidated() {
        super.onInvalidated();

        // Checked only after super.onInvalidated, so the click acts on the state the base class
        // has just left.
        if (pendingElectricSelection) {
            updateRefreshColor();
        }
    }

    // Selects the electric power source on the next invalidation
    public void updateView() {
        pendingElectricSelection = true;
    }

    private void updateRefreshColor() {
        // Cleared before the activity check, so a request made while the activity is missing or
        // finishing is dropped, not kept for a later invalidation.
        pendingElectricSelection = false;

        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        ViewHelper.clickById(getActivity(), R.id.power_source_selector_electric);
    }
}
