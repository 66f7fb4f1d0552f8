/*
 * Builds the navigation drawer and dispatches its clicks. setupDrawer fills a NavDrawerAdapter in
 * a fixed sequence of header and item groups, using string, icon and action resource arrays plus
 * the stored search profiles. It then wires the search box filter, item clicks, the drag-and-drop
 * controller and the action bar toggle. A click passes through onDrawerItemClick to
 * performDrawerAction, which switches on the row's integer action. Depending on the action, it
 * changes the pager page, starts an activity with a request code, shares a text or confirms
 * logout, then checks the clicked row and closes the drawer.
 */
package de.valvirel.mehr_tanken.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;

import com.mobeta.android.dslv.DragSortListView;

import de.ralvatia.mehr_tanken_paid.R;
import de.valvirel.mehr_tanken.activities.MainActivity;
import de.valvirel.mehr_tanken.activities.consumption_calculator.CarsActivity;
import de.valvirel.mehr_tanken.activities.information.HelpActivity;
import de.valvirel.mehr_tanken.activities.information.ImprintActivity;
import de.valvirel.mehr_tanken.activities.information.LicenseActivity;
import de.valvirel.mehr_tanken.activities.information.MoreAppsActivity;
import de.valvirel.mehr_tanken.activities.information.NewsActivity;
import de.valvirel.mehr_tanken.activities.information.PrivacyActivity;
import de.valvirel.mehr_tanken.activities.profile.AddProfilesActivity;
import de.valvirel.mehr_tanken.activities.settings.BackupActivity;
import de.valvirel.mehr_tanken.activities.settings.PremiumActivity;
import de.valvirel.mehr_tanken.activities.settings.PushSettingsActivity;
import de.valvirel.mehr_tanken.activities.settings.SettingsActivity;
import de.valvirel.mehr_tanken.activities.social.ContactActivity;
import de.valvirel.mehr_tanken.activities.social.FacebookActivity;
import de.valvirel.mehr_tanken.activities.social.TwitterActivity;
import de.valvirel.mehr_tanken.activities.station.PostStationActivity;
import de.valvirel.mehr_tanken.activities.user.LoginActivity;
import de.valvirel.mehr_tanken.adapters.NavDrawerAdapter;
import de.valvirel.mehr_tanken.database.ProfileManager;
import de.valvirel.mehr_tanken.fragments.ElectricSearchFragment;
import de.valvirel.mehr_tanken.models.NavDrawerItem;
import de.valvirel.mehr_tanken.request_utils.LoginUtils;
import de.valvirel.mehr_tanken_common.models.NavDrawerSortInfo;
import de.valvirel.mehr_tanken_common.models.SearchProfile;
import de.valvirel.mehr_tanken_common.options.SearchMode;
import de.valvirel.mehr_tanken_common.storage.CollectionUtils;

import java.util.List;

public class DrawerMenus {

    /**
     * The layout must already contain drawer_layout, left_drawer and searchBox, because those
     * views are cast and used without null checks. A null activity is the only case that returns
     * early.
     */
    public static void setupDrawer(final MainActivity activity) {
        if (activity == null) {
            return;
        }

        final DrawerLayout drawerLayout = (DrawerLayout) activity.findViewById(R.id.drawer_layout);
        final DragSortListView drawerList = (DragSortListView) activity.findViewById(R.id.left_drawer);
        final Resources resources = activity.getResources();

        drawerLayout.setDrawerShadow(R.drawable.drawer_shadow, Gravity.START);

        // set up navigation drawer icons and list items
        final String[] navMenuSettingTitles = resources.getStringArray(R.array.nav_drawer_setting_items);
        final String[] navMenuSocialmediaTitles = resources.getStringArray(R.array.nav_drawer_socialmedia_items);
        final String[] navMenuInfoTitles = resources.getStringArray(R.array.nav_drawer_info_items);

        final TypedArray navDrawerSearchIcons = resources.obtainTypedArray(R.array.nav_drawer_search_icons);
        final TypedArray navDrawerSettingIcons = resources.obtainTypedArray(R.array.nav_drawer_setting_icons);
        final TypedArray navDrawerSocialmediaIcons = resources.obtainTypedArray(R.array.nav_drawer_socialmedia_icons);
        final TypedArray navDrawerInfoIcons = resources.obtainTypedArray(R.array.nav_drawer_info_icons);

        // Each actions array is indexed in parallel with its titles array, so it must be at least
        // as long as the titles. Otherwise the loops below throw ArrayIndexOutOfBoundsException.
        final int[] navDrawerSettingsActions = resources.getIntArray(R.array.nav_drawer_setting_actions);
        final int[] navDrawerSocialmediaActions = resources.getIntArray(R.array.nav_drawer_socialmedia_actions);
        final int[] navDrawerInfoActions = resources.getIntArray(R.array.nav_drawer_info_actions);
        // One action code is shared by every profile row; the rows differ only by the action
        // detail set in the loop.
        final int profileAction = resources.getInteger(R.integer.nav_drawer_profile_action);

        final NavDrawerAdapter navDrawerAdapter = new NavDrawerAdapter(activity.getApplicationContext(), activity, activity);
        activity.setNavDrawerAdapter(navDrawerAdapter);

        // The hint row carries action 80. performDrawerAction handles it by running the search
        // results profile's action and, for an electric search page, toggling the settings drawer.
        final NavDrawerItem electricEStationHint = new NavDrawerItem(R.layout.drawer_navigation_e_station_hint, 80);
        navDrawerAdapter.addItem(electricEStationHint);

        navDrawerAdapter.addHeader(resources.getString(R.string.header_general));

        // The logged-in and logged-out title arrays share one icon array and one action array, so
        // both must line up with those entry by entry.
        String[] navMenuGeneralTitles;
        if (LoginUtils.isLoggedIn(activity)) {
            navMenuGeneralTitles = resources.getStringArray(R.array.nav_drawer_general_items_logged_in);
        } else {
            navMenuGeneralTitles = resources.getStringArray(R.array.nav_drawer_general_items_logged_out);
        }

        final TypedArray navDrawerGeneralIcons = resources.obtainTypedArray(R.array.nav_drawer_general_icons);
        final int[] navDrawerGeneralActions = resources.getIntArray(R.array.nav_drawer_general_actions);

        for (int i = 0; i < navMenuGeneralTitles.length; i++) {
            NavDrawerItem currentItem = new NavDrawerItem(navMenuGeneralTitles[i], navDrawerGeneralIcons.getResourceId(i, -1), navDrawerGeneralActions[i]);
            navDrawerAdapter.addProfile(currentItem);
        }
        navDrawerGeneralIcons.recycle();

        navDrawerAdapter.addHeader(resources.getString(R.string.header_profiles));

        final List<SearchProfile> profiles = ProfileManager.getInstance(activity).getAllProfiles();

        List<Integer> selectedSortIds = activity.getPriceAlertSortIds();
        for (int i = 0; i < profiles.size(); i++) {
            SearchProfile profile = profiles.get(i);
            NavDrawerSortInfo sortInfo = profile.getNavDrawerSortInfo();
            // Profiles without cached sort info load it through SearchProfileUtils. From here on,
            // sortInfo's fields are read directly, so it must be non-null.
            if (sortInfo == null) {
                sortInfo = SearchProfileUtils.loadNavDrawerSortInfo(profile, activity);
            }

            NavDrawerItem item = new NavDrawerItem(profile.name, R.drawable.ic_action_location_blue, profileAction);
            // Only Custom profiles are marked removable. The icon from profileIcon replaces the
            // location icon passed to the constructor.
            item.mIsRemovable = profile.profileType == SearchMode.Custom;
            item.title = profile.name;
            item.mIcon = profileIcon(profile);

            // A profile whose sort id is in the activity's price-alert selection gets its station
            // count shown. Through selectSortInfo, the first such profile becomes the selected
            // one.
            if (CollectionUtils.containsItem(selectedSortIds, sortInfo.mId)) {
                int interval = activity.getPriceAlertStationCount(sortInfo.mId);
                item.setPriceAlertStationCount(interval);
                selectSortInfo(activity, sortInfo);
            }

            item.powerSource = profile.getPowerSource();
            item.mIsProfile = true;
            item.mSortInfoId = sortInfo.mId;
            item.mType = sortInfo.mType;
            item.mExternalId = sortInfo.mExternalId;
            item.mSortInfoSortorder = sortInfo.mSortorder;
            // The loop index is the profile's position in getAllProfiles. It is stored as the
            // action detail, which the page-switching cases of performDrawerAction pass to
            // pager.setCurrentItem.
            item.setActionDetail(i);
            navDrawerAdapter.addProfile(item);
        }
        navDrawerSearchIcons.recycle();

        // Runs once every profile row is in the adapter and before the misc section is added.
        activity.onDrawerProfilesLoaded();
        navDrawerAdapter.addHeader(resources.getString(R.string.header_misc));

        for (int i = 0; i < navMenuSettingTitles.length; i++) {
            // remember where the news entry sits in the list
            if (navDrawerSettingsActions[i] == 40) {
                // getCount, taken before the add, is the index the news row is about to take. For
                // example, with 12 rows already present, the news row lands at index 12.
                activity.setNewsItemPosition(navDrawerAdapter.getCount());
            }

            // An entry is skipped only when its title equals the premium_app string and the app is
            // already premium; every other entry is added.
            if (!navMenuSettingTitles[i].equals(activity.getResources().getString(R.string.premium_app)) || !AppState.isPremium()) {
                NavDrawerItem currentItem = new NavDrawerItem(navMenuSettingTitles[i], navDrawerSettingIcons.getResourceId(i, -1), navDrawerSettingsActions[i]);
                navDrawerAdapter.addProfile(currentItem);
            }
        }
        navDrawerSettingIcons.recycle();

        navDrawerAdapter.addHeader(resources.getString(R.string.header_socialmedia));

        for (int i = 0; i < navMenuSocialmediaTitles.length; i++) {
            NavDrawerItem currentItem = new NavDrawerItem(navMenuSocialmediaTitles[i], navDrawerSocialmediaIcons.getResourceId(i, -1), navDrawerSocialmediaActions[i]);
            navDrawerAdapter.addProfile(currentItem);
        }
        navDrawerSocialmediaIcons.recycle();

        navDrawerAdapter.addHeader(resources.getString(R.string.header_info));

        for (int i = 0; i < navMenuInfoTitles.length; i++) {
            NavDrawerItem currentItem = new NavDrawerItem(navMenuInfoTitles[i], navDrawerInfoIcons.getResourceId(i, -1), navDrawerInfoActions[i]);
            navDrawerAdapter.addProfile(currentItem);
        }
        navDrawerInfoIcons.recycle();

        // Both calls run before the adapter is attached. updateProfileRange must also precede the
        // DrawerDragController, whose constructor reads the profile bounds once.
        bindSearchBox(activity, navDrawerAdapter);

        navDrawerAdapter.updateProfileRange();

        // UI Initialization of Drawer Menu
        drawerList.setAdapter(navDrawerAdapter);
        drawerList.setOnItemClickListener((parent, view, position, id) -> onDrawerItemClick(activity, parent, view, position, id));

        // Drag & Drop
        drawerList.setDropListener(navDrawerAdapter);
        DrawerDragController controller = new DrawerDragController(drawerList, navDrawerAdapter);
        drawerList.setFloatViewManager(controller);
        drawerList.setOnTouchListener(controller);
        navDrawerAdapter.setSearchListener(controller);

        // enable ActionBar app icon to behave as action to toggle nav drawer
        if (activity.getSupportActionBar() != null) {
            activity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        activity.getSupportActionBar().setHomeButtonEnabled(true);
        activity.getSupportActionBar().setElevation(0.0f);

        // ActionBarDrawerToggle ties together the the proper interactions
        // between the sliding drawer and the action bar app icon
        final DrawerToggle drawerToggle = new DrawerToggle(activity, drawerLayout, R.string.drawer_open, R.string.drawer_close, activity.getPagerAdapter(), activity.getViewPager());
        activity.setDrawerToggle(drawerToggle);
        drawerLayout.setDrawerListener(activity.getDrawerToggle());
        // syncState is posted to the drawer's message queue, so it runs after setup returns rather
        // than during it.
        drawerLayout.post(drawerToggle::syncState);
    }

    private static void onDrawerItemClick(MainActivity activity, AdapterView parent, View view, int position, long id) {
        // While the activity reports drawer clicks as blocked, a click is dropped entirely: no
        // action runs, no row is checked and the drawer stays open.
        if (activity.isDrawerClickBlocked()) {
            return;
        }
        performDrawerAction(activity, position);
    }

    /**
     * Maps a profile's type, and for Custom profiles its search mode, to a drawable. Any other
     * combination falls out of both switches and returns -1, for example a Custom profile whose
     * mode is none of the four listed.
     */
    private static int profileIcon(SearchProfile profile) {
        switch (profile.profileType) {
            case Normal:
                return R.drawable.ic_action_search_blue;
            case Quick:
                return R.drawable.ic_action_flash_blue;
            case Favorites:
                return R.drawable.ic_action_star_10_blue;
            case Custom:
                switch (profile.searchMode) {
                    case Gps:
                        return R.drawable.ic_action_location_2_blue;
                    case Location:
                        return R.drawable.ic_action_location_blue;
                    case Route:
                        return R.drawable.ic_action_car_blue;
                    case Favorites:
                        return R.drawable.ic_action_star_10_blue;
                }
        }

        return -1;
    }

    /**
     * Listen for content changes of the searchBox and filter the drawer items accordingly
     */
    private static void bindSearchBox(final MainActivity mainActivity, final NavDrawerAdapter navDrawerAdapter) {
        EditText searchBox = (EditText) mainActivity.findViewById(R.id.searchBox);
        searchBox.addTextChangedListener(new TextWatcher() {

            // onTextChanged stores the new text, and the afterTextChanged call that follows each
            // edit filters the adapter with it.
            private String text;

            @Override
            public void afterTextChanged(Editable s) {
                navDrawerAdapter.filterItems(text);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                text = s.toString();
            }
        });
    }

    /**
     * Fills the selection only while the activity has none (-1). Across the profile loop, the
     * first price-alert profile therefore wins and later ones leave it unchanged.
     */
    private static void selectSortInfo(MainActivity activity, NavDrawerSortInfo sortInfo) {
        int selectedExternalId = activity.getSelectedExternalId();

        if (selectedExternalId == -1) {
            activity.setSelectedExternalId(sortInfo.mExternalId);
            activity.setSelectedType(sortInfo.mType);
        }
    }

    private static void performDrawerAction(MainActivity activity, int position) {
        ViewPager pager = (ViewPager) activity.findViewById(R.id.pager);
        NavDrawerAdapter navDrawerAdapter = activity.getNavDrawerAdapter();
        // Request codes passed to startActivityForResult below come back to the activity's
        // onActivityResult.
        NavDrawerItem selectedItem = navDrawerAdapter.getItemAt(position);

        switch (selectedItem.ACTION) {
            // These page-switching actions move the pager to the row's stored detail. For profile
            // rows, that detail is the profile index set in setupDrawer.
            case 20:
            case 11:
                pager.setCurrentItem(selectedItem.getActionDetail());
                break;
            case 12:
                pager.setCurrentItem(selectedItem.getActionDetail());
                break;
            case 13:
                pager.setCurrentItem(selectedItem.getActionDetail());
                break;
            case 14:
                startActivityWithRequest(activity, AddProfilesActivity.class, 39);
                break;
            case 32:
                startActivityWithRequest(activity, SettingsActivity.class, 22);
                break;

            case 33:
                startActivityWithRequest(activity, PushSettingsActivity.class, 21);
                break;

            case 39:
                // Shares the base URL, a newline and the recommendation text as plain text, with
                // request code 13.
                String recommendSubject = activity.getResources().getString(R.string.share_subject);
                String recommendText = activity.getString(R.string.mehr_tanken_base_url) + "\n" + activity.getString(R.string.recommend_text);
                Intent recommendIntent = new Intent(android.content.Intent.ACTION_SEND);
                recommendIntent.setType("text/plain");
                recommendIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, recommendSubject);
                recommendIntent.putExtra(android.content.Intent.EXTRA_TEXT, recommendText);
                activity.startActivityForResult(recommendIntent, 13);
                break;
            case 42:
                startActivityWithRequest(activity, FacebookActivity.class, 24);
                break;
            case 43:
                startActivityWithRequest(activity, TwitterActivity.class, 25);
                break;
            case 38:
                startActivityWithRequest(activity, HelpActivity.class, 10);
                break;
            case 41:
                startActivityWithRequest(activity, LicenseActivity.class, 16);
                break;
            case 36:
                startActivityWithRequest(activity, ImprintActivity.class, 15);
                break;
            case 37:
                startActivityWithRequest(activity, PrivacyActivity.class, 20);
                break;
            case 35:
                startActivityWithRequest(activity, MoreAppsActivity.class, 17);
                break;
            case 40:
                startActivityWithRequest(activity, NewsActivity.class, 18);
                break;
            case 34:
                startActivityWithRequest(activity, ContactActivity.class, 23);
                break;
            case 31:
                startActivityWithRequest(activity, PostStationActivity.class, 26);
                break;
            case 80:
                // Scans all rows for the first profile whose title is the search_results string
                // and runs its action recursively. That recursive call also checks that row and
                // closes the drawer. If no row matches, the pager stays on its current page.
                int pagerCount = navDrawerAdapter.getCount();
                for (int position2 = 0; position2 < pagerCount; position2++) {
                    NavDrawerItem navDrawerItem = navDrawerAdapter.getItemAt(position2);
                    if (navDrawerItem != null && navDrawerItem.mIsProfile && navDrawerItem.title.equals(activity.getString(R.string.search_results))) {
                        performDrawerAction(activity, position2);
                        break;
                    }
                }
                // The settings drawer is toggled, and the fragment's view updated, only when the
                // resulting current fragment is an ElectricSearchFragment.
                Fragment fragment = activity.getCurrentFragment();

                if (fragment instanceof ElectricSearchFragment) {
                    DrawerToggle.toggleSearchSettings(activity);
                    ((ElectricSearchFragment) fragment).updateView();
                }
                break;
            case 48:
                startActivityWithRequest(activity, PremiumActivity.class, 42);
                break;
            case 44:
                startActivityWithRequest(activity, CarsActivity.class, 2);
                break;
            case 45:
                startActivityWithRequest(activity, BackupActivity.class, 5);
                break;
            case 46:
                // When logged out, this opens the login screen with request code 9. When logged
                // in, it asks for confirmation before logging out.
                if (LoginUtils.isLoggedOut(activity)) {
                    Intent intent = new Intent(activity, LoginActivity.class);
                    startActivityWithRequest(activity, LoginActivity.class, 9);
                } else {
                    confirmLogout(activity);
                }
                break;
            default:
                // An unknown action falls back to refreshDrawer, which re-dispatches the row at
                // index getSectionCount().
                refreshDrawer(activity);
                break;
        }

        // Runs after every action, including dialogs and external activities, so the clicked row
        // is checked and the navigation drawer closed each time.
        selectDrawerItem(activity, position);
        closeDrawer(activity);
    }

    private static void startActivityWithRequest(Activity activity, Class<?> cls, int request) {
        Intent intent = new Intent(activity, cls);
        activity.startActivityForResult(intent, request);
    }

    private static void confirmLogout(final MainActivity activity) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        // Cancel has no listener and only dismisses the dialog. OK logs out and then refreshes the
        // activity's content.
        builder.setMessage(R.string.dialog_logout).setCancelable(true).setPositiveButton(R.string.ok, (dialog, id) -> logout(activity, dialog, id)).setNegativeButton(R.string.cancel, null);
        AlertDialog alert = builder.create();
        alert.show();
    }

    private static void logout(MainActivity activity, DialogInterface dialog, int id) {
        LoginUtils.logout(activity);
        activity.refreshContent();
    }

    /**
     * Uses the section count directly as an adapter position and runs that row's action through
     * performDrawerAction.
     */
    public static void refreshDrawer(MainActivity activity) {
        NavDrawerAdapter navDrawerAdapter = activity.getNavDrawerAdapter();
        DrawerMenus.performDrawerAction(activity, navDrawerAdapter.getSectionCount());
    }

    private static void selectDrawerItem(MainActivity activity, int position) {
        DragSortListView drawerList = (DragSortListView) activity.findViewById(R.id.left_drawer);
        drawerList.setItemChecked(position, true);
    }

    private static void closeDrawer(MainActivity activity) {
        DrawerLayout drawerLayout = (DrawerLayout) activity.findViewById(R.id.drawer_layout);
        // Closes the container view linear_drawer, which holds the list, rather than the list
        // itself.
        drawerLayout.closeDrawer(activity.findViewById(R.id.linear_drawer));
    }

    public static void scrollDrawerTo(Activity activity, int position) {
        DragSortListView listView = (DragSortListView) activity.findViewById(R.id.left_drawer);
        // Does nothing when the activity's layout has no drawer list.
        if (listView != null) {
            listView.setSelection(position);
        }
    }
}
