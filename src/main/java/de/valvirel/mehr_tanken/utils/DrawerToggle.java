/*
 * Reacts to the opening and closing of the activity's two drawers and tells them apart by view
 * type. A FrameLayout is the search settings drawer; any other view is the navigation drawer. When
 * the settings drawer closes, the settings fragment's state decides whether to save the profile,
 * re-sort the current results or resend push settings. After any close, the current pager fragment
 * is told which drawer closed and whether the page is unchanged since the last close. On open, the
 * toggle sends a tracking event, prepares the settings fragment and invalidates the current page's
 * fragment.
 */
package de.valvirel.mehr_tanken.utils;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;

import de.ralvatia.mehr_tanken_paid.R;
import de.valvirel.mehr_tanken.activities.MainActivity;
import de.valvirel.mehr_tanken.adapters.SearchProfilePagerAdapter;
import de.valvirel.mehr_tanken.database.ProfileManager;
import de.valvirel.mehr_tanken.fragments.FavoriteSearchSettingsFragment;
import de.valvirel.mehr_tanken.fragments.FavoriteSettingsFragment;
import de.valvirel.mehr_tanken.fragments.NormalSettingsFragment;
import de.valvirel.mehr_tanken.fragments.SearchProfileFragment;
import de.valvirel.mehr_tanken.fragments.SearchResultsFragment;
import de.valvirel.mehr_tanken.listeners.ProfileListener;
import de.valvirel.mehr_tanken.utils.tracking.AnalyticsTracker;
import de.valvirel.mehr_tanken.utils.tracking.TrackingScreen;
import de.valvirel.mehr_tanken_common.models.SearchProfile;
import de.valvirel.mehr_tanken_common.models.Station;
import de.valvirel.mehr_tanken_common.options.DrawerItem;

import java.util.List;

public class DrawerToggle extends ActionBarDrawerToggle {
    private MainActivity mainActivity;
    private String TAG = DrawerToggle.class.getSimpleName();
    private SearchProfilePagerAdapter pagerAdapter;
    private ViewPager viewPager;
    /**
     * Page index recorded at the last drawer close. It stays -1 until the first close, so the
     * first check always reports a new page.
     */
    private int lastPage = -1;

    DrawerToggle(MainActivity activity, DrawerLayout drawerLayout, int openDrawerContentDescRes, int closeDrawerContentDescRes, SearchProfilePagerAdapter pagerAdapter, ViewPager viewPager) {
        super(activity, drawerLayout, openDrawerContentDescRes, closeDrawerContentDescRes);
        mainActivity = activity;
        this.pagerAdapter = pagerAdapter;
        this.viewPager = viewPager;
    }

    /**
     * Opens the search settings drawer when it is closed and closes it when it is open. The
     * activity must contain both drawer_layout and search_settings_holder.
     */
    public static void toggleSearchSettings(Activity activity) {
        DrawerLayout drawerLayout = (DrawerLayout) activity.findViewById(R.id.drawer_layout);
        FrameLayout searchSettingsView = (FrameLayout) activity.findViewById(R.id.search_settings_holder);
        if (drawerLayout.isDrawerOpen(searchSettingsView)) {
            drawerLayout.closeDrawer(searchSettingsView);
        } else {
            drawerLayout.openDrawer(searchSettingsView);
        }
    }

    @Override
    public void onDrawerClosed(View drawerView) {
        DrawerItem item = DrawerItem.Navigation;
        // The keyboard is hidden for both drawers before anything else runs.
        hideKeyboard(drawerView);

        //Activity does not exist anymore
        if (mainActivity == null) {
            return;
        }

        if (drawerView instanceof FrameLayout) {
            item = DrawerItem.Settings;
            mainActivity.onSearchSettingsClosed();

            Fragment fragment = mainActivity.getSupportFragmentManager().findFragmentById(R.id.search_settings_holder);
            handleSearchFragment(fragment);
        } else {
            mainActivity.onNavigationDrawerClosed();
        }

        mainActivity.invalidateOptionsMenu();
        notifyFragments(item);
    }


    private void notifyFragments(DrawerItem item) {
        Fragment currentFragment = pagerAdapter.getFragment(viewPager.getCurrentItem());
        if (currentFragment == null) {
            return;
        }

        if (currentFragment instanceof ProfileListener) {
            ((ProfileListener) currentFragment).onProfileChanged(item, isSamePage());
        }
    }

    private boolean isSamePage() {
        // Updates lastPage as a side effect, so this must be called only once per close. Example:
        // starting from -1, closes on pages 2, 2 and 3 report false, true and false.
        boolean samePage = viewPager.getCurrentItem() == lastPage;
        if (!samePage) {
            lastPage = viewPager.getCurrentItem();
        }

        return samePage;
    }

    private void handleSearchFragment(Fragment lastFragment) {
        // The checks are not exclusive. A refreshing fragment that has results is saved, then
        // re-sorted and hidden; an empty fragment also resends push settings.
        if (lastFragment instanceof SearchProfileFragment) {
            SearchProfileFragment fragment = (SearchProfileFragment) lastFragment;
            fragment.updateResults();

            if (fragment.isRefreshing()) {
                saveProfile(fragment);
            }

            if (fragment.hasResults()) {
                applyCurrentProfile();
                fragment.hideResults();
            }

            if (fragment.isEmpty()) {
                PushRegistrar.getInstance().sendSettings(mainActivity);
                fragment.hideResults();
            }
        }
    }

    private void applyCurrentProfile() {
        // The current page's fragment must be a SearchResultsFragment; any other type throws
        // ClassCastException.
        SearchResultsFragment searchStationsFragment = (SearchResultsFragment) pagerAdapter.getFragment(viewPager.getCurrentItem());
        searchStationsFragment.sortStations();
    }

    private void saveProfile(SearchProfileFragment fragment) {
        SearchProfile profile = fragment.getSearchProfile();
        SearchResultsFragment searchStationsFragment = (SearchResultsFragment) pagerAdapter.getFragment(viewPager.getCurrentItem());
        // The edited profile is applied to the visible results first, then saved with push, and
        // then the pager's profiles are reloaded.
        searchStationsFragment.changeProfile(profile);

        ProfileManager profileManager = ProfileManager.getInstance(mainActivity);
        profileManager.saveProfileWithPush(profile);
        MainActivity.pageChangeListener.reloadProfiles();

        // A running search refreshes both the content and the search, while an active filter
        // refreshes the content only. Both conditions may apply to the same save.
        if (fragment.isSearchRunning()) {
            mainActivity.refreshContent();
            mainActivity.refreshSearch();
        }

        if (fragment.isFilterActive()) {
            mainActivity.refreshContent();
        }

        // Push settings are resent only for fuel searches.
        if (SearchProfileUtils.isFuelSearch(profile)) {
            PushRegistrar.getInstance().sendSettings(mainActivity);
        }
    }

    @Override
    public void onDrawerOpened(View drawerView) {
        mainActivity.invalidateOptionsMenu();

        if (drawerView instanceof FrameLayout) {

            AnalyticsTracker.getInstance().sendInBackground(mainActivity, de.a.a.b_2.ViewAppeared, TrackingScreen.PROFILE_SETTINGS);

            Fragment fragment = mainActivity.getSupportFragmentManager().findFragmentById(R.id.search_settings_holder);
            // When the settings drawer opens, the profile's original copy is reset and normal
            // settings are re-initialised. A favourite page's stations are handed to the favourite
            // search settings.
            if (fragment instanceof SearchProfileFragment) {
                ((SearchProfileFragment) fragment).getResultsView().resetOriginalProfile();
            }

            if (fragment instanceof NormalSettingsFragment) {
                ((NormalSettingsFragment) fragment).initView();
            }

            if (fragment instanceof FavoriteSearchSettingsFragment) {
                Fragment favoriteResultsFragment = pagerAdapter.getFragment(viewPager.getCurrentItem());
                if (favoriteResultsFragment instanceof FavoriteSettingsFragment) {
                    List<Station> stations = ((FavoriteSettingsFragment) favoriteResultsFragment).getStations();
                    ((FavoriteSearchSettingsFragment) fragment).onStationsLoaded(stations);
                }
            }
        } else {
            AnalyticsTracker.getInstance().sendInBackground(mainActivity, de.a.a.b_2.ViewAppeared, TrackingScreen.NAVIGATION);

            if (mainActivity != null) {
                mainActivity.onNavigationDrawerOpened();
            }
        }

        // For both drawers, the current page's fragment is invalidated if it is a ProfileListener.
        Fragment currentFragment = pagerAdapter.getFragment(viewPager.getCurrentItem());

        if (currentFragment == null) {
            return;
        }

        if (currentFragment instanceof ProfileListener) {
            ((ProfileListener) currentFragment).onInvalidated();
        }
    }

    private void hideKeyboard(View drawerView) {
        InputMethodManager imm = (InputMethodManager) mainActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(drawerView.getWindowToken(), 0);
    }
}
