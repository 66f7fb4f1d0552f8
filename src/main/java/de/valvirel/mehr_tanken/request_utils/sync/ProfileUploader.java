/*
 * Drives profile sync between the device and the web server while the IS_SYNC_ACTIVE preference is
 * set. A full sync runs WebProfileSync on a background executor, with this uploader as its
 * listener. The downloaded profiles come back through onWebProfilesLoaded and are merged into the
 * local store once their favorites are loaded. Single favorite or location profiles are uploaded
 * through ProfileUploader2, and web deletions go through ProfileDeleter, each started on the
 * background executor. The static enableSync and disableSync toggle the preferences that gate all
 * of this.
 */
package de.valvirel.mehr_tanken.request_utils.sync;

import android.content.Context;

import de.valvirel.mehr_tanken.executors.BackgroundExecutor;
import com.google.gson.Gson;
import com.annimon.stream.Stream;
import de.valvirel.mehr_tanken.database.ProfileManager;
import de.valvirel.mehr_tanken.listeners.WebProfileListener;
import de.valvirel.mehr_tanken.models.WebSearchProfile;
import de.valvirel.mehr_tanken.utils.FavoritesLoader;
import de.valvirel.mehr_tanken.utils.Logger;
import de.valvirel.mehr_tanken.utils.ProfileLists;
import de.valvirel.mehr_tanken.utils.SearchProfileMapper;
import de.valvirel.mehr_tanken.utils.SearchProfileUtils;
import de.valvirel.mehr_tanken_common.models.Favorite;
import de.valvirel.mehr_tanken_common.models.SearchProfile;
import de.valvirel.mehr_tanken_common.models.api.ApiResponse;
import de.valvirel.mehr_tanken_common.models.search_profiles.FavoriteProfile;
import de.valvirel.mehr_tanken_common.options.LocationSource;
import de.valvirel.mehr_tanken_common.storage.CollectionUtils;
import de.valvirel.mehr_tanken_common.storage.ModelPrefs;

import java.util.ArrayList;
import java.util.List;

/**
 * Handler for synchronizing local search profiles with the web profiles.
 * Download all web profiles and add all favorites and profiles which are not already there.
 */
public class ProfileUploader implements WebProfileListener {

    private static final String TAG = "b";

    /**
     * Static, so every instance shares it. enableSync sets it, and the next startSync on any
     * instance only clears it instead of syncing.
     */
    private static boolean skipNextSync = false;

    private Context context;
    private ProfilesChangedListener listener;

    public ProfileUploader(Context context) {
        this.context = context;
    }

    public ProfileUploader(ProfilesChangedListener listener, Context context) {
        this(context);
        this.listener = listener;
    }

    /**
     * Method to start a full sync.
     */
    public void startSync() {
        // Example: right after enableSync the first call takes the else branch and resets the
        // flag, and the second call runs the sync. While sync is inactive, the else branch also
        // clears a pending skip.
        if (isSyncActive() && ! skipNextSync) {
            BackgroundExecutor.getExecutor().execute(this::pushFavorites);
        } else {
            skipNextSync = false;
        }
    }

    private void pushFavorites() {
        new WebProfileSync(this, context).sync();
    }

    /**
     * Upload a single profile to the web server.
     * @param profile  profile to upload
     */
    public void pushProfile(SearchProfile profile) {
        if (isSyncActive() && shouldSync(profile)) {
            BackgroundExecutor.getExecutor().execute(() -> uploadProfile(profile));
        }
    }

    private void uploadProfile(SearchProfile profile) {
        new ProfileUploader2(this, context).enqueue(profile);
    }
    
    private boolean shouldSync(SearchProfile profile) {
        // Only favorites and location profiles are uploaded; any other search mode is dropped
        // silently.
        return profile.searchMode == LocationSource.Favorites ||
               profile.searchMode == LocationSource.Location;
    }

    /**
     * Synchronize all favorite profiles once.
     */
    public void syncFavoriteProfiles() {
        List<FavoriteProfile> favorites = ProfileLists.getFavoriteProfiles(context);
        if (isSyncActive()) {
            for (FavoriteProfile favorite : favorites) {
                // A webId of -1 is skipped. Each remaining favorite goes to pushProfile, which
                // checks the sync setting and the search mode again.
                if (favorite.webId != -1) {
                    pushProfile(favorite);
                }
            }
        }
    }

    public void deleteProfile(final int id) {
        // Ids of zero or below are ignored without any request.
        if (isSyncActive() && id > 0) {
            BackgroundExecutor.getExecutor().execute(() -> deleteWebProfile(id));
        }
    }

    private void deleteWebProfile(final int id) {
        new ProfileDeleter(this, context).fetchById(id);
    }

    /**
     * Merges the downloaded web profiles into the local profile store
     * and notifies the listener when the profiles have changed.
     */
    private void syncProfiles(final List<SearchProfile> webProfiles) {
        List<SearchProfile> localProfiles = ProfileLists.getSearchProfiles(context);
        // Starts as all local profiles. Each one matched to a web profile by webId is removed,
        // leaving the local profiles with no web counterpart for updateProfiles.
        List<SearchProfile> profilesToBeUpdated = new ArrayList<>(localProfiles);
        List<Favorite> favoritesToRemove = new ArrayList<>();
        boolean hasNewName = false;
        for (SearchProfile webProfile : webProfiles) {
            for (SearchProfile profile : localProfiles) {
                if (webProfile != null && profile != null && webProfile.webId == profile.webId) {
                    if (SearchProfileUtils.isFavorite(webProfile)) {
                        // Local stations missing from the favorite web profile are queued for
                        // removal. Example: local stations A and B with web stations A give one
                        // Favorite, for B.
                        Stream.of(profile.getStations())
                            .filterNot((final String station) -> hasStation(webProfile, station))
                            .forEach((final String s) -> addFavorite(favoritesToRemove, profile, s));
                    }
                    profilesToBeUpdated.remove(profile);
                    if (! hasNewName && ! webProfile.name.equals(profile.name)) {
                        hasNewName = true;
                    }
                    // Only the first local profile with the same webId is matched.
                    break;
                }
            }
        }
        // Because && binds tighter than ||, this is true when a listener is set and unmatched
        // local profiles remain. It is also true, regardless of the listener, when the two lists
        // differ in size.
        boolean hasNewProfiles = listener != null &&
                CollectionUtils.isNotEmpty(profilesToBeUpdated) ||
                CollectionUtils.sizeOf(webProfiles) != CollectionUtils.sizeOf(localProfiles);
        boolean shouldRefresh = hasNewProfiles || hasNewName;
        List<SearchProfile> favorites = Stream
                .of(webProfiles)
                .filter(SearchProfileUtils::isFavorite)
                .toList();
        new FavoritesLoader(context, favorites) {
            @Override
            public void onFavoritesLoaded() {
                // Once favorites have loaded, the removals, saves and updates are queued as one
                // task on the serial executor and run in the order written.
                BackgroundExecutor.getSerialExecutor().execute(() -> {
                    Stream
                        .of(favoritesToRemove)
                        .forEach((Favorite favorite) -> removeFavorite(favorite));
                    localStore().saveProfilesWithoutPush(webProfiles);
                    localStore().updateProfiles(profilesToBeUpdated);
                    if (shouldRefresh && ProfileUploader.this.listener != null) {
                        ProfileUploader.this.listener.onProfilesChanged();
                    }
                });
            }

            private void removeFavorite(Favorite favorite) {
                localStore().removeFavorite(favorite);
            }
        }.load();
    }

    private static boolean hasStation(SearchProfile webProfile, String station) {
        return webProfile.getStations().contains(station);
    }

    private static void addFavorite(List<Favorite> favoritesToRemove, SearchProfile profile, String s) {
        favoritesToRemove.add(new Favorite(profile, s));
    }

    /*-- listener methods --*/

    @Override
    public void onWebProfileLoaded(WebSearchProfile webProfile) { }

    @Override
    public void onWebProfilesLoaded(List<WebSearchProfile> webProfiles) {
        Logger.debug(TAG, "GET /profiles response: " + new Gson().toJson(webProfiles));
        List<SearchProfile> profiles = new ArrayList<>();
        for (WebSearchProfile webProfile : webProfiles) {
            // Each web profile is mapped to a SearchProfile before merging, keeping the order of
            // the response list.
            profiles.add(SearchProfileMapper.toSearchProfile(context, webProfile));
        }
        syncProfiles(profiles);
    }

    @Override
    public void onWebProfileDeleted(WebSearchProfile profile) {
        // ProfileUploader2 reports each created profile here; its web id is stored for its local id.
        localStore().syncWebProfile(profile);
    }

    @Override
    public void onApiResponse(ApiResponse response) {
       // Reached from ProfileDeleter's successful responses; nothing else is done with them.
       Logger.debug(TAG, "Deleted web profile");
    }

    /**
     * Check if the user has activated synchronization of local and web profiles.
     */
    private boolean isSyncActive() {
        return ModelPrefs.getBooleanOrFalse(context, ModelPrefs.PrefKey.IS_SYNC_ACTIVE);
    }
    
    private ProfileManager localStore() {
        return ProfileManager.getInstance(context);
    }

    /**
     * Activate the synchronization of local profiles with the web server
     * and skip the next sync run.
     */
    public static void enableSync(Context context) {
        ModelPrefs.putBoolean(context, ModelPrefs.PrefKey.IS_SYNC_ACTIVE, true);
        skipNextSync = true;
    }

    /**
     * Deactivate authorization and sync.
     */
    public static void disableSync(Context context) {
        // Clears the login flag and token along with the sync flag, leaving skipNextSync as it is.
        ModelPrefs.remove(context, ModelPrefs.PrefKey.IS_LOGGED_IN);
        ModelPrefs.remove(context, ModelPrefs.PrefKey.IS_SYNC_ACTIVE);
        ModelPrefs.remove(context, ModelPrefs.PrefKey.LOGIN_TOKEN);
    }

}
