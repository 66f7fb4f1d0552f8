/*
 * Builds the single favorites search profile. It first looks through the favorite profiles that
 * ProfileManager returns for one whose name equals the localized favorites string. If none
 * matches, it assembles a fresh profile from stored preferences. A found profile has its profile
 * type and nav drawer sort type forced. A fresh one takes its fuel ids, push settings and web id
 * from preferences, and any missing values are replaced by defaults that are written back at once.
 * The result is also kept in the favoriteProfile field.
 */
package de.valvirel.mehr_tanken.database;

import android.content.Context;

import com.google.gson.Gson;

import de.ralvatia.mehr_tanken_paid.R;
import de.valvirel.mehr_tanken.utils.DefaultIds;
import de.valvirel.mehr_tanken.utils.ListUtils;
import de.valvirel.mehr_tanken.utils.SearchPreferences;
import de.valvirel.mehr_tanken.utils.SearchProfileUtils;
import de.valvirel.mehr_tanken_common.models.ElectricSearchParams;
import de.valvirel.mehr_tanken_common.models.ProfilePushSettings;
import de.valvirel.mehr_tanken_common.models.search_profiles.FavoriteProfile;
import de.valvirel.mehr_tanken_common.options.LocationSource;
import de.valvirel.mehr_tanken_common.options.PreferenceKey;
import de.valvirel.mehr_tanken_common.options.SearchMode;
import de.valvirel.mehr_tanken_common.options.SortCriterion;
import de.valvirel.mehr_tanken_common.options.StationType;
import de.valvirel.mehr_tanken_common.storage.CollectionUtils;
import de.valvirel.mehr_tanken_common.storage.ModelPrefs;

import java.util.Collections;
import java.util.List;

class FavoriteProfileLoader {
	private final Context context;
	/**
	 * Read once at construction, so every later call to getFavoriteProfile searches this same
	 * snapshot.
	 */
	private final List<FavoriteProfile> profiles;
	private FavoriteProfile favoriteProfile;

	FavoriteProfileLoader(Context context) {
		this.context = context;
        profiles = ProfileManager.getInstance(context).getFavoriteProfiles();
	}
	
	FavoriteProfile getFavoriteProfile() {
		favoriteProfile = findFavoriteProfile(profiles);

		if (favoriteProfile != null) {
			// Calls removeItem(7, 0) on the nav drawer table, and the same type value 7 is then
			// written into the found profile's sort info.
			new NavDrawerDatabase(context).removeItem(7, 0);
			favoriteProfile.profileType = SearchMode.Favorites;
			favoriteProfile.getNavDrawerSortInfo().mType = 7;
		}
		else {
			// With no stored match, the profile is built from preferences and its nav drawer sort
			// info is loaded, while the found branch sets the sort type directly instead.
			favoriteProfile = createFavoriteProfile();
			SearchProfileUtils.loadNavDrawerSortInfo(favoriteProfile, context);
		}

		return favoriteProfile;
	}

	private FavoriteProfile findFavoriteProfile(List<FavoriteProfile> list) {
		if (CollectionUtils.isNotEmpty(list)) {
			// The loop never breaks, so with several profiles named like the favorites string the
			// last one wins; with none it returns whatever the field already holds, which is null
			// on a first call.
			for (FavoriteProfile profile : list) {
				if (profile.name.equals(context.getString(R.string.favorites))) {
					favoriteProfile = profile;
				}
			}
		}

		return favoriteProfile;
	}

	FavoriteProfile createFavoriteProfile() {
		FavoriteProfile profile = new FavoriteProfile();
		profile.name = context.getString(R.string.favorites);
		// The built profile always has local id -1 and defaults to fuel stations sorted by price
		// with fresh electric parameters.
		profile.id = -1;
		profile.profileType = SearchMode.Favorites;
		profile.searchMode = LocationSource.Favorites;
		List<Integer> ids = loadFuelIds(PreferenceKey.FAVORITENFUELS_ID, PreferenceKey.FAVORITENFUELS);
		profile.getFuelParams().setFuels(ids);
		profile.webId = ModelPrefs.getInt(context, ModelPrefs.PrefKey.FAVS_WEB_ID);
        profile.setPushSettings(loadPushSettings());
        profile.setElectricParams(new ElectricSearchParams());
		profile.setPowerSource(StationType.Fuel);
		profile.setSortMode(SortCriterion.Price);

		return profile;
	}

    private ProfilePushSettings loadPushSettings() {
		List<String> list = SearchPreferences.getInstance().loadList(context, SearchPreferences.PreferenceSection.OVERFLOW, PreferenceKey.FAVORITEN_NOTIFICATION_SETTINGS);
		// Only the first stored string is parsed as JSON, and an empty or absent list yields null.
		ProfilePushSettings pushSettings = CollectionUtils.isNotEmpty(list) ? new Gson().fromJson(list.get(0), ProfilePushSettings.class) : null;

        // When nothing was stored, a default ProfilePushSettings is created and saved at once, so
        // the next load finds it.
        if (pushSettings == null) savePushSettings(pushSettings = new ProfilePushSettings());

		return pushSettings;
	}

    private void savePushSettings(ProfilePushSettings pushSettings) {
		List<String> list = Collections.singletonList(new Gson().toJson(pushSettings));
		SearchPreferences.getInstance().saveList(context, SearchPreferences.PreferenceSection.OVERFLOW, PreferenceKey.FAVORITEN_NOTIFICATION_SETTINGS, list);
	}
	
	private List<Integer> loadFuelIds(PreferenceKey idsKey, PreferenceKey namesKey) {
		List<String> list = SearchPreferences.getInstance().loadList(context, SearchPreferences.PreferenceSection.OVERFLOW, idsKey);
		List<Integer> ids = ListUtils.stringsToIntegers(list);

        // Same fallback as ProfileStorageFacade.getIdsOrDefault: with no stored ids the defaults
        // are used and persisted together with their fuel names.
        if (CollectionUtils.isEmpty(ids)) {
            ids = DefaultIds.getDefaultIds(context);
			ProfileStorageFacade.storeIdPair(context, ids, idsKey, namesKey);
        }

        return ids;
	}
}
