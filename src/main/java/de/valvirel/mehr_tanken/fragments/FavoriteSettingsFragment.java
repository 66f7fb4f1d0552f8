/*
 * Shows station results for one favorites profile and keeps that profile's push station list in
 * step with them. updateView creates the profile from the arguments bundle on first use and
 * returns the stored one afterwards; getProfile, setStations and prepareStations all reach the
 * profile through it. Each successful response replaces the push station ids with the returned
 * ids, saves the profile with push settings and may re-register push. With the Own sort mode, the
 * favorites order is applied before the base class prepares the list. Both refresh and error
 * reload the profile first.
 */
package de.valvirel.mehr_tanken.fragments;

import android.os.Bundle;
import android.text.TextUtils;

import de.valvirel.mehr_tanken.database.ProfileManager;
import de.valvirel.mehr_tanken.favorites.FavoriteSorter;
import de.valvirel.mehr_tanken.utils.PushRegistrar;
import de.valvirel.mehr_tanken.utils.tracking.TrackingScreen;
import de.valvirel.mehr_tanken_common.models.ProfilePushSettings;
import de.valvirel.mehr_tanken_common.models.SearchProfile;
import de.valvirel.mehr_tanken_common.models.Station;
import de.valvirel.mehr_tanken_common.models.api.GetStationsResponse;
import de.valvirel.mehr_tanken_common.models.search_profiles.FavoriteProfile;
import de.valvirel.mehr_tanken_common.options.SortCriterion;
import de.valvirel.mehr_tanken_common.storage.CollectionUtils;

import java.util.List;

import org.joda.time.DateTime;

public class FavoriteSettingsFragment extends SearchResultsFragment2 {
    private static final String TAG = "c";
    /**
     * Holds the station list of the most recent successful response; null until the first one
     * arrives.
     */
    private List<Station> stations = null;

    public FavoriteSettingsFragment() {
        super(28, true);
    }

    public static FavoriteSettingsFragment newInstance(FavoriteProfile favoriteProfile) {
        FavoriteSettingsFragment favoriteSettingsFragment = new FavoriteSettingsFragment();

        if (favoriteProfile != null) {
            Bundle bundle = favoriteProfile.createBundle();
            favoriteSettingsFragment.setArguments(bundle);
        }

        return favoriteSettingsFragment;
    }

    @Override
    public void onRefreshAction() {

        // The profile is reloaded before the base refresh runs.
        reloadProfile();

        super.onRefreshAction();


    }

    @Override
    public void setUserVisibleHint(boolean screenLoaded) {
        super.setUserVisibleHint(screenLoaded);
    }


    public FavoriteProfile updateView() {
        // The arguments are read only while no profile is set; after that the profile stored by
        // setSearchProfile is returned.
        if (getSearchProfile() == null) {
            setSearchProfile(new FavoriteProfile().readFromBundle(getArguments(), getSettings().getAllProfiles()));
        }

        return (FavoriteProfile) getSearchProfile();
    }

    @Override
    public TrackingScreen getAnalyticsSender() {
        return TrackingScreen.FAVORITE;
    }


    @Override
    public SearchProfile getProfile() {
         return updateView();
    }


    @Override
    protected String getName() {
        return TAG;
    }


    @Override
    public void onSuccess(GetStationsResponse response) {
        // The base handling runs first here, unlike LocationProfileFragment, which updates push
        // stations before calling super.
        super.onSuccess(response);
        stations = response.getStations();
        setStations(response.getStations());

    }

    private void setStations(List<Station> stations) {

        if (activity == null)
            return;

        // The old ids are cleared first, so the push list ends up holding only this response's
        // stations, in order and without duplicates; for example, stations A, B, A give [A, B].
        updateView().getPushSettings().stationIds.clear();

        for (de.valvirel.mehr_tanken_common.models.Station station : stations){
            if(!CollectionUtils.containsItem(updateView().getPushSettings().stationIds, station.getId())) {
                updateView().getPushSettings().stationIds.add(station.getId());
            }

        }

        // The profile is saved on every successful response, even when the ids did not change.
        ProfileManager.getInstance(getContext()).saveProfileWithPush(updateView());
        sendPushIfNeeded(updateView().getPushSettings());
    }

    private void sendPushIfNeeded(ProfilePushSettings pushSettings) {
        // Push is re-registered when lastUpdate is empty or already past, and skipped when
        // lastUpdate lies in the future. An empty lastUpdate therefore always triggers
        // onSettingChanged with this profile's power source.
        if (TextUtils.isEmpty(pushSettings.lastUpdate) || new DateTime().isAfter(new DateTime(pushSettings.lastUpdate)))
            PushRegistrar.getInstance().onSettingChanged(activity, updateView().getPowerSource());
    }
    @Override
    public void onError(String message) {


        // On error the profile is reloaded and a manual refresh requested before the base error
        // handling runs.
        reloadProfile();
        refresh(SearchResultsFragment.RefreshType.MANUAL, TAG);


        super.onError(message);
    }
    public List<Station> getStations() {
        return stations;
    }
    @Override
    protected List<Station> prepareStations(List<Station> stations) {
        // Only the Own sort mode runs FavoriteSorter on the list, before the base preparation;
        // other modes go straight to super.
        if (updateView().getSortMode() == SortCriterion.Own) {
            FavoriteSorter.applyFavoriteSort(getContext(), stations, updateView());
        }

        return super.prepareStations(stations);
    }
}
