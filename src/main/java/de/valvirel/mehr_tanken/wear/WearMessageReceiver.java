/*
 * Handles the local broadcasts sent by MobileDataService by checking which path keys the intent's
 * extras contain. It answers the watch through its own WearDataSender, built from the same
 * activity. A profile-list request sends every wear profile. Selecting a station, selecting a
 * profile, changing the sort mode or asking for a refresh each leads to a station details or
 * station list request, whose result is sent back. If one intent carried several keys, they would
 * be handled in the order written. disconnect passes straight through to the sender's client.
 */
package de.valvirel.mehr_tanken.wear;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.google.gson.Gson;

import de.valvirel.mehr_tanken.database.ProfileManager;
import de.valvirel.mehr_tanken_common.models.SearchProfile;
import de.valvirel.mehr_tanken_common.models.Station;
import de.valvirel.mehr_tanken_common.models.WearProfile;
import de.valvirel.mehr_tanken_common.models.WearProfileList;
import de.valvirel.mehr_tanken_common.options.SortCriterion;
import de.valvirel.mehr_tanken_common.storage.BundleUtils;
import de.valvirel.mehr_tanken_common.storage.ModelPrefs;
import de.valvirel.mehr_tanken_common.storage.options.SortModeStore;

import java.util.List;

public class WearMessageReceiver extends BroadcastReceiver {
    private final Activity activity;
    private final WearDataSender wearSender;
    private ProfileManager profileStore;


    public WearMessageReceiver(Activity parentActivity) {
        activity = parentActivity;
        wearSender = new WearDataSender(parentActivity);
        profileStore = ProfileManager.getInstance(parentActivity);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle extras = intent.getExtras();

        BundleUtils.hasKey(extras, "/mtwear/start/StartActivity");
        if (BundleUtils.hasKey(extras, "/mtwear/station/selected")) {
            // The extra holds a station as JSON from the watch; it is parsed and its full details
            // requested.
            selectStation(intent.getStringExtra("/mtwear/station/selected"));
        }
        if (BundleUtils.hasKey(extras, "/mtwear/profiles/list")) {
            List<WearProfile> wearProfiles = ProfileManager.getInstance(context).getWearProfiles();
            // All wear profiles are sent, unlike the station-list path, which sends only profiles
            // that have stations.
            wearSender.sendProfilesToWear(new WearProfileList(wearProfiles));
        }
        if (BundleUtils.hasKey(extras, "/mtwear/profile/selected")) {
            selectProfile(intent.getStringExtra("/mtwear/profile/selected"));
        }
        if (BundleUtils.hasKey(extras, "/mtwear/stations/sort_mode")) {
            setSortMode(intent.getStringExtra("/mtwear/stations/sort_mode"));
        }
        if (BundleUtils.hasKey(extras, "/mtwear/stations/refresh")) {
            refreshStations();
        }
    }

    public void refreshStations() {
        // Always uses the current GPS profile, not the profile last stored by selectProfile.
        SearchProfile currentProfile = profileStore.getCurrentGpsProfile();
        WearProfile wearProfile = ProfileManager.getInstance(activity).toWearProfile(currentProfile);
        sendProfileToWear(wearProfile);
    }

    private void selectStation(String stationData) {
        requestStationDetails(new Gson().fromJson(stationData, Station.class));
    }

    private void selectProfile(String profileData) {
        WearProfile selectedProfile = new Gson().fromJson(profileData, WearProfile.class);
        // The chosen profile is stored in ModelPrefs before its station list is requested.
        ModelPrefs.getInstance().setWearProfile(activity, selectedProfile);
        sendProfileToWear(selectedProfile);
    }

    private void setSortMode(String sortModeData) {
        // The parsed sort criterion is saved first, then the list is rebuilt from the current GPS
        // profile.
        SortModeStore.saveSortMode(activity, new Gson().fromJson(sortModeData, SortCriterion.class));
        refreshStations();
    }

    private void sendProfileToWear(WearProfile wearProfile) {
        wearSender.sendStationListForProfile(wearProfile);
    }

    private void requestStationDetails(Station selectedStation) {
        wearSender.requestStationDetails(selectedStation);
    }

    public void disconnect() {
        wearSender.disconnect();
    }
}
