/*
 * Edits one search profile and keeps the screen in step with it. Each field view is built with
 * this object as its listener, and its callbacks write the user's choices straight into the
 * working profile. A deep copy taken at construction, reload or reset is the baseline that change
 * checks compare against. Switching between fuel and electric updates the toggle buttons, theme
 * colours and visible field groups, and builds the electric fields the first time they are needed.
 * A result callback, once created, runs after every fuel selection.
 */
package de.valvirel.mehr_tanken.views;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.mobeta.android.dslv.DragSortListView;

import de.ralvatia.mehr_tanken_paid.R;
import de.valvirel.mehr_tanken.activities.profile.AddFavoriteProfileActivity;
import de.valvirel.mehr_tanken.adapters.FavoriteSortAdapter;
import de.valvirel.mehr_tanken.database.FavoriteDatabase;
import de.valvirel.mehr_tanken.database.ProfileManager;
import de.valvirel.mehr_tanken.fragments.NormalSettingsFragment;
import de.valvirel.mehr_tanken.listeners.SearchFilterListener;
import de.valvirel.mehr_tanken.listeners.VoidListener;
import de.valvirel.mehr_tanken.utils.DefaultIds;
import de.valvirel.mehr_tanken.utils.DragSortHandleController;
import de.valvirel.mehr_tanken.utils.Logger;
import de.valvirel.mehr_tanken.utils.SearchProfileUtils;
import de.valvirel.mehr_tanken_common.models.ExtraFilter;
import de.valvirel.mehr_tanken_common.models.IdNamePair;
import de.valvirel.mehr_tanken_common.models.SearchProfile;
import de.valvirel.mehr_tanken_common.models.search_profiles.FavoriteProfile;
import de.valvirel.mehr_tanken_common.models.search_profiles.LocationProfile;
import de.valvirel.mehr_tanken_common.models.search_profiles.RouteProfile;
import de.valvirel.mehr_tanken_common.options.LocationSource;
import de.valvirel.mehr_tanken_common.options.SearchMode;
import de.valvirel.mehr_tanken_common.options.StationType;
import de.valvirel.mehr_tanken_common.storage.CollectionUtils;
import de.valvirel.mehr_tanken_common.storage.TextViewHelper;
import de.valvirel.mehr_tanken_common.storage.ThemeHelper;
import de.valvirel.mehr_tanken_common.storage.ViewHelper;
import de.valvirel.mehr_tanken_common.views.helpers.CursorStyler;
import de.valvirel.mehr_tanken_common.views.binding.ViewBinder;
import de.valvirel.mehr_tanken_common.views.helpers.ViewHighlighter;

import java.util.Collections;
import java.util.List;

public class SearchProfileEditor implements SearchFilterListener {
    private static final String TAG = "v";

    /**
     * changed is set only by onReset, and nothing in this class clears it. initialized stops the
     * electric fields from being built twice. userScrolled is set by the sort list's scroll
     * listener.
     */
    private boolean changed, initialized = false, userScrolled;

    private Activity activity;
    private SearchProfile profile, originalProfile;
    private VoidListener pendingCallback;
    private View rootView;

    public SearchProfileEditor(Activity activity, View rootView, SearchProfile profile) {
        this.activity = activity;
        this.rootView = rootView;
        this.profile = profile;
        // The deep copy is the baseline, so edits to profile never alter what hasProfileChanged
        // and hasChanges compare against.
        this.originalProfile = new com.rits.cloning.Cloner().deepClone(profile);

        // A null profile makes getPowerSource throw. That exception, like any other failure in
        // setup, is printed, and construction still completes.
        try {
            initPowerSourceUi();
            showSubmitButtonFor(profile.getPowerSource());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initPowerSourceUi() {
        // Route profiles, and favorites edited outside AddFavoriteProfileActivity, hide the
        // toggle. Every other profile gets clickable fuel and electric buttons.
        if (isRouteOrFavorite()) {
            setPowerSourceToggleVisible(false);
        } else {
            bindPowerSourceButtons();
        }
    }

    private void bindPowerSourceButtons() {
        if (rootView == null) return;

        Button electricButton = (Button) rootView.findViewById(R.id.power_source_selector_electric);
        Button fuelButton = (Button) rootView.findViewById(R.id.power_source_selector_fuel);

        // Layouts without both selector buttons skip binding without any error.
        if (electricButton == null || fuelButton == null) return;

        if (hasProfile())
            updatePowerSourceToggles(profile.getPowerSource());

        electricButton.setOnClickListener((view) -> onElectricClicked(view));
        fuelButton.setOnClickListener((view) -> onFuelClicked(view));
    }

    private void onElectricClicked(View ignored) {
        setPowerSource(StationType.Electric);
    }

    private void onFuelClicked(View ignored) {
        setPowerSource(StationType.Fuel);
    }

    /**
     * Exactly one button is highlighted for Electric or Fuel, and any other value leaves both
     * unhighlighted.
     */
    private void updatePowerSourceToggles(StationType powerSource) {
        Button electricButton = (Button) rootView.findViewById(R.id.power_source_selector_electric);
        Button fuelButton = (Button) rootView.findViewById(R.id.power_source_selector_fuel);

        ViewHighlighter.setHighlighted(electricButton, powerSource == StationType.Electric);
        ViewHighlighter.setHighlighted(fuelButton, powerSource == StationType.Fuel);
    }

    private boolean isRouteOrFavorite() {
        return profile instanceof RouteProfile || isFavoriteEditable();
    }

    private boolean isFavoriteEditable() {
        // While a favorite is being added, it does not count as an editable favorite, so the power
        // source toggle stays usable.
        return profile instanceof FavoriteProfile && !(activity instanceof AddFavoriteProfileActivity);
    }

    public void showBrandDialog() {
        if (hasProfile()) {
            new ServiceField(activity, this, rootView, profile);
        }
    }

    public void showFuelDialog() {
        if (hasProfile() && hasView())
            new FuelFilterView(activity, this, rootView, profile);
    }

    public void showPaymentDialog() {
        if (hasProfile() && hasView())
            new BrandSpinner(activity, this, rootView, profile);
    }

    public void showServiceDialog() {
        if (hasProfile() && hasView())
            new SearchRadiusSpinner(activity, this, rootView, profile);
    }

    public void showSelectedFuelDialog() {
        if (hasProfile() && hasView()) {
            TextView selectedFuelTextView = (TextView) this.rootView.findViewById(R.id.selected_fuel);
            // The picker reports its choice through onFuelPicked and writes the chosen fuel into
            // selectedFuelTextView.
            new FuelPicker((fuel) -> onFuelPicked(fuel), activity, selectedFuelTextView).populate();
        }
    }

    private void onFuelPicked(IdNamePair fuel) {
        // A null pick or an id of 0 or below falls back to the default fuel id. For example, a
        // pick with id 0 stores only the default id, so the profile's fuel list is replaced by a
        // single entry.
        onIdsSelected(Collections.singletonList(fuel != null && fuel.getId() > 0 ? fuel.getId() : DefaultIds.getDefaultFuelId(activity)));
    }

    public void showSortDialog(NormalSettingsFragment normalFragment) {
        new SearchModeSelector(normalFragment, this, rootView);
    }

    public void showProfileNameDialog() {
        if (hasProfile() && profile.profileType == SearchMode.Custom)
            new ProfileTitleWatcher(this, rootView, profile.name); // name only applies to custom profiles
        else
            ViewHelper.hideById(rootView, R.id.profileTitle);
    }

    private void showLocationDialog() {
        if (rootView == null || profile == null || !(profile instanceof LocationProfile)) return;

        new LocationInput(activity, this, rootView, (LocationProfile) profile);
    }

    private VoidListener createResultCallback() {
        // Each call builds a new PushSettingsView. The listener it returns becomes
        // pendingCallback, which onIdsSelected fires after every fuel change.
        return new PushSettingsView(this.activity, this, rootView).bind();
    }

    /**
     * The sort list is set up before the callback is replaced, so a fuel change made during setup
     * still runs the previous callback.
     */
    public void setupSortList2() {
        showFuelDialog();
        showProfileNameDialog();
        setupSortList();

        pendingCallback = createResultCallback();
    }

    public void showCommonOptions() {
        showFuelDialog();
        showServiceDialog();
    }

    public void showBaseOptions() {
        showBrandDialog();
        showPaymentDialog();
    }

    public void showAdditionalOptions() {
        pendingCallback = createResultCallback();
    }

    public void showExtendedOptions() {
        showProfileNameDialog();
    }

    public void showRouteOptions() {
        showFuelDialog();
        showProfileNameDialog();
    }

    public void showRouteDetails() {
        pendingCallback = createResultCallback();
    }

    public void showAllDialogs() {
        showPaymentDialog();
        showFuelDialog();
        showBrandDialog();
        showServiceDialog();
        showProfileNameDialog();
    }

    /**
     * Unlike showAllDialogs, this also rebuilds the location input and creates a fresh result
     * callback.
     */
    public void reloadAllDialogs() {
        showAllDialogs();
        showLocationDialog();

        pendingCallback = createResultCallback();
    }

    public void showSubmitButton() {
        setViewVisibility(R.id.holder_button_submit, View.VISIBLE);
        // updateSubmitButton does nothing unless button_submit itself reports VISIBLE.
        updateSubmitButton();
    }

    public void showFooter() {
        setViewVisibility(R.id.search_settings_footer, View.VISIBLE);
    }

    /**
     * Plug types are always shown. Power type is shown for non-favorites, and charge cards,
     * networks and extra filters are shown only for non-favorites that are not Quick profiles.
     */
    private void initElectricViews() {
        new PlugTypeField(activity, this, rootView, profile);
        if (!SearchProfileUtils.isFavorite(profile)) {
            new PowerTypeField(activity, this, rootView, profile);

            if (!SearchProfileUtils.hasProfileType(profile, SearchMode.Quick)) {
                new ChargeCardSpinner(activity, this, rootView, profile);
                new NetworkField(activity, this, rootView, profile);
                new ExtraFilterSpinner(activity, this, rootView, profile);
            }
        }

        initialized = true;
    }

    @Override
    public SearchProfile buildProfile() {
        return profile;
    }

    /**
     * The baseline is kept, so later change checks compare the new profile against the old
     * original.
     */
    public void setProfile(SearchProfile profile) {
        this.profile = profile;
    }

    public boolean hasNameChanged() {
        // With no baseline, any existing profile counts as renamed. profile.name must be non-null
        // here, because equals is called on it.
        return hasProfile() && (!hasOriginalProfile() || !profile.name.equals(originalProfile.name));
    }

    public boolean hasProfileChanged() {
        // The result depends on SearchProfile.equals comparing the working profile with the deep
        // copy.
        return hasProfile() && !buildProfile().equals(originalProfile);
    }

    public boolean hasPowerSourceChanged() {
        // Returns false when either profile is missing.
        return hasProfile() && hasOriginalProfile() && !profile.getPowerSource().equals(originalProfile.getPowerSource());
    }

    /**
     * The order matters here. Toggles and the profile update first; a favorite then reloads its
     * station ids and rebuilds the sort list. The theme is applied before refreshHeaderViews reads
     * its colours from ThemeHelper, and the field groups are switched last.
     */
    public void setPowerSource(StationType powerSource) {
        updatePowerSourceToggles(powerSource);

        if (hasProfile())
            profile.setPowerSource(powerSource);

        if (SearchProfileUtils.isFavorite(profile)) {
            profile.setStations(FavoriteDatabase.getInstance(activity).getStationIdsForProfile((FavoriteProfile) profile));
            setupSortList();
        }

        ThemeHelper.applyTheme(activity, powerSource);

        refreshHeaderViews();
        showSubmitButtonFor(powerSource);
    }

    private void refreshHeaderViews() {
        TextViewHelper.setTextColorById(rootView, R.id.selected_range, ThemeHelper.getAppColor(activity));
        TextViewHelper.setTextColorById(rootView, R.id.selected_search_mode, ThemeHelper.getAppColor(activity));

        ViewBinder.tintById(rootView, R.id.get_position_button, ThemeHelper.getAppDarkColor(activity));

        CursorStyler.apply(rootView, ThemeHelper.readThemeResId(activity), getTitleAndLocationIds());
        ViewHelper.setBackgroundColorById(rootView, R.id.station_list_separator, ThemeHelper.getAppColor(activity));
    }

    private int[] getTitleAndLocationIds() {
        return new int[]{R.id.profileTitle, R.id.location};
    }

    private void showSubmitButtonFor(StationType powerSource) {
        // A null power source makes this switch throw a NullPointerException. Values other than
        // Fuel and Electric change nothing.
        switch (powerSource) {
            case Fuel:
                showFuelViews();
                break;
            case Electric:
                showElectricViews();
                break;
            default:
                break;
        }
    }

    @Override
    public void onIdsSelected(List<Integer> ids) {
        if (hasProfile()) {
            profile.getFuelParams().setFuels(ids);

            if (SearchProfileUtils.isFuelSearch(profile)) {
                SearchProfileUtils.updatePushFuels(activity, this);
            }
        }

        if (pendingCallback != null) pendingCallback.onAction();
    }

    @Override
    public void setBrands(List<Integer> ids) {
        if (hasProfile())
            profile.getFuelParams().setBrands(ids);
    }

    @Override
    public void setRange(int range) {
        if (hasProfile())
            profile.getSearchParams().range = range;
    }

    @Override
    public void setServices(List<Integer> serviceIds) {
        // A profile whose services list is null keeps it null, because a new list is stored only
        // over an existing one.
        if (hasProfile() && profile.getServices() != null)
            profile.setServices(serviceIds);
    }

    @Override
    public void onIdsRemoved(List<Integer> plugtypes) {
        if (hasProfile())
            profile.getElectricParams().plugtypes = plugtypes;
    }

    @Override
    public void setNetworks(List<Integer> networks) {
        if (hasProfile())
            profile.getElectricParams().networks = networks;
    }

    @Override
    public void setChargecards(List<Integer> chargecards) {
        if (hasProfile())
            profile.getElectricParams().chargecards = chargecards;
    }

    @Override
    public void setMinPower(float minPower) {
        if (hasProfile())
            profile.getElectricParams().minPower = minPower;
    }

    @Override
    public void setName(String name) {
        // Name and location changes both recompute whether the submit button is enabled.
        if (hasProfile())
            profile.name = name;

        updateSubmitButton();
    }

    @Override
    public void setLocation(String text, String coordinates) {
        if (hasProfile()) {
            profile.getSearchParams().setText(text);
            profile.getSearchParams().setCoordinates(coordinates);
        }

        updateSubmitButton();
    }

    @Override
    public void setExtraFilters(List<ExtraFilter> extraFilters) {
        if (hasProfile())
            profile.getElectricParams().extraFilters = extraFilters;
    }

    @Override
    public void setSearchMode(LocationSource searchMode) {
        // Only Normal profiles take a new search mode, and all other profile types ignore it.
        if (hasProfile() && profile.profileType == SearchMode.Normal)
            profile.searchMode = searchMode;
    }

    @Override
    public void onReset() {
        changed = true;
    }

    /**
     * Makes the current state the new baseline, so hasChanges is false right after the call.
     */
    public void resetOriginalProfile() {
        originalProfile = new com.rits.cloning.Cloner().deepClone(profile);
    }

    public SearchProfile getOriginalProfile() {
        return this.originalProfile;
    }

    private boolean hasProfile() {
        return profile != null;
    }

    private boolean hasOriginalProfile() {
        return originalProfile != null;
    }

    private boolean hasView() {
        return this.rootView != null;
    }

    private void showFuelViews() {
        setViewVisibility(R.id.brand_spinner_holder, View.VISIBLE);
        setViewVisibility(R.id.payment_spinner_holder, View.VISIBLE);
        setViewVisibility(R.id.fuel_spinner_holder, View.VISIBLE);
        setViewVisibility(R.id.push_settings_holder, View.VISIBLE);
        setViewVisibility(R.id.electric_search_holder, View.GONE);
    }

    private void showElectricViews() {
        setViewVisibility(R.id.electric_search_holder, View.VISIBLE);
        if (!initialized)
            initElectricViews();

        setViewVisibility(R.id.brand_spinner_holder, View.GONE);
        setViewVisibility(R.id.payment_spinner_holder, View.GONE);
        setViewVisibility(R.id.fuel_spinner_holder, View.GONE);
        setViewVisibility(R.id.push_settings_holder, View.GONE);
    }

    /**
     * The second argument is a View visibility constant. A missing root view or target view is
     * skipped without error.
     */
    private void setViewVisibility(int rId, int alpha) {
        if (rootView == null) return;

        View view = rootView.findViewById(rId);
        if (view == null) return;

        view.setVisibility(alpha);
    }

    /**
     * The button counts as complete when the name is non-empty, and a LocationProfile also needs
     * search text. For example, name "Home" with empty location text gives false. The result is
     * applied as alpha and also stored as the button's tag.
     */
    private void updateSubmitButton() {
        if (!isSubmitButtonVisible()) return;

        boolean allSet = hasProfile() && !TextUtils.isEmpty(profile.name);

        if (allSet && profile instanceof LocationProfile) {
            allSet = !TextUtils.isEmpty(profile.getSearchParams().getText());
        }

        ViewHelper.setAlphaAll(allSet, rootView, new int[]{R.id.button_submit});
        rootView.findViewById(R.id.button_submit).setTag(allSet);
    }

    private boolean isSubmitButtonVisible() {
        View button = rootView != null ? rootView.findViewById(R.id.button_submit) : null;

        return rootView != null && button != null && button.getVisibility() == View.VISIBLE;
    }

    /**
     * rootView must be non-null. The profile must be a FavoriteProfile whenever its stations list
     * is non-empty, because the code casts it.
     */
    public void setupSortList() {
        DragSortListView lv = (DragSortListView) rootView.findViewById(R.id.lvSortItems);
        if (CollectionUtils.isEmpty(buildProfile().getStations()) || lv == null) return;

        TextViewHelper.setTextById(rootView, R.id.navigation_item_title, activity.getResources().getString(R.string.sort_favorites));
        FavoriteSortAdapter adapter = new FavoriteSortAdapter(activity);
        adapter.setFavorites(FavoriteDatabase.getInstance(activity).getFavoritesForProfile((FavoriteProfile) profile));
        lv.setDropListener(adapter);

        DragSortHandleController dsh = new DragSortHandleController(lv, adapter);
        lv.setFloatViewManager(dsh);
        lv.setOnTouchListener(dsh);
        // The adapter is cleared before the new one is attached, so the list drops the previous
        // adapter first.
        lv.setAdapter(null);
        lv.setAdapter(adapter);

        lv.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // The first scroll callback sets the flag, and it stays true until
                // setUserScrolled(false) is called.
                if (!isUserScrolled()) setUserScrolled(true);
            }
        });
    }

    public void hasChangesCheck() {
        // Nothing is checked unless both the working profile and the baseline exist. The name is
        // checked before the search text, and any exception is logged instead of thrown.
        if (!hasOriginalProfile() || !hasProfile()) return;

        try {
            checkProfileName();
            checkSearchText();
        } catch (Exception e) {
            Logger.error(TAG, e);
        }
    }

    /**
     * An empty name is always reverted to the original. A changed name that another profile
     * already has is also reverted, and only that case shows the name-exists toast, because the
     * toast requires a non-empty name.
     */
    private void checkProfileName() {
        // Uniqueness is tested before any revert, on the name as the user left it.
        boolean isUnique = ProfileManager.getInstance(activity).isProfileNameUnique(profile);

        if (TextUtils.isEmpty(profile.name) || (!isUnique && hasNameChanged())) {
            if (!TextUtils.isEmpty(profile.name))
                Toast.makeText(activity, R.string.hint_profile_name_exists, Toast.LENGTH_SHORT).show();

            profile.name = originalProfile.name;

            // Redrawing the title field shows the restored name.
            showProfileNameDialog();
        }
    }

    private void checkSearchText() {
        // Only searches whose source is Location and whose text is empty get the original text
        // back, and the location input is then rebuilt to show it.
        if (profile.searchMode == LocationSource.Location && TextUtils.isEmpty(profile.getSearchParams().getText())) {
            profile.getSearchParams().setText(originalProfile.getSearchParams().getText());

            showLocationDialog();
        }
    }

    public boolean hasChanges() {
        // Unlike hasProfileChanged, this has no null guard.
        return !buildProfile().equals(getOriginalProfile());
    }

    public boolean isUserScrolled() {
        return userScrolled;
    }

    public void setPowerSourceToggleVisible(boolean visible) {
        ViewHelper.setVisibleById(rootView, R.id.power_source_toggle_holder, visible);
    }

    public void reloadProfile() {
        if (!hasProfile() || activity == null) return;

        // Fetches the stored version and makes it the new baseline, so any unsaved edits are
        // discarded.
        profile = ProfileManager.getInstance(activity).getProfile(profile);
        originalProfile = new com.rits.cloning.Cloner().deepClone(profile);
    }

    public boolean isChanged() {
        return changed;
    }

    public void setUserScrolled(boolean position) {
        userScrolled = position;
    }
}
