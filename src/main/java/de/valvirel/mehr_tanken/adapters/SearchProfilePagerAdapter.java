/*
 * Supplies the tabbed view pager in MainActivity with one fragment per search profile, taking the
 * profile list from ProfileManager and caching each fragment under its profile's nav-drawer sort
 * id. getInstance keeps one shared adapter, building a new one when the activity changes and
 * otherwise just reloading profiles. notifyDataSetChanged reloads the list, lets the pager
 * re-resolve positions through getItemPosition, and then drops cached fragments whose profiles are
 * gone. getItem, getItemId, getFragment and getItemPosition all key the cache by that mId rather
 * than by tab position.
 */
package de.valvirel.mehr_tanken.adapters;

import android.annotation.SuppressLint;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import de.valvirel.mehr_tanken.activities.MainActivity;
import de.valvirel.mehr_tanken.database.ProfileManager;
import de.valvirel.mehr_tanken.utils.Logger;
import de.valvirel.mehr_tanken.utils.ProfileFragmentFactory;
import de.valvirel.mehr_tanken_common.models.SearchProfile;
import de.valvirel.mehr_tanken_common.storage.CollectionUtils;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The PagerAdapter for the individual profile fragments represented by tabs in {@link de.valvirel.mehr_tanken.activities.MainActivity}
 */
public class SearchProfilePagerAdapter extends FragmentPagerAdapter {
    @SuppressLint("UseSparseArrays")
    private HashMap<Long, Fragment> fragments = new HashMap<>();
    private MainActivity activity;

    private List<SearchProfile> profiles;

    /**
     * Shared adapter, replaced whenever getInstance is called with a different activity so a fresh
     * activity starts with an empty fragment cache.
     */
    private static SearchProfilePagerAdapter instance = null;

    private static final String TAG = "r";

    private SearchProfilePagerAdapter(MainActivity activity, FragmentManager fm) {
        super(fm);
        this.activity = activity;

        reloadProfiles();
    }

    public static SearchProfilePagerAdapter getInstance(MainActivity activity, FragmentManager fm) {
        if(instance == null || instance.activity != activity) {
            instance = new SearchProfilePagerAdapter(activity, fm);
        } else {
            instance.reloadProfiles();
        }

        return instance;
    }

    @Override
    public void notifyDataSetChanged() {
        // The previous list is kept so that, after reloading, profiles missing from the new list
        // can be found and their fragments evicted.
        List<SearchProfile> oldProfiles = profiles;

        reloadProfiles();

        // The new list is already loaded here, so positions the pager asks for during this call
        // are resolved against the current profiles.
        super.notifyDataSetChanged();

        removeStaleFragments(oldProfiles);
    }

    private void reloadProfiles() {
        this.profiles = ProfileManager.getInstance(this.activity).getAllProfiles();
    }

    private void removeStaleFragments(List<SearchProfile> oldProfiles) {
        if (oldProfiles == null) return;

        // Only a shrinking list is checked; for example old ids 1,2,3 and new ids 1,3 give the set
        // {1,3}, so the fragment cached under 2 is removed, while an equal or longer list removes
        // nothing.
        if (oldProfiles.size() > profiles.size()) {
            // at least one item has been removed
            Set<Integer> ids = new HashSet<>();

            for (int i = 0; i < profiles.size(); i++) {
                if (profiles.get(i).getNavDrawerSortInfo() != null) {
                    ids.add(profiles.get(i).getNavDrawerSortInfo().mId);
                }
            }

            for (int i = 0; i < oldProfiles.size(); i++) {
                if (oldProfiles.get(i).getNavDrawerSortInfo() == null
                        || !CollectionUtils.containsItem(ids, oldProfiles.get(i).getNavDrawerSortInfo().mId)) {
                    // we have found the old profile that is now gone.
                    // remove it from our list of fragments
                    SearchProfile oldProfile = oldProfiles.get(i);

                    if (oldProfile != null && oldProfile.getNavDrawerSortInfo() != null) {
                        long profileId = oldProfile.getNavDrawerSortInfo().mId;

                        if (fragments.containsKey(profileId)) {
                            fragments.remove(profileId);
                        }
                    } else {
                        if (oldProfile.getNavDrawerSortInfo() == null) {
                            Logger.info(TAG, oldProfile.getTitle() + ".getNavDrawerSortInfo() == null");
                        }
                    }
                }
            }
        }
    }

    @Override
    public Fragment getItem(int index) {
        // An index outside the list, or a profile without sort info, yields null instead of a
        // fragment.
        if (index >= 0 && index < getCount()) {
            if (getProfile(index).getNavDrawerSortInfo() == null) {
                return null;
            }
        } else {
            return null;
        }

        long key = getItemId(index);

        // A cached fragment is returned as is, so each profile keeps one fragment instance across
        // calls.
        if (fragments.get(key) != null) {
            return fragments.get(key);
        }

        Fragment currentFragment = ProfileFragmentFactory.createFragment(getProfile(index));

        fragments.put(key, currentFragment);

        return currentFragment;
    }

    @SuppressWarnings("deprecation")
    @Override
    public long getItemId(int position) {
        // Using the profile id instead of the position lets FragmentPagerAdapter, which tags
        // fragments by this id, find the right fragment after tabs are reordered.
        return getProfile(position).getNavDrawerSortInfo().mId;
    }

    @SuppressWarnings("deprecation")
	@Override
    public int getCount() {
        return profiles.size();
    }

    @SuppressWarnings("deprecation")
	@Override
    public CharSequence getPageTitle(int position) {
        SearchProfile profile = getProfile(position);
        // Titles are shown upper-cased; an invalid position gives an empty title.
        return profile != null ? profile.getTitle().toUpperCase() : "";
    }

    public Fragment getFragment(int position) {
        return fragments.get(getItemId(position));
    }

    public SearchProfile getProfile(int index) {
        // Returns null whenever CollectionUtils.hasIndex rejects the index, which callers such as
        // getPageTitle rely on.
        return CollectionUtils.hasIndex(profiles, index) ? profiles.get(index) : null;
    }

    // looks the fragment up by its profile ID so that each tab keeps its own fragment
    @SuppressWarnings("deprecation")
	@Override
    public int getItemPosition(Object object) {
        Fragment currentFragment = (Fragment) object;

        for (int i = 0; i < getCount(); i++) {
            // A fragment that is still cached under a current profile's id keeps or changes to
            // that profile's position.
            Fragment fragment = fragments.get(getItemId(i));
            
            if (fragment != null && fragment.equals(currentFragment)) {
                return i;
            }
        }

        // we have not found the fragment by its ID, so probably the fragment does not exist
        // because it was removed from the view pager. remove the fragment.
        for (Map.Entry<Long, Fragment> entry : fragments.entrySet()) {
            if (entry.getValue() != null && entry.getValue().equals(currentFragment)) {
                fragments.remove(entry.getKey());
                // Stopping after the first removal is required, since continuing to iterate the
                // entry set after removing from the map would throw a
                // ConcurrentModificationException.
                break;
            }
        }

        return POSITION_NONE;
    }
}
