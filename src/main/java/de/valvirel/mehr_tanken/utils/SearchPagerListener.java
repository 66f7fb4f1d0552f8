/*
 * Reacts to page changes of the search ViewPager by showing the settings fragment of the selected
 * profile. A single shared instance caches the profile list from ProfileManager and the last
 * selected position, and it is rebound to whichever MainActivity calls getInstance. A selection
 * replaces the fragment in the settings holder and applies the profile's theme. When the position
 * has changed, it also notifies the activity and sends a throttled analytics event. refreshPage
 * reloads the profiles and then reselects a page through a posted callback.
 */
package de.valvirel.mehr_tanken.utils;

import android.os.Handler;
import android.support.v4.view.ViewPager;

import de.a.a.b_2;
import de.ralvatia.mehr_tanken_paid.R;
import de.valvirel.mehr_tanken.activities.MainActivity;
import de.valvirel.mehr_tanken.database.ProfileManager;
import de.valvirel.mehr_tanken.fragments.SearchProfileFragment;
import de.valvirel.mehr_tanken.utils.tracking.AnalyticsSender;
import de.valvirel.mehr_tanken.utils.tracking.TrackingScreen;
import de.valvirel.mehr_tanken_common.models.SearchProfile;
import de.valvirel.mehr_tanken_common.options.LocationSource;
import de.valvirel.mehr_tanken_common.storage.CollectionUtils;
import de.valvirel.mehr_tanken_common.storage.ThemeHelper;

import java.util.List;

import org.joda.time.DateTime;

public class SearchPagerListener extends ViewPager.SimpleOnPageChangeListener {
    private final String tag = SearchPagerListener.class.getSimpleName();
    /**
     * Minimum gap between analytics events: an event is sent only when more than 40 ms have passed
     * since the last one that was sent.
     */
    private final int analyticsDelayMillis = 40;

    /**
     * The constructor sets this one day in the past, so the first page change always sends an
     * event.
     */
    private DateTime lastAnalyticsTime;
    private MainActivity activity;

    private static SearchPagerListener instance;

    private List<SearchProfile> profiles;
    /**
     * -1 stands for "no page recorded", so a first selection of page 0 still counts as a change.
     */
    private int currentPosition = -1;

    private SearchPagerListener() {
        lastAnalyticsTime = DateTime.now().minusDays(1);
    }

    /**
     * Creates the instance on first use. A null activity leaves the bound activity and its
     * profiles as they are, and a different activity triggers a profile reload.
     */
    public static SearchPagerListener getInstance(MainActivity activity) {
        if (instance == null) {
            instance = new SearchPagerListener();
        }

        instance.setActivity(activity);

        return instance;
    }

    private ProfileManager getProfileStore() {
        return ProfileManager.getInstance(activity);
    }

    private boolean isNewActivity(MainActivity activity) {
        return activity != null && this.activity != activity;
    }

    private void setActivity(MainActivity activity) {
        if (isNewActivity(activity)) {
            this.activity = activity;
            reloadProfiles();
        }
    }

    void reloadProfiles() {
        // getProfileStore reads from the bound activity, so an activity must have been set before
        // this runs.
        profiles = getProfileStore().getAllProfiles();
    }

    // Shows the settings of the profile at the given page
    @Override
    public void onPageSelected(int position) {
        // Null when the position is outside the profiles, even after a reload; nothing to show then.
        SearchProfile profile = getProfileAt(position);
        if (profile == null) return;
        SearchProfileFragment fragment = ProfileFragmentFactory.createSettingsFragment(profile);
        TrackingScreen screen = getAnalyticsScreen(profile);

        // If any of these checks fails, nothing is shown and currentPosition stays unchanged, so a
        // later selection of the same page still counts as a change.
        if (!activity.pageUpdatesBlocked && activity.canShowSearchSettings() && !fragment.isAdded()) {
            try {
                // commitAllowingStateLoss lets the replacement go ahead even after the activity
                // has saved its state, where commit would throw IllegalStateException.
                activity.getSupportFragmentManager().beginTransaction().replace(R.id.search_settings_holder, fragment).commitAllowingStateLoss();

                // Selecting the same page again, as refreshPage does, replaces the fragment and
                // reapplies the theme but skips the activity callback and the analytics.
                if (currentPosition != position) {
                    currentPosition = position;
                    activity.onProfilePageSelected(position);

                    // lastAnalyticsTime moves only when an event is sent. After an event at time
                    // t, a change at t+30 ms sends nothing, while one at t+50 ms sends the next
                    // event.
                    if (isAnalyticsDue()) {
                        Logger.warn(tag, "onPageSelected.AnalyticsActivityHelper.sendAnalytics");

                        activity.setTrackingScreen(screen);
                        new AnalyticsSender().sendEvent(activity, b_2.ViewAppeared, screen);

                        lastAnalyticsTime = DateTime.now();
                    }
                }

                if (profile != null) {
                    ThemeHelper.applyTheme(activity, profile.getPowerSource());
                }
            } catch (Exception e) {
                // Lets a later selection of this page run the callbacks and analytics again.
                currentPosition = -1;
                e.printStackTrace();
            }
        }
    }

    /**
     * Normal and Quick profiles map to SEARCH and Favorites profiles to FAVORITE. Any other type
     * is decided by its search mode: Favorites gives FAVORITE and everything else gives PROFILE.
     */
    private TrackingScreen getAnalyticsScreen(SearchProfile profile) {
        switch(profile.profileType) {
            case Normal:
            case Quick:
                return TrackingScreen.SEARCH;
            case Favorites:
                return TrackingScreen.FAVORITE;
            default:
                return profile.searchMode == LocationSource.Favorites ? TrackingScreen.FAVORITE : TrackingScreen.PROFILE;
        }

    }

    /**
     * Counts the profiles before and after the reload. The reselection is posted to the calling
     * thread's Looper with no delay, so it runs after this method has returned, and therefore
     * after onProfilesAdded.
     */
    public void refreshPage(int position) {
        int oldCount = profiles.size();
        reloadProfiles();
        int newCount = profiles.size();

        new Handler().postDelayed(() -> SearchPagerListener.this.selectPage(position), 0);

        // Called only when the list grew. A list that stays the same size or shrinks calls nothing
        // here.
        if (oldCount < newCount) {
            activity.onProfilesAdded();
        }
    }

    private void selectPage(int page) {
        onPageSelected(page);
    }

    private boolean isAnalyticsDue() {
        return DateTime.now().isAfter(lastAnalyticsTime.plusMillis(analyticsDelayMillis));
    }

    private SearchProfile getProfileAt(int position) {
        // A miss causes exactly one reload. If the position is still out of range afterwards, the
        // caller gets null.
        if (!CollectionUtils.hasIndex(profiles, position)) {
            reloadProfiles();
        }

        return CollectionUtils.hasIndex(profiles, position) ? profiles.get(position) : null;
    }

}
