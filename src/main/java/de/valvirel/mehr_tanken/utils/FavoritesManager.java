/*
 * Application-wide singleton that adds and removes stations in favorite search profiles through
 * ProfileManager and then tells registered MessageListener screens to reload. Adding for a single
 * chosen profile runs on the background executor. That path may create a new favorites profile, or
 * ask the view on the main thread to pick plug types for an electric profile. Every storage change
 * goes through applyAction, which posts onLoaded to all listeners on the main thread. Listeners
 * stay registered until removeListener is called.
 */
package de.valvirel.mehr_tanken.utils;

import android.content.Context;
import android.widget.Toast;

import com.annimon.stream.Stream;
import com.annimon.stream.function.Predicate;

import de.ralvatia.mehr_tanken_paid.R;
import de.valvirel.mehr_tanken.adapters.FavoriteSelectAdapter;
import de.valvirel.mehr_tanken.database.FavoriteDatabase;
import de.valvirel.mehr_tanken.database.ProfileManager;
import de.valvirel.mehr_tanken.listeners.MessageListener;
import de.valvirel.mehr_tanken.listeners.StationListener;
import de.valvirel.mehr_tanken_common.models.Favorite;
import de.valvirel.mehr_tanken_common.models.Station;
import de.valvirel.mehr_tanken_common.models.e_station.ChargePoint;
import de.valvirel.mehr_tanken_common.models.search_profiles.FavoriteProfile;
import de.valvirel.mehr_tanken_common.options.SearchMode;
import de.valvirel.mehr_tanken_common.options.StationType;

import java.util.ArrayList;
import java.util.List;

import static de.valvirel.mehr_tanken.executors.BackgroundExecutor.background;
import static de.valvirel.mehr_tanken.executors.BackgroundExecutor.main;
import static de.valvirel.mehr_tanken_common.storage.CollectionUtils.containsItem;
import static de.valvirel.mehr_tanken_common.storage.CollectionUtils.isEmpty;
import static de.valvirel.mehr_tanken_common.storage.CollectionUtils.isNotEmpty;
import static de.valvirel.mehr_tanken_common.storage.CollectionUtils.sizeOf;

/**
 * Class FavoritesManager
 * Distributes station add and remove calls to all necessary screens and initiates profile creation
 */
public class FavoritesManager {

    private static FavoritesManager instance;

    //application context. set in getInstance
    private Context context;
    private List<MessageListener> listeners;

    private FavoritesManager() {

    }

    public static FavoritesManager getInstance(Context context) {

        if (instance == null) {

            instance = new FavoritesManager();
            // Keeps the application context rather than the caller's, so the singleton doesn't
            // hold an activity; later calls ignore their context argument.
            instance.context = context.getApplicationContext();
            instance.listeners = new ArrayList<>();
        }

        return instance;
    }

    public void addListener(MessageListener listener) {

        // A listener already in the list is not added twice, so it gets one onLoaded per change.
        if (!containsItem(listeners, listener)) {

            listeners.add(listener);
        }
    }

    public void removeListener(MessageListener listener) {

        if (isNotEmpty(listeners)) {
            listeners.remove(listener);
        }
    }

    public void addStationToFavorites(StationListener viewToUpdate, List<FavoriteProfile> profiles, Station station) {
        if (context == null || station == null) {
            return;
        }

        // With more than one profile nothing is stored; the view is only told on the main thread
        // that the station was removed.
        if (sizeOf(profiles) > 1) {
            notifyStationRemoved(viewToUpdate, station);
        } else {
            background().execute(() -> addToProfiles(profiles, viewToUpdate, station));
        }
    }

    private static void notifyStationRemoved(StationListener viewToUpdate, Station station) {
        main().execute(() -> viewToUpdate.onStationRemoved(station));
    }

    private void addToProfiles(List<FavoriteProfile> profiles, StationListener viewToUpdate, Station station) {

        // One profile gets the station directly; with none, a new favorites profile is derived
        // from the station.
        if (sizeOf(profiles) == 1) {

            addToProfile(viewToUpdate, profiles.get(0), station);
        } else {

            addToDerivedProfile(station);
        }
    }

    private void addToDerivedProfile(Station station) {

        FavoriteProfile profile = createProfileForStation(station);

        // Only a profile whose id is not -1 receives the station. The first listener is then
        // reloaded once more on the main thread, on top of the notification that applyAction posts
        // to all listeners.
        if(profile.getId() != -1) {
            applyAction(profile.getId(), station, FavoriteAction.Add);

            if(isNotEmpty(listeners)) {
                main().execute(this::refreshFirstListener);
            }
        }
    }

    private void refreshFirstListener() {
        listeners.get(0).onLoaded();
    }

    private void addToProfile(StationListener viewToUpdate, FavoriteProfile profile, Station station) {

        // An electric profile that does not yet hold this station goes through the plug type
        // check; anything else is toggled in the profile.
        if (isNewElectricFavorite(station, profile)) {

            addWithPlugTypeCheck(station, profile, viewToUpdate);
        } else {

            applyAction(profile.getId(), station, FavoriteAction.Toggle);
        }
    }

    public void addStationToAllProfiles(Station station, StationListener viewToUpdate) {

        ProfileManager profileManager = ProfileManager.getInstance(context);
        // Profile ids come as strings from the static selection lists of FavoriteSelectAdapter; a
        // non-numeric id makes parseInt throw NumberFormatException.
        List<String> checkedProfileIds = FavoriteSelectAdapter.checkedNames;
        List<String> uncheckedProfileIds = FavoriteSelectAdapter.uncheckedNames;

        // Runs on the caller's thread. Checked profiles gain the station, with the plug type check
        // for new electric favorites, and unchecked profiles lose it.
        for (String profileId : checkedProfileIds) {

            FavoriteProfile profile = profileManager.getFavoriteProfileById(Integer.parseInt(profileId));

            if (isNewElectricFavorite(station, profile)) {

                addWithPlugTypeCheck(station, profile, viewToUpdate);
            } else {

                applyAction(profile.id, station, FavoriteAction.Add);
            }
        }

        for (String profileId : uncheckedProfileIds) {

            applyAction(Integer.parseInt(profileId), station, FavoriteAction.Delete);
        }
    }

    public void removeStationEverywhere(Station station) {

        // The DeleteAnywhere branch does not read the -1 profile id.
        applyAction(-1, station, FavoriteAction.DeleteAnywhere);
    }

    private void applyAction(int profileId, Station station, FavoriteAction action) {

        ProfileManager profileManager = ProfileManager.getInstance(context);

        // Each action calls one ProfileManager method. Whatever the action, every call then posts
        // one onLoaded to all listeners on the main thread.
        switch (action) {

            case Add:
                profileManager.addFavorite(profileId, station);
                break;
            case Delete:
                profileManager.removeFavorite(profileId, station);
                break;
            case Toggle:
                profileManager.toggleStationInProfile(profileId, station);
                break;
            case DeleteAnywhere:
                profileManager.removeStationFromFavorites(station);
                break;
        }

        //also notify other classes
        main().execute(() -> notifyListeners(station));
    }

    private static void notifyStationChanged(Station station, MessageListener listener) {
        listener.onLoaded();
    }

    private void notifyListeners(Station station) {

        Stream.of(listeners).forEach(listener -> notifyStationChanged(station, listener));
    }

    private void addWithPlugTypeCheck(Station station, FavoriteProfile profile, StationListener viewToUpdate) {

        List<Integer> plugTypesAtStation = station.plugTypeIds();
        List<Integer> plugTypesAtProfile = profile.getElectricParams().plugtypes;
        List<Integer> intersection = intersectPlugTypes(plugTypesAtStation, plugTypesAtProfile);

        // For example, station plug types [2, 5] and profile [3] share nothing, so the view is
        // asked to choose. A profile of [3, 5], an empty profile list, or a list holding 0 adds
        // the station directly.
        if (needsPlugTypeSelection(plugTypesAtProfile, intersection)) {
            // The view receives all plug types of the station, not only the missing ones.
            main().execute(() -> notifyPlugTypesAdded(viewToUpdate, station, profile, plugTypesAtStation));
        } else {
            applyAction(profile.id, station, FavoriteAction.Add);
        }
    }

    private static void notifyPlugTypesAdded(StationListener viewToUpdate, Station station, FavoriteProfile profile, List<Integer> plugTypesAtStation) {
        viewToUpdate.onStationAdded(station, profile, plugTypesAtStation);
    }

    private boolean needsPlugTypeSelection(List<Integer> plugTypesAtProfile, List<Integer> intersection) {
        return isEmpty(intersection) && !isEmpty(plugTypesAtProfile) && !containsItem(plugTypesAtProfile, 0);
    }

    private static boolean containsPlugType(List<Integer> plugTypesAtProfile, Integer plugType) {
        return containsItem(plugTypesAtProfile, plugType);
    }

    private List<Integer> intersectPlugTypes(List<Integer> plugTypesAtStation, List<Integer> plugTypesAtProfile) {
        // Keeps the station's plug types that the profile also has, in the station's order,
        // duplicates included.
        return Stream.of(plugTypesAtStation).filter((Predicate<Integer>) plugType -> containsPlugType(plugTypesAtProfile, plugType)).toList();
    }

    private boolean isNewElectricFavorite(Station station, FavoriteProfile profile) {
        // True for an electric profile that has no stored Favorite for this station yet.
        return profile.isElectricSearch() && !FavoriteDatabase.getInstance(context).exists(new Favorite(profile, station));
    }

    public void addPlugTypesToProfile(Station station, FavoriteProfile profile, List<Integer> activePlugTypes) {

        // The chosen plug types are appended as given, duplicates included, and the profile is
        // saved before the station is added.
        profile.getElectricParams().plugtypes.addAll(activePlugTypes);
        ProfileManager profileManager = ProfileManager.getInstance(context);
        profileManager.saveProfileWithPush(profile);

        applyAction(profile.id, station, FavoriteAction.Add);
    }

    private FavoriteProfile createFavoriteProfile(StationType source, Station station) {
        FavoriteProfile profile = new FavoriteProfile();
        ProfileManager profileManager = ProfileManager.getInstance(context);
        profile.name = context.getString(R.string.favorites);
        profile.setPowerSource(source);
        profile.profileType = SearchMode.Favorites;

        if (source == StationType.Electric && station != null) {
            // Starts with one plug type per charge point of the station, so a repeated plug type
            // appears more than once.
            profile.getElectricParams().plugtypes = new ArrayList<>();

            for (ChargePoint chargePoint : station.getChargePoints()) {

                profile.getElectricParams().plugtypes.add(chargePoint.getPlugType().getId());
            }
        }

        // The id returned by the save becomes the profile's id, which addToDerivedProfile checks
        // against -1.
        int id = profileManager.saveProfileWithPush(profile);
        profile.id = id;

        // The toast is posted to the main thread because this path runs on the background
        // executor.
        main().execute(this::showProfileCreatedToast);

        return profile;
    }

    private void showProfileCreatedToast() {
        Toast.makeText(context, R.string.toast_new_fav_profile_created, Toast.LENGTH_LONG).show();
    }

    private FavoriteProfile createProfileForStation(Station station) {

        FavoriteProfile profile = new FavoriteProfile();

        // Only a station with exactly one power source leads to a saved profile; otherwise a new,
        // unsaved FavoriteProfile is returned.
        if (station.getPowerSources().size() == 1) {

            profile = createFavoriteProfile(station.getPowerSources().get(0), station);
        }

        return profile;
    }

    private enum FavoriteAction {

        Add, Delete, Toggle, DeleteAnywhere
    }
}
