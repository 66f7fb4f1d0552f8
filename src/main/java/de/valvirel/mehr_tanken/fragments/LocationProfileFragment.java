/*
 * Shows station results for one location search profile and keeps its push station ids in step
 * with those results. updateView creates the profile from the arguments bundle on first use and
 * returns the stored one afterwards. Each successful response first replaces the push ids with the
 * returned station ids, saves the profile with push settings through ProfileManager and may resend
 * push settings; only then does the base success handling run. reloadProfile swaps in the stored
 * copy by id and asks for a manual refresh.
 */
package de.valvirel.mehr_tanken.fragments;

import android.os.Bundle;
import android.text.TextUtils;

import de.valvirel.mehr_tanken.database.ProfileManager;
import de.valvirel.mehr_tanken.utils.PushRegistrar;
import de.valvirel.mehr_tanken.utils.tracking.TrackingScreen;
import de.valvirel.mehr_tanken_common.models.ProfilePushSettings;
import de.valvirel.mehr_tanken_common.models.SearchProfile;
import de.valvirel.mehr_tanken_common.models.Station;
import de.valvirel.mehr_tanken_common.models.api.GetStationsResponse;
import de.valvirel.mehr_tanken_common.models.search_profiles.LocationProfile;
import de.valvirel.mehr_tanken_common.storage.CollectionUtils;

import java.util.List;

import org.joda.time.DateTime;

public class LocationProfileFragment extends SearchResultsFragment2 {
    private static final String TAG = "g";

    public LocationProfileFragment() {
        super(30, false);
    }

    public static LocationProfileFragment newInstance(LocationProfile locationProfile) {
        LocationProfileFragment locationProfileFragment = new LocationProfileFragment();

        if (locationProfile != null) {
            Bundle bundle = locationProfile.createBundle();
            locationProfileFragment.setArguments(bundle);
        }

        return locationProfileFragment;
    }

    public LocationProfile updateView() {

        if (getSearchProfile() == null) {
            setSearchProfile(new LocationProfile().readFromBundle(getArguments(), getSettings().getAllProfiles()));
        }

        return (LocationProfile) getSearchProfile();
    }

    @Override
    public void setUserVisibleHint(boolean screenLoaded) {
        super.setUserVisibleHint(screenLoaded);

    }

    @Override
    protected String getName() {
        return TAG;
    }

    @Override
    public void onSuccess(GetStationsResponse response) {
        // The push list is updated before super.onSuccess, the reverse of the order in
        // FavoriteSettingsFragment.
        setStations(response.getStations());
        super.onSuccess(response);
    }

    @Override
    public TrackingScreen getAnalyticsSender() {
        return TrackingScreen.PROFILE;
    }

    @Override
    public SearchProfile getProfile() {
        return updateView();
    }

    private void setStations(List<Station> stations) {
        // Returns when the fragment has no activity, since both saving and push sending use it.
        if (activity == null)
            return;

        // Clearing first leaves only this response's ids, in response order and without
        // duplicates; for example, stations A, B, A give [A, B].
        updateView().getPushSettings().stationIds.clear();

        for (de.valvirel.mehr_tanken_common.models.Station station : stations){
            if(!CollectionUtils.containsItem(updateView().getPushSettings().stationIds, station.getId())) {
                updateView().getPushSettings().stationIds.add(station.getId());
            }
        }
        ProfileManager.getInstance(activity.getApplicationContext()).saveProfileWithPush(updateView());

        sendPushIfNeeded(updateView().getPushSettings());
    }

    private void sendPushIfNeeded(ProfilePushSettings pushSettings) {
        // All push settings are resent when lastUpdate is empty or already past; a lastUpdate in
        // the future skips it.
        if (TextUtils.isEmpty(pushSettings.lastUpdate) || new DateTime().isAfter(new DateTime(pushSettings.lastUpdate)))
            PushRegistrar.getInstance().sendSettings(activity);
    }

    @Override
    public void reloadProfile() {
        // The id comes from updateView(), so a profile not yet set is first created from the
        // arguments. The stored copy loaded under that id then replaces it.
        setSearchProfile(ProfileManager.getInstance(getContext()).getLocationProfileById(updateView().id));
        refresh(SearchResultsFragment.RefreshType.MANUAL, TAG);
    }
}
