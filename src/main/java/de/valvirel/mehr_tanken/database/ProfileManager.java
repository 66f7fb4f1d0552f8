/*
 * Keeps every kind of saved search profile (favorite, location, route and GPS) in one process-wide
 * manager that sits in front of several database helpers and a web uploader. Each profile list is
 * loaded lazily from its store and cached, and add, update and remove calls change the cached list
 * and the store together, so later reads need no reload until clearCache is called. Saving sends a
 * profile to the store for its profile type and search mode, and for Location and Favorites
 * profiles it can also push to the web. Navigation drawer order comes from a separate sort store,
 * which getAllProfiles, moveProfile and the add and remove paths keep in line with the profiles.
 */
package de.valvirel.mehr_tanken.database;

import android.content.Context;

import com.annimon.stream.Stream;
import com.annimon.stream.function.Consumer;
import com.annimon.stream.function.Function;
import com.annimon.stream.function.Predicate;

import de.valvirel.mehr_tanken.models.WebSearchProfile;
import de.valvirel.mehr_tanken.request_utils.sync.ProfileUploader;
import de.valvirel.mehr_tanken.utils.Logger;
import de.valvirel.mehr_tanken.utils.PushRegistrar;
import de.valvirel.mehr_tanken.utils.SearchProfileUtils;
import de.valvirel.mehr_tanken_common.models.Favorite;
import de.valvirel.mehr_tanken_common.models.NavDrawerSortInfo;
import de.valvirel.mehr_tanken_common.models.SearchProfile;
import de.valvirel.mehr_tanken_common.models.Station;
import de.valvirel.mehr_tanken_common.models.WearProfile;
import de.valvirel.mehr_tanken_common.models.search_profiles.FavoriteProfile;
import de.valvirel.mehr_tanken_common.models.search_profiles.GpsProfile;
import de.valvirel.mehr_tanken_common.models.search_profiles.LocationProfile;
import de.valvirel.mehr_tanken_common.models.search_profiles.RouteProfile;
import de.valvirel.mehr_tanken_common.options.LocationSource;
import de.valvirel.mehr_tanken_common.options.SearchMode;
import de.valvirel.mehr_tanken_common.options.StationType;
import de.valvirel.mehr_tanken_common.storage.CollectionUtils;

import java.util.ArrayList;
import java.util.List;

import org.joda.time.DateTime;

public class ProfileManager {

    /**
     * Tag passed to Logger.error when deleteLocalProfile or removeCustomProfile catches an
     * exception.
     */
    private static final String TAG = "l";
    /**
     * Single shared instance, created on the first getInstance call and reused after that.
     */
    private static ProfileManager instance;

    /**
     * Application context taken in the constructor, so the manager does not hold on to the
     * caller's context for the life of the process.
     */
    private Context context;
    /**
     * Backing stores, created once by initStores; each later getInstance call sees them non-null
     * and leaves them as they are.
     */
    private FavoritesDbHelper favoriteStore;
    private FavoriteDatabase stationStore;
    private ProfileDatabase locationStore;
    private RouteDatabaseHelper routeStore;
    private GpsProfileDbHelper gpsStore;
    private NavDrawerDatabase sortStore;
    private ProfileUploader webSync;

    /**
     * Lazy caches for each profile kind. Null means "not loaded yet"; the matching getter fills it
     * from its store on first access, and clearCache sets all four back to null.
     */
    private List<FavoriteProfile> favoriteProfiles;
    private List<LocationProfile> locationProfiles;
    private List<RouteProfile> routeProfiles;
    private List<GpsProfile> gpsProfiles;

    /**
     * Creates the instance on first use, then calls initStores on every call, so any store still
     * null is created even when the instance already exists.
     */
    public static ProfileManager getInstance(Context context) {
        if (instance == null) {
            instance = new ProfileManager(context);
        }
        instance.initStores(context.getApplicationContext());

        return instance;
    }

    private ProfileManager(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * Each store is created only when its field is null, so repeated getInstance calls do not open
     * new helpers.
     */
    private void initStores(Context context) {
        if (favoriteStore == null) {
            favoriteStore = new FavoritesDbHelper(context);
        }
        if (stationStore == null) {
            stationStore = FavoriteDatabase.getInstance(context);
        }
        if (locationStore == null) {
            locationStore = new ProfileDatabase(context);
        }
        if (routeStore == null) {
            routeStore = new RouteDatabaseHelper(context);
        }
        if (gpsStore == null) {
            gpsStore = new GpsProfileDbHelper(context);
        }
        if (sortStore == null) {
            sortStore = new NavDrawerDatabase(context);
        }
        if (webSync == null) {
            webSync = new ProfileUploader(context);
        }
    }

    /**
     * Drops only the in-memory lists. The next getter call reloads from the stores, and profiles
     * handed out before this call are no longer the cached ones.
     */
    public void clearCache() {
        favoriteProfiles = null;
        locationProfiles = null;
        routeProfiles = null;
        gpsProfiles = null;
    }

    /**
     * Returns the cached list itself rather than a copy, so callers and this class's add and
     * remove paths change the same list.
     */
    public List<FavoriteProfile> getFavoriteProfiles() {
        if (favoriteProfiles == null) {
            favoriteProfiles = favoriteStore.getAll();
        }
        return favoriteProfiles;
    }

    /**
     * Reads straight from favoriteStore and skips the cache, so it can return objects other than
     * those held in favoriteProfiles.
     */
    public List<FavoriteProfile> getFavoriteProfilesForPowerSources(List<StationType> powerSources) {
        return favoriteStore.getAllForPowerSources(powerSources);
    }

    /**
     * Filters the cached favorites by comparing the enum with ==, and returns a new list that
     * contains the cached profile objects.
     */
    public List<FavoriteProfile> getFavoriteProfilesByPowerSource(final StationType powerSource) {
        return Stream.of(getFavoriteProfiles()).filter((Predicate<FavoriteProfile>) profile -> profile.getPowerSource() == powerSource)
                .toList();
    }

    public List<LocationProfile> getLocationProfiles() {
        if (locationProfiles == null) {
            locationProfiles = locationStore.getAllProfiles();
        }
        return locationProfiles;
    }

    public List<GpsProfile> getGpsProfiles() {
        if (gpsProfiles == null) {
            gpsProfiles = gpsStore.getAll();
        }
        return gpsProfiles;
    }

    public List<RouteProfile> getRouteProfiles() {
        if (routeProfiles == null) {
            routeProfiles = routeStore.loadAllRoutes();
        }
        return routeProfiles;
    }

    /**
     * Dispatches on the location source to the id lookups, which return a new empty profile when
     * no id matches. Any other source falls through to findProfile, which searches with the Custom
     * profile type.
     */
    public SearchProfile getProfileBySource(int id, LocationSource source) {
        switch (source) {
            case Gps:
                return getGpsProfileById(id);
            case Location:
                return getLocationProfileById(id);
            case Route:
                return getRouteProfileById(id);
            case Favorites:
                return getFavoriteProfileById(id);
        }

        return findProfile(id, source, SearchMode.Custom);
    }

    /**
     * Looks up the profile matching the given profile's id, search mode and profile type.
     */
    public SearchProfile getProfile(SearchProfile search) {
        return findProfile(search.id, search.searchMode, search.profileType);
    }

    /**
     * Scans the sorted getAllProfiles result, skips null entries and needs id, search mode and
     * profile type to all match. The loop has no break, so if several entries match, the last one
     * in drawer order wins; with no match it returns null.
     */
    public SearchProfile findProfile(int id, LocationSource source, SearchMode standardMode) {
        List<SearchProfile> profiles = getAllProfiles();
        SearchProfile result = null;

        for (SearchProfile profile : profiles) {
            if (profile == null) {
                continue;
            }
            if (id == profile.id && source == profile.searchMode &&
                    standardMode == profile.profileType) {
                result = profile;
            }
        }

        return result;
    }

    /**
     * Puts the current GPS and current location profiles in front of the four stored kinds, then
     * sorts the whole list by drawer order. The current profiles come from ProfileStorageFacade on
     * every call and are not cached.
     */
    public List<SearchProfile> getAllProfiles() {
        List<SearchProfile> profiles = new ArrayList<>();

        SearchProfile currentGps = getCurrentGpsProfile();
        SearchProfile currentLocation = getCurrentLocationProfile();

        profiles.add(currentGps);
        profiles.add(currentLocation);
        profiles.addAll(getFavoriteProfiles());
        profiles.addAll(getLocationProfiles());
        profiles.addAll(getRouteProfiles());
        profiles.addAll(getGpsProfiles());

        return sortByNavDrawerOrder(profiles);
    }

    /**
     * Loads all sort infos once and passes them to getSortOrder for each profile, so the store is
     * read in bulk rather than once per profile.
     */
    private List<SearchProfile> sortByNavDrawerOrder(List<SearchProfile> profiles) {
        final List<NavDrawerSortInfo> sortInfos = sortStore.getAllSortInfos();

        return Stream.of(profiles).sortBy((Function<SearchProfile, Integer>) profile -> getSortOrder(sortInfos, profile))
                .toList();
    }

    /**
     * Uses the sort info already attached to the profile if there is one. Otherwise it matches one
     * from the list, loaded once per sort, by external id and nav drawer type, and attaches it so
     * later sorts skip the lookup. sortStore.getSortInfo runs only when no entry matches. A
     * profile with no sort info sorts as 0.
     */
    private Integer getSortOrder(List<NavDrawerSortInfo> sortInfos, SearchProfile profile) {
        NavDrawerSortInfo sortInfo = profile.getNavDrawerSortInfo();

        if (sortInfo == null) {
            sortInfo = Stream.of(sortInfos).filter((Predicate<NavDrawerSortInfo>) info -> info.mExternalId == profile.id &&
                    info.mType == profile.getNavDrawerType()).findFirst()
                    .orElseGet(() -> sortStore.getSortInfo(profile));

            profile.setNavDrawerSortInfo(sortInfo);
        }

        return sortInfo != null ? sortInfo.mSortorder : 0;
    }

    /**
     * Returns the location and favorite profiles that pass the fuel search filter.
     */
    public List<SearchProfile> getFuelSearchProfiles() {
        // Builds a new list of location profiles followed by favorites, then keeps only those
        // SearchProfileUtils.isFuelSearch accepts.
        List<SearchProfile> profiles = new ArrayList<>();

        profiles.addAll(getLocationProfiles());
        profiles.addAll(getFavoriteProfiles());

        return Stream.of(profiles).filter((Predicate<SearchProfile>) SearchProfileUtils::isFuelSearch).toList();
    }

    /**
     * Get the stored profiles without the current GPS and location profiles
     */
    public List<SearchProfile> getStoredProfiles() {
        // Kept in store order (favorites, locations, routes, GPS) and not sorted by drawer order,
        // unlike getAllProfiles.
        List<SearchProfile> profiles = new ArrayList<>();

        profiles.addAll(getFavoriteProfiles());
        profiles.addAll(getLocationProfiles());
        profiles.addAll(getRouteProfiles());
        profiles.addAll(getGpsProfiles());

        return profiles;
    }

    /**
     * Get all profiles converted for display on wear
     */
    public List<WearProfile> getWearProfiles() {
        // Maps each profile from getAllProfiles, so the wear list follows drawer order and
        // includes the two current profiles.
        return Stream.of(getAllProfiles()).map((Function<SearchProfile, WearProfile>) this::toWearProfile).toList();

    }

    /**
     * Copies the identity, sort and power fields into a new WearProfile. hasStations is set only
     * for favorites, found by either profile type or search mode; such a profile is cast to
     * FavoriteProfile for the station check.
     */
    public WearProfile toWearProfile(SearchProfile profile) {
        WearProfile wearProfile = new WearProfile();

        wearProfile.id = profile.id;
        wearProfile.name = profile.name;
        wearProfile.profileType = profile.profileType;
        wearProfile.searchMode = profile.searchMode;
        wearProfile.sortMode = profile.getSortMode();
        wearProfile.powerSource = profile.getPowerSource();

        if (profile.profileType == SearchMode.Favorites ||
                profile.searchMode == LocationSource.Favorites) {
            wearProfile.hasStations = stationStore.hasFavorites((FavoriteProfile) profile);
        }

        return wearProfile;
    }

    /**
     * Enables/disables push notifications for a profile
     */
    public void toggleProfilePush(int id, LocationSource source) {
        // getProfileBySource resolves the stored instance, so flipping the flag changes the cached
        // object before it is saved with web sync enabled.
        SearchProfile storedProfile = getProfileBySource(id, source);

        if (storedProfile != null) {
            storedProfile.getPushSettings().isProfilePushActive = !storedProfile.getPushSettings().isProfilePushActive;
            saveProfileWithPush(storedProfile);
        }
    }

    /**
     * Saves each profile in turn and returns the same list. Ids assigned while saving are written
     * into the profiles in place.
     */
    public List<SearchProfile> saveProfilesWithPush(List<SearchProfile> profiles) {
        Stream.of(profiles).forEach((Consumer<SearchProfile>) this::saveProfileWithPush);

        return profiles;
    }

    public List<SearchProfile> saveProfilesWithoutPush(List<SearchProfile> profiles) {
        Stream.of(profiles).forEach((Consumer<SearchProfile>) this::saveProfileWithoutPush);

        return profiles;
    }

    public int saveProfileWithoutPush(SearchProfile searchProfile) {
        return saveProfile(searchProfile, false);
    }

    public int saveProfileWithPush(SearchProfile searchProfile) {
        return saveProfile(searchProfile, true);
    }

    /**
     * Stamps the update time before dispatching on profile type. Normal and Quick go to the
     * facade's single slots. Favorites and Custom share the id-based path: a known id updates,
     * while -1 inserts and writes the new id back. Example: a Favorites profile with id -1 for
     * Fuel, while a Fuel favorite with id 7 exists, takes id 7 and updates that row instead of
     * adding a second one.
     */
    public int saveProfile(SearchProfile profile, boolean sync) {
        profile.setUpdateTime(DateTime.now());
        switch (profile.profileType) {
            case Normal:
                ProfileStorageFacade.saveSearchProfile(context, profile);
                break;
            case Quick:
                ProfileStorageFacade.saveElectricProfile(context, profile);
                break;
            case Favorites:
                // if id -1 try to find favorite profile on powerSource and replace id.
                if (profile.id == -1) {
                    FavoriteProfile favoriteProfile = getFavoriteForPowerSource(profile.getPowerSource());

                    if (favoriteProfile != null) {
                        profile.id = favoriteProfile.id;
                    }
                }
                // fall through to store the profile
            case Custom:
                // -1 marks a profile not yet stored. For Favorites it is still -1 here only when
                // no favorite exists for the power source.
                if (profile.id != -1) {
                    updateProfile(profile, sync);
                } else {
                    profile.id = addProfile(profile, sync);
                }

                break;
        }

        return profile != null ? profile.id : -1;
    }

    /**
     * Finds the first cached entry with the same unique id and puts the new object in its slot, so
     * later reads return the saved instance. If nothing matches, the list stays as it is; the
     * caller still writes to the store.
     */
    private void replaceProfile(List cachedProfiles, SearchProfile profile) {
        int indexToUpdate = -1;

        for (int i = 0; i < cachedProfiles.size(); i++) {
            if (((SearchProfile) cachedProfiles.get(i)).getUniqueId().equals(profile.getUniqueId())) {
                indexToUpdate = i;
                break;
            }
        }

        if (indexToUpdate != -1) {
            cachedProfiles.set(indexToUpdate, profile);
        }
    }

    /**
     * Updates the cache first and then the store for the profile's search mode. Only Location and
     * Favorites updates are pushed to the web when sync is set; GPS and Route are stored locally
     * only.
     */
    private void updateProfile(SearchProfile profile, boolean sync) {
        switch (profile.searchMode) {
            case Gps:
                replaceProfile(getGpsProfiles(), profile);
                gpsStore.update((GpsProfile) profile);
                break;
            case Location:
                replaceProfile(getLocationProfiles(), profile);
                locationStore.storeProfile((LocationProfile) profile);
                if (sync) {
                    webSync.pushProfile(profile);
                }
                break;
            case Route:
                replaceProfile(getRouteProfiles(), profile);
                routeStore.updateRoute((RouteProfile) profile);
                break;
            case Favorites:
                replaceProfile(getFavoriteProfiles(), profile);
                favoriteStore.update((FavoriteProfile) profile);
                if (sync) {
                    webSync.pushProfile(profile);
                }
                break;
        }
    }

    /**
     * In every branch the store's new id is assigned before sortStore.updateSortInfo runs, so the
     * sort entry is keyed by the real id and not -1. The profile is then added to the cached list.
     * A search mode outside the four cases stores nothing and returns -1.
     */
    private int addProfile(SearchProfile profile, boolean sync) {
        switch (profile.searchMode) {
            case Gps:
                profile.id = gpsStore.insert((GpsProfile) profile);
                profile.setNavDrawerSortInfo(sortStore.updateSortInfo(profile));

                getGpsProfiles().add((GpsProfile) profile);

                return profile.id;
            case Location:
                profile.id = locationStore.saveProfile((LocationProfile) profile);
                profile.setNavDrawerSortInfo(sortStore.updateSortInfo(profile));

                getLocationProfiles().add((LocationProfile) profile);

                if (sync) {
                    webSync.pushProfile(profile);
                }

                return profile.id;
            case Route:
                profile.id = routeStore.saveRoute((RouteProfile) profile);
                profile.setNavDrawerSortInfo(sortStore.updateSortInfo(profile));

                getRouteProfiles().add((RouteProfile) profile);

                return profile.id;
            case Favorites:
                profile.id = favoriteStore.save((FavoriteProfile) profile);
                profile.setNavDrawerSortInfo(sortStore.updateSortInfo(profile));

                getFavoriteProfiles().add((FavoriteProfile) profile);

                if (sync) {
                    webSync.pushProfile(profile);
                }

                return profile.id;
        }

        return -1;
    }

    /**
     * Matches cached profiles of the given source by id and removes each one through the matching
     * local-only remove method, so nothing is deleted on the web. Any exception is logged and not
     * rethrown.
     */
    public void deleteLocalProfile(LocationSource source, final int id) {
        try {
            switch (source) {
                case Gps:
                    Stream.of(getGpsProfiles()).filter((Predicate<GpsProfile>) profile -> profile.id == id)
                            .forEach((Consumer<GpsProfile>) this::removeGpsProfile);

                    break;
                case Location:
                    Stream.of(getLocationProfiles()).filter((Predicate<LocationProfile>) profile -> profile.id == id)
                            .forEach((Consumer<LocationProfile>) this::removeLocationProfile);

                    break;
                case Route:
                    Stream.of(getRouteProfiles()).filter((Predicate<RouteProfile>) profile -> profile.id == id)
                            .forEach((Consumer<RouteProfile>) this::removeRouteProfile);

                    break;
                case Favorites:
                    Stream.of(getFavoriteProfiles()).filter((Predicate<FavoriteProfile>) profile -> profile.id == id)
                            .forEach((Consumer<FavoriteProfile>) this::removeFavoriteProfile);

                    break;
            }
        } catch (Exception e) {
            Logger.error(TAG, e);
        }
    }

    /**
     * Removes a custom profile from the store matching its search mode.
     */
    public void removeCustomProfile(SearchProfile profile) {
        // Profiles whose type is not Custom return without any change. The cast for each branch
        // relies on the search mode matching the profile's class.
        try {
            if (profile.profileType != SearchMode.Custom) {
                return;
            }

            switch (profile.searchMode) {
                case Gps:
                    removeGpsProfile((GpsProfile) profile);
                    break;
                case Location:
                    removeLocationProfile((LocationProfile) profile);
                    break;
                case Route:
                    removeRouteProfile((RouteProfile) profile);
                    break;
                case Favorites:
                    removeFavoriteProfile((FavoriteProfile) profile);
                    break;
            }
        } catch (Exception e) {
            Logger.error(TAG, e);
        }
    }

    /**
     * Local-only removal: cache, store and sort entry, with no web delete. deleteFavoriteProfile
     * is the variant that also deletes on the web.
     */
    public void removeFavoriteProfile(FavoriteProfile profile) {
        removeFavoriteProfile(profile, false);
    }

    public void deleteFavoriteProfile(FavoriteProfile searchProfile) {
        removeFavoriteProfile(searchProfile, true);
    }

    /**
     * Order: drop from the cache, delete from the store, delete on the web by webId when sync is
     * set, then remove the sort entry filed under 2, the number this class uses for favorites.
     */
    private void removeFavoriteProfile(FavoriteProfile profile, boolean sync) {
        if (profile != null) {
            FavoriteProfile favoriteProfile = profile;
            getFavoriteProfiles().remove(profile);

            favoriteStore.delete(profile);
            if (sync && favoriteProfile != null) {
                webSync.deleteProfile(favoriteProfile.webId);
            }
            sortStore.removeItem(2, profile.id);

        }
    }

    public void removeLocationProfile(LocationProfile profile) {
        removeLocationProfile(profile, false);
    }

    public void deleteLocationProfile(LocationProfile profile) {
        removeLocationProfile(profile, true);
    }

    /**
     * Same order as the favorite case, with the sort entry filed under 1, the number this class
     * uses for location profiles.
     */
    private void removeLocationProfile(LocationProfile profile, boolean sync) {
        getLocationProfiles().remove(profile);

        locationStore.deleteProfile(profile.id);

        if (sync && profile != null) {
            webSync.deleteProfile(profile.webId);
        }

        sortStore.removeItem(1, profile.id);
    }

    /**
     * GPS profiles have no web copy here; the sort entry is filed under 4.
     */
    public void removeGpsProfile(GpsProfile profile) {
        getGpsProfiles().remove(profile);

        gpsStore.deleteById(profile.id);

        sortStore.removeItem(4, profile.id);
    }

    /**
     * Route profiles have no web copy here either; the sort entry is filed under 3.
     */
    public void removeRouteProfile(RouteProfile profile) {
        getRouteProfiles().remove(profile);

        routeStore.deleteRoute(profile.id);

        sortStore.removeItem(3, profile.id);
    }

    /**
     * Returns the first cached match, or a new empty LocationProfile when none matches, so callers
     * never get null from this lookup. The GPS, route and favorite lookups below follow the same
     * rule.
     */
    public LocationProfile getLocationProfileById(final int profileId) {
        List<LocationProfile> resultList = Stream.of(getLocationProfiles()).filter((Predicate<LocationProfile>) profile -> profile.id == profileId)
                .toList();

        return CollectionUtils.sizeOf(resultList) > 0 ? resultList.get(0) : new LocationProfile();
    }

    public GpsProfile getGpsProfileById(final int profileId) {
        List<GpsProfile> resultList = Stream.of(getGpsProfiles()).filter((Predicate<GpsProfile>) profile -> profile.id == profileId)
                .toList();

        return CollectionUtils.sizeOf(resultList) > 0 ? resultList.get(0) : new GpsProfile();
    }

    public RouteProfile getRouteProfileById(final int profileId) {
        List<RouteProfile> resultList = Stream.of(getRouteProfiles()).filter((Predicate<RouteProfile>) profile -> profile.id == profileId)
                .toList();

        return CollectionUtils.sizeOf(resultList) > 0 ? resultList.get(0) : new RouteProfile();
    }

    public FavoriteProfile getFavoriteProfileById(final int profileId) {
        List<FavoriteProfile> resultList = Stream.of(getFavoriteProfiles())
                .filter((Predicate<FavoriteProfile>) profile -> profile.id == profileId).toList();

        return CollectionUtils.sizeOf(resultList) > 0 ? resultList.get(0) : new FavoriteProfile();
    }

    /**
     * Goes to favoriteStore and not to the cache, and can return null. saveProfile,
     * ensureDefaultFavorite and setWebIdForStandard all test that null.
     */
    public FavoriteProfile getFavoriteForPowerSource(StationType powerSource) {
        return favoriteStore.getFavoriteForPowerSource(powerSource);
    }

    /**
     * Both current profiles are read through ProfileStorageFacade on each call; saveProfile writes
     * them back through the same facade for the Quick and Normal types.
     */
    public SearchProfile getCurrentLocationProfile() {
        return ProfileStorageFacade.loadElectricProfile(context);
    }

    public SearchProfile getCurrentGpsProfile() {
        return ProfileStorageFacade.loadSearchProfile(context);
    }

    /**
     * Runs only for a non-empty list, and removes each profile through removeCustomProfile, so
     * only Custom profiles are removed; the rest are ignored.
     */
    public void updateProfiles(List<SearchProfile> profiles) {
        if (CollectionUtils.isNotEmpty(profiles)) {
            Stream.of(profiles).forEach((Consumer<SearchProfile>) this::removeCustomProfile);
        }
    }

    /**
     * The type numbers match the ones the remove methods pass to sortStore.removeItem: 1 location,
     * 2 favorite, 3 route, 4 GPS. Location and favorite also delete on the web, while route and
     * GPS are removed locally. Any other number does nothing.
     */
    public void deleteProfileByType(int type, int profileId) {
        switch (type) {
            case 1:
                deleteLocationProfile(getLocationProfileById(profileId));
                break;
            case 2:
                deleteFavoriteProfile(getFavoriteProfileById(profileId));
                break;
            case 3:
                removeRouteProfile(getRouteProfileById(profileId));
                break;
            case 4:
                removeGpsProfile(getGpsProfileById(profileId));
                break;
        }
    }

    /**
     * Moves one entry in the sorted list by shifting each entry between the two positions one step
     * toward fromIndex and giving it its new index as sort order. fromIndex is read before the
     * loop, so it must be a valid index. Example: [A,B,C,D] moving 0 to 2 places B at 0 with order
     * 0 and C at 1 with order 1, then A at 2 with order 2, giving [B,C,A,D].
     */
    public boolean moveProfile(int fromIndex, int toIndex) {
        List<NavDrawerSortInfo> dirtySortInfos = new ArrayList<>();
        List<SearchProfile> profiles = getAllProfiles();
        SearchProfile fromItem = profiles.get(fromIndex);

        int step = fromIndex < toIndex ? 1 : -1;
        while (fromIndex != toIndex) {
            int nextIndex = fromIndex + step;
            // Checked before each step, so a toIndex outside the list returns false without
            // touching the slot out of range.
            if (nextIndex < 0 || nextIndex >= profiles.size() || fromIndex < 0 || fromIndex >= profiles.size()) {
                return false;
            }

            SearchProfile item = profiles.get(nextIndex);
            profiles.set(fromIndex, item);
            // Relies on the sort info that getSortOrder attached during getAllProfiles; each
            // shifted profile is saved with push and its sort info is collected for the batch
            // write.
            item.getNavDrawerSortInfo().mSortorder = fromIndex;
            saveProfileWithPush(item);
            dirtySortInfos.add(item.getNavDrawerSortInfo());

            fromIndex = nextIndex;
        }

        // When fromIndex equals toIndex the loop does not run, and only the moved item's order is
        // written and saved.
        fromItem.getNavDrawerSortInfo().mSortorder = toIndex;
        saveProfileWithPush(fromItem);
        profiles.set(toIndex, fromItem);
        dirtySortInfos.add(fromItem.getNavDrawerSortInfo());

        // Writes all changed sort infos in one call after the profiles are saved.
        sortStore.saveAllSortInfos(dirtySortInfos);

        return true;
    }

    // add default fuel favorite profile if there is none
    public void ensureDefaultFavorite() {
        // The profile from FavoriteProfileLoader is saved before stationStore.syncProfileFavorites
        // runs, so the station sync sees the id that saveProfile assigned or matched.
        if (getFavoriteForPowerSource(StationType.Fuel) == null) {
            FavoriteProfile profile = new FavoriteProfileLoader(context).getFavoriteProfile();
            saveProfileWithPush(profile);
            stationStore.syncProfileFavorites(profile);
        }
    }

    // add a station to a favorite profile and store it
    public void addFavorite(int profileId, Station station) {
        // An unknown id yields a new empty FavoriteProfile from the lookup, and the steps below
        // then run on that object.
        FavoriteProfile profile = getFavoriteProfileById(profileId);
        // The station id is added only when missing, so adding the same station twice leaves one
        // entry in the profile's list.
        if (!CollectionUtils.containsItem(profile.getStations(), station.getId())) {
            profile.getStations().add(station.getId());
        }

        // Station store first, then the profile save with push, then the push registrar for the
        // station's type, and last a full favorite sync to the web.
        stationStore.addFavorite(profile, station);
        saveProfileWithPush(profile);
        PushRegistrar.getInstance().onSettingChanged(context, station.getStationType());

        webSync.syncFavoriteProfiles();
    }

    public void removeFavorite(int profileId, Station station) {
        removeFavorite(new Favorite(profileId, station));
    }

    public void removeFavorite(Favorite favorite) {
        // The favorite carries its profile id as a string; Integer.parseInt throws
        // NumberFormatException if that string is not a number.
        FavoriteProfile profile = getFavoriteProfileById(Integer.parseInt(favorite.profile.id));
        profile.getStations().remove(favorite.station.id);

        stationStore.removeFavorite(favorite);
        saveProfileWithPush(profile);
        // The push registrar is told about the profile's power source here, while addFavorite
        // passes the station's type.
        PushRegistrar.getInstance().onSettingChanged(context, favorite.profile.powerSource);

        webSync.syncFavoriteProfiles();
    }

    // toggles the station in the profile's station list
    public void toggleStationInProfile(int profileId, Station station) {
        FavoriteProfile profile = getFavoriteProfileById(profileId);
        // CollectionUtils.toggle flips the station id in the profile's list, and
        // stationStore.toggleFavorite flips the stored link.
        CollectionUtils.toggle(profile.getStations(), station.getId());

        stationStore.toggleFavorite(profile, station);
        saveProfileWithPush(profile);
        PushRegistrar.getInstance().onSettingChanged(context, station.getStationType());
        // Pushes only this profile to the web, while addFavorite and removeFavorite resync all
        // favorite profiles.
        webSync.pushProfile(profile);
    }

    public void removeStationFromFavorites(final Station station) {
        // Every cached favorite profile drops the station id and is saved with push, even a
        // profile that did not contain the station.
        Stream.of(getFavoriteProfiles()).forEach((Consumer<FavoriteProfile>) profile -> removeStationFromFavoriteProfile(station, profile));

        stationStore.removeStation(station);
        PushRegistrar.getInstance().onSettingChanged(context, station.getStationType());
        webSync.syncFavoriteProfiles();
    }

    private void removeStationFromFavoriteProfile(final Station station, FavoriteProfile profile) {
        profile.getStations().remove(station.getId());
        saveProfileWithPush(profile);
    }

    /**
     * Copies the remote id into the cached local profile whose id equals the remote localId, then
     * stores the web profile with both ids. Only Favorites and Location types are handled; other
     * types change nothing.
     */
    public void syncWebProfile(WebSearchProfile profile) {
        switch (profile.type) {
            case Favorites:
                Stream.of(getFavoriteProfiles())
                        .forEach((Consumer<FavoriteProfile>) local -> applyWebId(profile, local));

                SearchProfileDatabase.getInstance(context).saveFavoriteProfile(profile, profile.localId, profile.id);
                break;
            case Location:
                Stream.of(getLocationProfiles())
                        .forEach((Consumer<LocationProfile>) local -> applyWebId(profile, local));

                SearchProfileDatabase.getInstance(context).saveSearchProfile(profile, profile.localId, profile.id);
                break;
        }
    }

    /**
     * Two overloads because favorite and location profiles are separate list types; both set webId
     * only on an id match.
     */
    private static void applyWebId(WebSearchProfile remote, FavoriteProfile local) {
        if (local.id == remote.localId) {
            local.webId = remote.id;
        }
    }

    private static void applyWebId(WebSearchProfile remote, LocationProfile local) {
        if (local.id == remote.localId) {
            local.webId = remote.id;
        }
    }

    /**
     * Only standard web profiles are linked, and to the local favorite for the same power source.
     * The save with push then writes the new webId to the store.
     */
    public void setWebIdForStandard(WebSearchProfile profile) {
        if (profile.standard) {
            FavoriteProfile localProfile = getFavoriteForPowerSource(profile.powerSource());

            if (localProfile != null) {
                localProfile.webId = profile.id;

                saveProfileWithPush(localProfile);
            }
        }
    }

    /**
     * A local profile matches only when both webId and name agree exactly; name case counts here,
     * unlike in isProfileNameUnique. Only Favorites and Location types select a list to search.
     */
    public boolean hasMatchingWebProfile(final WebSearchProfile profile) {
        List<? extends SearchProfile> profiles = null;

        switch (profile.type) {
            case Favorites:
                profiles = getFavoriteProfiles();
                break;
            case Location:
                profiles = getLocationProfiles();
                break;
        }

        return Stream.of(profiles).anyMatch(local -> (local.webId == profile.id) && local.name.equals(profile.name));
    }

    /**
     * True when no other profile has the same name, ignoring case; the profile itself is excluded
     * by id or search mode. toLowerCase uses the default locale, so "Home" and "home" count as
     * equal.
     */
    public boolean isProfileNameUnique(final SearchProfile searchProfile) {
        // Because it checks getAllProfiles, the current GPS and location profiles also count as
        // names already taken.
        return Stream.of(getAllProfiles()).noneMatch(profile ->
                searchProfile.name.toLowerCase().equals(profile.name.toLowerCase()) &&
                        (profile.id != searchProfile.id || profile.searchMode != searchProfile.searchMode));
    }
}
