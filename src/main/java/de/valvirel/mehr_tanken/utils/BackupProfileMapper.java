/*
 * Maps search profiles to and from BackupSearchProfile objects for backup and restore. Export
 * copies each profile's fields, including push, fuel and electric settings, into a flat backup
 * object that holds the id as a string. Restore picks the profile subclass from the profile type
 * and search mode. It keeps the backed-up id only when a stored profile has the same id, type,
 * mode and name, and looks up navigation drawer sort info for that id. It then copies the fields
 * back and resolves extra filter names against ConfigCache, which is why restore needs a Context.
 */
package de.valvirel.mehr_tanken.utils;

import android.content.Context;
import android.text.TextUtils;

import com.annimon.stream.Stream;
import com.annimon.stream.function.Predicate;

import de.valvirel.mehr_tanken.database.NavDrawerDatabase;
import de.valvirel.mehr_tanken.database.ProfileManager;
import de.valvirel.mehr_tanken.models.BackupSearchProfile;
import de.valvirel.mehr_tanken.request_utils.ConfigCache;
import de.valvirel.mehr_tanken_common.options.SearchMode;
import de.valvirel.mehr_tanken_common.models.ExtraFilter;
import de.valvirel.mehr_tanken_common.models.Route;
import de.valvirel.mehr_tanken_common.models.SearchProfile;
import de.valvirel.mehr_tanken_common.models.search_profiles.FavoriteProfile;
import de.valvirel.mehr_tanken_common.models.search_profiles.GpsProfile;
import de.valvirel.mehr_tanken_common.models.search_profiles.LocationProfile;
import de.valvirel.mehr_tanken_common.models.search_profiles.RouteProfile;
import de.valvirel.mehr_tanken_common.storage.CollectionUtils;
import de.valvirel.mehr_tanken_common.storage.NumberUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class BackupProfileMapper {

    /**
     * Keeps list order and size, one backup entry per profile.
     */
    public static List<BackupSearchProfile> toBackupProfiles(List<SearchProfile> searchProfiles) {
        List<BackupSearchProfile> backupSearchProfileList = new ArrayList<>();
        for(SearchProfile profile : searchProfiles) {
            backupSearchProfileList.add(toBackupProfile(profile));
        }
        return backupSearchProfileList;
    }

    /**
     * A failure inside toSearchProfile's try block still yields a partly filled profile, so the
     * result keeps one entry per backup entry.
     */
    public static List<SearchProfile> toSearchProfiles(Context context, List<BackupSearchProfile> backupSearchProfiles) {
        List<SearchProfile> searchProfileList = new ArrayList<>();
        for(BackupSearchProfile profile : backupSearchProfiles) {
            searchProfileList.add(toSearchProfile(context, profile));
        }
        return searchProfileList;
    }

    private static BackupSearchProfile toBackupProfile(SearchProfile profile) {
        BackupSearchProfile backupSearchProfile = new BackupSearchProfile();

        // Stored as a string; on restore it is reused only if NumberUtils.isNumeric accepts it and
        // it parses to a non-zero int.
        backupSearchProfile.setId(String.valueOf(profile.getId()));
        backupSearchProfile.setName(profile.name);
        backupSearchProfile.setProfileType(profile.profileType);
        backupSearchProfile.setSortMode(profile.getSortMode());
        backupSearchProfile.setSearchMode(profile.searchMode);
        backupSearchProfile.setServices(profile.getServices());
        backupSearchProfile.setSearchParams(profile.getSearchParams());
        // The range is saved twice, inside the search params and on its own; restore writes the
        // standalone value back after setSearchParams, so that copy wins.
        backupSearchProfile.setRange(profile.getSearchParams().range);
        backupSearchProfile.setRoute(profile.getRoute());
        backupSearchProfile.setStations(profile.getStations());

        // Only the two push flags and the fuel thresholds are taken from the push settings.
        backupSearchProfile.setProfilePushActive(profile.getPushSettings().isProfilePushActive);
        backupSearchProfile.setNotifyOnPriceDrop(profile.getPushSettings().notifyOnPriceDrop);
        backupSearchProfile.setThresholds(profile.getPushSettings().fuels);

        backupSearchProfile.setPowerSource(profile.getPowerSource());

        backupSearchProfile.setFuels(profile.getFuelParams().getFuels());
        backupSearchProfile.setBrands(profile.getFuelParams().getBrands());

        backupSearchProfile.setMinPower(profile.getElectricParams().minPower);
        backupSearchProfile.setNetworks(profile.getElectricParams().networks);
        backupSearchProfile.setPlugtypes(profile.getElectricParams().plugtypes);
        backupSearchProfile.setChargecards(profile.getElectricParams().chargecards);
        // Extra filters are saved by name only; restore turns the names back into ExtraFilter
        // objects from ConfigCache.
        backupSearchProfile.setExtraFilters(profile.getElectricParams().getExtraFilterNames());
        return backupSearchProfile;
    }

    private static SearchProfile toSearchProfile(Context context, BackupSearchProfile backupSearchProfile) {
        // Runs outside the try block, so an exception while choosing the subclass propagates to
        // the caller instead of being logged.
        SearchProfile profile = createProfile(backupSearchProfile);
        try {
            // Example: id "42" gives 42, while a non-numeric id such as "abc" gives 0 and takes
            // the branch below. If parsing throws, the catch returns the bare subclass with none
            // of the fields copied.
            int localId = NumberUtils.isNumeric(backupSearchProfile.getId()) ? Integer.parseInt(backupSearchProfile.getId()) : 0;
            // Id 0 means there is no local counterpart: Normal and Quick profiles get 0 and
            // Favorites get -1, and any other profile type keeps the id the new subclass starts
            // with.
            if (localId == 0) {
                if (backupSearchProfile.getProfileType() == SearchMode.Normal || backupSearchProfile.getProfileType() == SearchMode.Quick)
                    profile.id = 0;
                else if (backupSearchProfile.getProfileType() == SearchMode.Favorites) {
                    profile.id = -1;
                }
            }
            else {
                ProfileManager profileManager = ProfileManager.getInstance(context);
                // Scans every stored profile for one with the same id, profile type, search mode
                // and name; if none matches, the backed-up id is not adopted.
                Collection matchingProfiles = (Collection)
                        Stream.of(profileManager.getAllProfiles())
                        .filter((Predicate<SearchProfile>) p -> isMatchingProfile(backupSearchProfile, localId, p))
                        .toList();
                if (!CollectionUtils.isEmpty(matchingProfiles))
                    profile.id = localId;
            }
            // The sort info lookup uses the id resolved above, so it must run after that step.
            NavDrawerDatabase database = new NavDrawerDatabase(context);
            profile.setNavDrawerSortInfo(database.findSortInfo(profile.getNavDrawerType(), profile.id));
            profile.name = backupSearchProfile.getName();
            profile.profileType = backupSearchProfile.getProfileType();
            profile.setSortMode(backupSearchProfile.getSortMode());
            profile.searchMode = backupSearchProfile.getSearchMode();
            profile.setServices(backupSearchProfile.getServices());
            profile.setSearchParams(backupSearchProfile.getSearchParams());
            profile.getSearchParams().range = backupSearchProfile.getRange();
            profile.setRoute(backupSearchProfile.getRoute());
            // Runs after setRoute so it fills in the search texts on the route just restored.
            ensureSearchTexts(profile.getRoute());
            profile.setStations(backupSearchProfile.getStations());
            profile.getPushSettings().isProfilePushActive = backupSearchProfile.isProfilePushActive();
            profile.getPushSettings().notifyOnPriceDrop = backupSearchProfile.isNotifyOnPriceDrop();
            profile.setPushSettings(backupSearchProfile.getFuelIdsToPriceThreshold());
            profile.setPowerSource(backupSearchProfile.getPowerSource());
            profile.getFuelParams().setFuels(backupSearchProfile.getFuels());
            profile.getFuelParams().setBrands(backupSearchProfile.getBrands());
            profile.getElectricParams().minPower = backupSearchProfile.getMinPower();
            profile.getElectricParams().networks = backupSearchProfile.getNetworks();
            profile.getElectricParams().plugtypes = backupSearchProfile.getPlugtypes();
            profile.getElectricParams().chargecards = backupSearchProfile.getChargecards();

            // populate extra filters
            List<ExtraFilter> existingFilters = ConfigCache.getExtraFilters(context);
            // Only filters still known to ConfigCache are restored; backed-up names with no
            // matching internal name are dropped without notice.
            for (ExtraFilter extraFilter : existingFilters) {
                if (CollectionUtils.containsItem(backupSearchProfile.getExtraFilters(), extraFilter.getInternalName()))
                    profile.getElectricParams().extraFilters.add(extraFilter);
            }
        }
        catch (Exception e) {
            // Any failure is logged and the partly filled profile is still returned, so one
            // damaged entry does not abort the whole restore.
            Logger.error(BackupProfileMapper.class, e);
        }
        return profile;
    }

    private static boolean isMatchingProfile(BackupSearchProfile backupSearchProfile, int localId, SearchProfile profile) {
        return isSameProfile(backupSearchProfile, localId, profile);
    }

    /**
     * All four fields must agree, so a renamed profile with the same id does not count as the same
     * profile.
     */
    private static boolean isSameProfile(BackupSearchProfile backupSearchProfile, int localId, SearchProfile profile) {
        return profile.id == localId && profile.profileType == backupSearchProfile.getProfileType() &&
                profile.searchMode == backupSearchProfile.getSearchMode() && profile.name.equals(backupSearchProfile.getName());
    }

    /**
     * The check looks only at the route end, but both ends are rebuilt; a route whose end has text
     * while its start has none is left unchanged.
     */
    private static void ensureSearchTexts(Route route) {
        // rebuild the search texts if the route end has none
        if (TextUtils.isEmpty(route.getRouteEnd().getSearchText())) {
            route.getRouteEnd().buildSearchText();
            route.getRouteStart().buildSearchText();
        }
    }

    /**
     * Custom profiles get a subclass chosen by search mode (Gps, Location, Route, Favorites) and
     * fall back to plain SearchProfile. Favorites profiles get FavoriteProfile, and Quick, Normal
     * and any other type get plain SearchProfile.
     */
    private static SearchProfile createProfile(BackupSearchProfile backupSearchProfile) {
        SearchProfile profile;
        switch (backupSearchProfile.getProfileType()) {
            case Custom:
                switch (backupSearchProfile.getSearchMode()) {
                    case Gps:
                        profile = new GpsProfile();
                        break;
                    case Location:
                        profile = new LocationProfile();
                        break;
                    case Route:
                        profile = new RouteProfile();
                        break;
                    case Favorites:
                        profile = new FavoriteProfile();
                        break;
                    default:
                        profile = new SearchProfile();
                }
                break;
            case Favorites:
                profile = new FavoriteProfile();
                break;
            case Quick:
            case Normal:
            default:
                profile = new SearchProfile();
                break;
        }
        return profile;
    }
}
