/*
 * Base for search profile wrappers. Each subclass names its concrete profile class, mode, power
 * source and unique id. From these, this class picks a navigation drawer entry number, and it
 * stores or restores a profile through a Bundle. createBundle writes only the unique id.
 * readFromBundleUntyped looks that id up in a given list, and otherwise builds a new instance of
 * the subclass's profile class by reflection.
 */
package de.valvirel.mehr_tanken_common.models;

import android.os.Bundle;

import com.annimon.stream.Stream;
import com.annimon.stream.function.Predicate;

import de.valvirel.mehr_tanken_common.options.StationType;
import de.valvirel.mehr_tanken_common.options.SearchMode;
import de.valvirel.mehr_tanken_common.storage.BundleUtils;
import de.valvirel.mehr_tanken_common.models.search_profiles.FavoriteProfile;
import de.valvirel.mehr_tanken_common.models.search_profiles.GpsProfile;
import de.valvirel.mehr_tanken_common.models.search_profiles.LocationProfile;
import de.valvirel.mehr_tanken_common.models.search_profiles.RouteProfile;

import java.util.List;

public abstract class TypedSearchProfile<T extends SearchProfile> {
    /**
     * Bundle key; it is the simple name of SearchProfile and is shared by every subclass.
     */
    public static final String TAG = SearchProfile.class.getSimpleName();

    // navigation drawer entry type for this profile, -1 if none matches
    public int getNavDrawerType() {
        // Class checks come first, so a FavoriteProfile never reaches the mode checks below. For
        // example, a FavoriteProfile with Custom mode gives 2, and with any power source other
        // than Fuel it gives 8.
        Class<T> tClass = getSubClass();

        if (tClass == FavoriteProfile.class) {
            if (getProfileType() == SearchMode.Custom) {
                return 2;
            }

            return getPowerSource() == StationType.Fuel
                    ? 7
                    : 8;
        }

        if (tClass == LocationProfile.class) {
            return 1;
        }

        if (tClass == RouteProfile.class) {
            return 3;
        }

        if (tClass == GpsProfile.class) {
            return 4;
        }

        // Only classes not matched above are decided by their mode.
        if (getProfileType() == SearchMode.Normal) {
            return 6;
        } else if (getProfileType() == SearchMode.Quick) {
            return 5;
        }

        return -1;
    }

    protected abstract Class<T> getSubClass();

    public abstract SearchMode getProfileType();

    protected abstract StationType getPowerSource();

    protected abstract String getUniqueId();

    public Bundle createBundle() {
        Bundle bundle = new Bundle();
        bundle.putString(TAG, getUniqueId());

        return bundle;
    }

    private static boolean isInBundle(Bundle bundle) {
        return BundleUtils.hasKey(bundle, TAG);
    }

    /**
     * Returns the list entry whose unique id equals the stored one. When the key is missing or no
     * entry matches, it returns a new instance built with the profile class's no-argument
     * constructor. If anything throws, the stack trace is printed and null is returned.
     */
    public T readFromBundleUntyped(Bundle bundle, List<T> profileList) {
        T profile = null;

        try {
            if (isInBundle(bundle)) {
                String searchProfileId = bundle.getString(TAG);

                profile = Stream.of(profileList)
                        .filter((Predicate<T>) listProfile -> listProfile.getUniqueId().equals(searchProfileId))
                        .findFirst()
                        .orElse((T) getSubClass().newInstance());
            } else {
                profile = (T) getSubClass().newInstance();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return profile;
    }
}
