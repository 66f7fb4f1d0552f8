/*
 * Maps a search profile to the fragment that shows its results and to the fragment that edits its
 * settings. Both methods switch first on the profile type and, for custom profiles, on the
 * location source, casting the profile to the matching subclass wherever the fragment's factory
 * needs it. Any exception, including a failed cast or a null profile, is logged and leaves the
 * result null, as does a type or source with no case.
 */
package de.valvirel.mehr_tanken.utils;

import de.valvirel.mehr_tanken.fragments.ElectricSearchFragment;
import de.valvirel.mehr_tanken.fragments.FavoriteSearchSettingsFragment;
import de.valvirel.mehr_tanken.fragments.FavoriteSettingsFragment;
import de.valvirel.mehr_tanken.fragments.GpsProfileFragment;
import de.valvirel.mehr_tanken.fragments.GpsSettingsFragment;
import de.valvirel.mehr_tanken.fragments.LocationProfileFragment;
import de.valvirel.mehr_tanken.fragments.LocationSettingsFragment;
import de.valvirel.mehr_tanken.fragments.NormalSettingsFragment;
import de.valvirel.mehr_tanken.fragments.SearchResultsFragment2;
import de.valvirel.mehr_tanken.fragments.QuickSettingsFragment;
import de.valvirel.mehr_tanken.fragments.RouteSearchFragment;
import de.valvirel.mehr_tanken.fragments.RouteSettingsFragment;
import de.valvirel.mehr_tanken.fragments.SearchProfileFragment;
import de.valvirel.mehr_tanken.fragments.SearchResultsFragment;
import de.valvirel.mehr_tanken.fragments.StandardSearchFragment;
import de.valvirel.mehr_tanken_common.models.SearchProfile;
import de.valvirel.mehr_tanken_common.models.search_profiles.FavoriteProfile;
import de.valvirel.mehr_tanken_common.models.search_profiles.GpsProfile;
import de.valvirel.mehr_tanken_common.models.search_profiles.LocationProfile;
import de.valvirel.mehr_tanken_common.models.search_profiles.RouteProfile;

public class ProfileFragmentFactory {

    /**
     * Returns null when the profile is null, because the NullPointerException from getProfileType
     * is caught below.
     */
    public static SearchResultsFragment createFragment(SearchProfile profile) {
        SearchResultsFragment2 fragment = null;
        try {
            // Normal and Quick profiles get new fragments built without the profile; the other
            // cases hand the cast profile to newInstance.
            switch (profile.getProfileType()) {
                case Normal:
                    fragment = new ElectricSearchFragment();
                    break;
                case Quick:
                    fragment = new StandardSearchFragment();
                    break;
                case Favorites:
                    fragment = FavoriteSettingsFragment.newInstance((FavoriteProfile) profile);
                    break;
                case Custom:
                    // Custom profiles are split by where their location comes from, and a
                    // Favorites source builds the same fragment as the Favorites type, so the two
                    // cases should be kept alike.
                    switch (profile.searchMode) {
                        case Gps:
                            fragment = GpsProfileFragment.newInstance((GpsProfile) profile);
                            break;
                        case Location:
                            fragment = LocationProfileFragment.newInstance((LocationProfile) profile);
                            break;
                        case Route:
                            fragment = RouteSearchFragment.newInstance((RouteProfile) profile);
                            break;
                        case Favorites:
                            fragment = FavoriteSettingsFragment.newInstance((FavoriteProfile) profile);
                            break;
                    }
                    break;
            }
        } catch (Exception E) {
            Logger.info("Log", "Fehler in ProfilFragmentFactory Fragment " + E.getCause());
        }
        return fragment;
    }

    /**
     * Settings counterpart of createFragment with the same switch shape and the same null on
     * failure, so a new profile type or source needs a case in both methods.
     */
    static SearchProfileFragment createSettingsFragment(SearchProfile profile) {
        SearchProfileFragment fragment = null;
        try {
            switch (profile.getProfileType()) {
                case Normal:
                    fragment = new NormalSettingsFragment();
                    break;
                case Quick:
                    fragment = new QuickSettingsFragment();
                    break;
                case Favorites:
                    // A Favorites type and a custom profile with a Favorites source both get the
                    // favorite settings fragment, as in the results mapping.
                    fragment = FavoriteSearchSettingsFragment.newInstance((FavoriteProfile) profile);
                    break;
                case Custom:
                    switch (profile.searchMode) {
                        case Gps:
                            fragment = GpsSettingsFragment.newInstance((GpsProfile) profile);
                            break;
                        case Location:
                            fragment = LocationSettingsFragment.newInstance((LocationProfile) profile);
                            break;
                        case Route:
                            fragment = RouteSettingsFragment.newInstance((RouteProfile) profile);
                            break;
                        case Favorites:
                            fragment = FavoriteSearchSettingsFragment.newInstance((FavoriteProfile) profile);
                            break;
                    }
                    break;
            }
        } catch (Exception E) {
            Logger.info("Log", "Fehler in ProfilFragmentFactory Setting" + E.getCause());
        }
        return fragment;
    }
}
