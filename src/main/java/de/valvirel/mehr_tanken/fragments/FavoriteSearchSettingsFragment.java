/*
 * Settings screen for a favorites search profile, built on SearchProfileFragment with the
 * favorites layout. The profile it reports is always built from the current state of resultsView,
 * while the default profile comes from the arguments bundle written by newInstance. While alive it
 * is registered with FavoritesManager as a MessageListener. Loaded station lists update stored
 * favorite addresses and rebuild the sort list when something changed, and errors rebuild it as
 * well.
 */
package de.valvirel.mehr_tanken.fragments;

import android.os.Bundle;

import de.ralvatia.mehr_tanken_paid.R;
import de.valvirel.mehr_tanken.activities.MainActivity;
import de.valvirel.mehr_tanken.database.FavoriteDatabase;
import de.valvirel.mehr_tanken.listeners.MessageListener;
import de.valvirel.mehr_tanken.utils.FavoritesManager;
import de.valvirel.mehr_tanken.utils.tracking.TrackingScreen;
import de.valvirel.mehr_tanken_common.models.SearchProfile;
import de.valvirel.mehr_tanken_common.models.Station;
import de.valvirel.mehr_tanken_common.models.search_profiles.FavoriteProfile;

import java.util.List;

public class FavoriteSearchSettingsFragment extends SearchProfileFragment implements MessageListener {
    private static final String TAG = "d";
    private FavoriteDatabase profileStore;

    @Override
    public SearchProfile getSearchProfile() {
        return getProfile();
    }

    @Override
    protected SearchProfile getDefaultProfile() {
        return initView();
    }

    public static FavoriteSearchSettingsFragment newInstance(FavoriteProfile favoriteProfile) {
        FavoriteSearchSettingsFragment favoriteSettingsFragment = new FavoriteSearchSettingsFragment();

        // Without a profile no arguments are set, so getArguments() returns null when initView
        // reads them.
        if (favoriteProfile != null) {
            Bundle bundle = favoriteProfile.createBundle();
            favoriteSettingsFragment.setArguments(bundle);
        }

        return favoriteSettingsFragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_search_settings_favorites;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Registered here and removed in onDestroy(). The two must stay paired, or the manager keeps a
        // reference to this fragment.
        profileStore = FavoriteDatabase.getInstance(getActivity());
        FavoritesManager.getInstance(getActivity()).addListener(this);
    }

    @Override
    public void onDestroy() {
        FavoritesManager.getInstance(getActivity()).removeListener(this);
        super.onDestroy();
    }

    protected FavoriteProfile initView() {
        // All stored profiles from getSettings() are passed to readFromBundle together with the
        // arguments.
        return new FavoriteProfile().readFromBundle(getArguments(), getSettings().getAllProfiles());
    }

    public FavoriteProfile getProfile() {
        return (FavoriteProfile) resultsView.buildProfile();
    }

    @Override
    protected void setupViews() {
        // Initial setup uses setupSortList2, while the station and error callbacks below call
        // setupSortList.
        resultsView.setupSortList2();
    }

    public void onStationsLoaded(List<Station> stations) {
        // Does nothing on a null list or once the fragment is no longer attached to an activity.
        if (stations == null || getActivity() == null)
            return;

        // Missing addresses are filled first. resultsView.setupSortList() runs only if updateFavoriteAddresses
        // reports a change.
        profileStore.fillMissingAddresses(stations, getProfile());

        // getProfile() runs again here and builds the profile from resultsView a second time
        // instead of reusing the first one.
        if (profileStore.updateFavoriteAddresses(stations, getProfile())) {
            resultsView.setupSortList();
        }
    }

    @Override
    public void onError(String message) {
        // An error also ends in resultsView.setupSortList().
        resultsView.setupSortList();
    }

    @Override
    public TrackingScreen getAnalyticsSender() {
        return TrackingScreen.PROFILE_SETTINGS;
    }

    @Override
    public void onLoaded() {
        // s() is called only when the host is a MainActivity; other hosts ignore the event.
        if (getActivity() instanceof MainActivity) {
            MainActivity activity = (MainActivity) getActivity();
            activity.s();
        }
    }
}
