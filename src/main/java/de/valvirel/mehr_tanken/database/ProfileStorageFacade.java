/*
 * Static helpers that read and write search profile settings in preferences. Default profiles are
 * delegated to SearchProfileStore and RadiusSearchProfileStore. Id lists are kept in one of two
 * ways: as a string list in the OVERFLOW section of SearchPreferences, paired with a second key
 * that holds the matching names, or as one JSON array under a single preference key. Electric
 * parameters, power source and sort mode go through ModelPrefs, with Fuel and Price as defaults
 * when nothing is stored.
 */
package de.valvirel.mehr_tanken.database;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import de.valvirel.mehr_tanken.request_utils.ConfigCache;
import de.valvirel.mehr_tanken.utils.DefaultIds;
import de.valvirel.mehr_tanken.utils.ListUtils;
import de.valvirel.mehr_tanken.utils.SearchPreferences;
import de.valvirel.mehr_tanken_common.models.ElectricSearchParams;
import de.valvirel.mehr_tanken_common.models.SearchProfile;
import de.valvirel.mehr_tanken_common.options.PreferenceKey;
import de.valvirel.mehr_tanken_common.options.SortCriterion;
import de.valvirel.mehr_tanken_common.options.StationType;
import de.valvirel.mehr_tanken_common.storage.CollectionUtils;
import de.valvirel.mehr_tanken_common.storage.ModelPrefs;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

class ProfileStorageFacade {
	
	static SearchProfile loadSearchProfile(Context context) {
		return SearchProfileStore.getDefaultProfile(context);
	}

	static SearchProfile loadElectricProfile(Context context) {
		return RadiusSearchProfileStore.getDefaultProfile(context);
	}

	static void saveSearchProfile(Context context, SearchProfile searchProfile) {
		SearchProfileStore.setDefaultProfile(context, searchProfile);
	}

	static void saveElectricProfile(Context context, SearchProfile electricProfile) {
		RadiusSearchProfileStore.setDefaultProfile(context, electricProfile);
	}

	/**
	 * Falls back to DefaultIds when the stored list is empty and writes them back with fuel names
	 * via storeIdPair, so later calls read the stored copy instead of the defaults again.
	 */
	static List<Integer> getIdsOrDefault(Context context, PreferenceKey idsKey, PreferenceKey namesKey) {
		List<Integer> ids = loadIds(context, idsKey);

		if (CollectionUtils.isEmpty(ids)) {
            ids = DefaultIds.getDefaultIds(context);
            storeIdPair(context, ids, idsKey, namesKey);
        }

        return ids;
	}

	/**
	 * Ids are stored as strings and ListUtils converts them back, e.g. ["3","7"] becomes [3, 7].
	 */
	static List<Integer> loadIds(Context context, PreferenceKey idsKey) {
		List<String> list = SearchPreferences.getInstance().loadList(context, SearchPreferences.PreferenceSection.OVERFLOW, idsKey);
        return ListUtils.stringsToIntegers(list);
	}

    /**
     * Stores the ids and, under namesKey, the brand names ConfigCache gives for them; storeIdPair
     * does the same with fuel names, so the variant used must match what the ids denote.
     */
    static void saveIdPair(Context context, List<Integer> ids, PreferenceKey idsKey, PreferenceKey namesKey) {
        storeIds(context, ids, idsKey);

        List<String> names = ConfigCache.getBrandNames(context, ids);
        storeStrings(context, names, namesKey);
    }

    private static void storeIds(Context context, List<Integer> ids, PreferenceKey idsKey) {
        List<String> loadedIds = ListUtils.integersToStrings(ids);
        SearchPreferences.getInstance().saveList(context, SearchPreferences.PreferenceSection.OVERFLOW, idsKey, loadedIds);
    }

	private static void storeStrings(Context context, List<String> strings, PreferenceKey namesKey) {
		SearchPreferences.getInstance().saveList(context, SearchPreferences.PreferenceSection.OVERFLOW, namesKey, strings);
	}

	/**
	 * Fuel counterpart of saveIdPair, and the variant the default-id fallbacks here and in
	 * FavoriteProfileLoader call.
	 */
	public static void storeIdPair(Context context, List<Integer> ids, PreferenceKey idsKey, PreferenceKey namesKey) {
		saveIds(context, ids, idsKey);

        List<String> names = ConfigCache.getFuelNames(context, ids);
        saveStrings(context, names, namesKey);
    }

	static void saveIds(Context context, List<Integer> ids, PreferenceKey idsKey) {
		List<String> loadedIds = ListUtils.integersToStrings(ids);
		SearchPreferences.getInstance().saveList(context, SearchPreferences.PreferenceSection.OVERFLOW, idsKey, loadedIds);
	}

	private static void saveStrings(Context context, List<String> names, PreferenceKey namesKey) {
		SearchPreferences.getInstance().saveList(context, SearchPreferences.PreferenceSection.OVERFLOW, namesKey, names);
	}
	
	/**
	 * Writes the whole list as one JSON array string, e.g. [1, 2] becomes "[1,2]", unlike saveIds,
	 * which uses the string list format under the OVERFLOW section.
	 */
	static void storeIdsAsJson(Context c, List<Integer> ids, PreferenceKey key) {
		SearchPreferences.getInstance().setPreference(c, key, new Gson().toJson(ids));
	}
	
	public static List<Integer> loadIdsFromJson(Context context, PreferenceKey key) {
		List<Integer> list = new ArrayList<Integer>();
		String json = SearchPreferences.getInstance().getPreference(context, key);
		
		// A missing or empty preference leaves the fresh empty ArrayList, so callers get an empty
		// list rather than null in that case.
		if (!TextUtils.isEmpty(json)) {
			Type intListType = new TypeToken<List<Integer>>(){}.getType();
			list = new Gson().fromJson(json, intListType);
		}
		
		return list;
	}
	
	protected static ElectricSearchParams loadElectricParams(Context context, PreferenceKey key) {
		return ModelPrefs.getObject(context, key, ElectricSearchParams.class);
	}

	static void storeElectricParams(Context context, ElectricSearchParams params, PreferenceKey key) {
		ModelPrefs.putObject(context, key, params);
	}
	
	/**
	 * Fuel is returned when no value is stored for the key.
	 */
	static StationType loadPowerSource(Context context, PreferenceKey key) {
		return ModelPrefs.getEnum(context, key, StationType.Fuel);
	}
	
	static void storePowerSource(Context context, StationType param, PreferenceKey preferenceKey) {
		ModelPrefs.putEnum(context, preferenceKey, param);
	}
	
	/**
	 * Price is returned when no value is stored for the key.
	 */
	static SortCriterion loadSortMode(Context context, PreferenceKey preferenceKey ) {
		return ModelPrefs.getEnum(context, preferenceKey, SortCriterion.Price);
	}
	
	static void storeSortMode(Context context, SortCriterion sortMode, PreferenceKey preferenceKey) {
		ModelPrefs.putEnum(context, preferenceKey, sortMode);
	}
}
