/*
 * Collects search profiles from the ProfileManager singleton of the given context into new lists.
 * getAllProfiles puts the current GPS and current location profiles first, then the GPS and route
 * profiles, then everything getSearchProfiles returns, which is the favorite profiles followed by
 * the location profiles.
 */
package de.valvirel.mehr_tanken.utils;

import android.content.Context;

import de.valvirel.mehr_tanken.database.ProfileManager;
import de.valvirel.mehr_tanken_common.models.SearchProfile;
import de.valvirel.mehr_tanken_common.models.search_profiles.FavoriteProfile;

import java.util.ArrayList;
import java.util.List;

/**
 * Helper class for SearchProfile related lists.
 */
public class ProfileLists {
    private static final String tag = "ao";

    public static List<SearchProfile> getAllProfiles(Context context) {
        List<SearchProfile> profiles = new ArrayList<>();
        ProfileManager manager = ProfileManager.getInstance(context);

        // These two are added unconditionally, so in the combined list they always take positions
        // 0 and 1 and every other profile is offset by two.
        profiles.add(manager.getCurrentGpsProfile());
        profiles.add(manager.getCurrentLocationProfile());

        profiles.addAll(manager.getGpsProfiles());
        profiles.addAll(manager.getRouteProfiles());

        profiles.addAll(getSearchProfiles(context));

        return profiles;
    }

    public static List<SearchProfile> getSearchProfiles(Context context) {
        List<SearchProfile> profiles = new ArrayList<>();
        ProfileManager manager = ProfileManager.getInstance(context);

        profiles.addAll(getFavoriteProfiles(context));
        profiles.addAll(manager.getLocationProfiles());

        return profiles;
    }

    public static List<FavoriteProfile> getFavoriteProfiles(Context context) {
        return ProfileManager.getInstance(context).getFavoriteProfiles();
    }

}
