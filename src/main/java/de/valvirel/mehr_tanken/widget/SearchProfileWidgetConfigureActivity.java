/*
 * Configuration screen shown when a widget is placed or its settings button is tapped. It reads
 * the widget id from the launching intent, loads the favorite profiles and, after a premium check,
 * shows one of three panels. These are a subscription prompt, a prompt to start the app when there
 * are no favorites, or the profile picker. The picker reports choices through onProfileSelected,
 * and onClickFinish stores the chosen profile for the widget id, starts a refresh and returns
 * RESULT_OK. Every other exit returns RESULT_CANCELED.
 */
package de.valvirel.mehr_tanken.widget;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import de.ralvatia.mehr_tanken_paid.R;
import de.valvirel.mehr_tanken.activities.StartActivity;
import de.valvirel.mehr_tanken.activities.settings.PremiumActivity;
import de.valvirel.mehr_tanken.billing.BillingManager;
import de.valvirel.mehr_tanken.database.ProfileManager;
import de.valvirel.mehr_tanken.listeners.SearchProfileListener;
import de.valvirel.mehr_tanken.utils.Logger;
import de.valvirel.mehr_tanken.utils.AppState;
import de.valvirel.mehr_tanken.views.FavoriteProfileSpinner;
import de.valvirel.mehr_tanken_common.storage.CollectionUtils;
import de.valvirel.mehr_tanken_common.storage.ViewHelper;
import de.valvirel.mehr_tanken_common.models.SearchProfile;
import de.valvirel.mehr_tanken_common.models.search_profiles.FavoriteProfile;

import java.util.List;

/**
 * The configuration screen for the {@link SearchProfileWidget SearchProfileWidget} AppWidget.
 */
public class SearchProfileWidgetConfigureActivity extends Activity implements SearchProfileListener {

    Activity activity;
    private WidgetInfo info;
    private List<FavoriteProfile> favoriteProfiles;
    private SearchProfile profile;

    private View rootView;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // Setting the canceled result first means that leaving by back, or by any path that sets
        // no other result, cancels placing the widget.
        setResult(RESULT_CANCELED);

        activity = this;
        // createInfo runs while info is still null, so getWidgetId reads the id from the intent
        // extras here. Later calls return info.appWidgetId.
        info = createInfo();

        // Without a valid widget id there is nothing to configure, so the activity finishes before
        // inflating its layout.
        if (getWidgetId() == AppWidgetManager.INVALID_APPWIDGET_ID) {
            finish();
            return;
        }

        loadFavorites();

        setContentView(R.layout.search_profile_widget_configure);
        rootView = findViewById(android.R.id.content);

        verifyPremium();
    }

    /**
     * The first favorite is preselected, so finishing without touching the picker saves it. With
     * no favorites, profile stays null.
     */
    private void loadFavorites() {
        favoriteProfiles = getProfileManager(activity).getFavoriteProfiles();

        if (CollectionUtils.isNotEmpty(this.favoriteProfiles)) {
            profile = favoriteProfiles.get(0);
        }
    }

    private WidgetInfo createInfo() {
        return new WidgetInfo(this, getWidgetId());
    }

    /**
     * Missing extras and a missing id key both yield INVALID_APPWIDGET_ID.
     */
    private int getWidgetId() {
        if (this.info == null) {
            Bundle extras = getIntent().getExtras();
            return extras == null ? AppWidgetManager.INVALID_APPWIDGET_ID : extras.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
        }
        return info.appWidgetId;
    }

    /**
     * With the active-subscription flag set, the status is refreshed asynchronously and the panel
     * is chosen in the callback. Without the flag, profile selection is shown at once.
     */
    private void verifyPremium() {
        if (AppState.hasActiveSubscription(this)) {
            BillingManager.refreshSubscriptionStatus(this, isSubscribed -> onSubscriptionChecked(isSubscribed));
        } else {
            showProfileSelection();
        }
    }

    private void onSubscriptionChecked(boolean isSubscribed) {
        if (isSubscribed) {
            showProfileSelection();
        } else {
            ViewHelper.showAll(rootView, new int[]{R.id.subscription_wrapper});
            ViewHelper.hideAll(rootView, R.id.start_app_prompt_wrapper, R.id.profile_selection_wrapper, R.id.please_wait);
        }
    }

    /**
     * please_wait is hidden in every branch here and in onSubscriptionChecked, so it stays visible
     * only until one of them runs.
     */
    private void showProfileSelection() {
        if (CollectionUtils.isEmpty(this.favoriteProfiles)) {
            ViewHelper.showAll(rootView, new int[]{R.id.start_app_prompt_wrapper});
            ViewHelper.hideAll(rootView, R.id.profile_selection_wrapper, R.id.subscription_wrapper, R.id.please_wait);
        } else {
            ViewHelper.showAll(rootView, new int[]{R.id.profile_selection_wrapper});
            ViewHelper.hideAll(rootView, R.id.start_app_prompt_wrapper, R.id.subscription_wrapper, R.id.please_wait);
            showSpinner(activity, this.favoriteProfiles);
        }
    }

    private ProfileManager getProfileManager(Activity activity) {
        return ProfileManager.getInstance(activity);
    }

    /**
     * The spinner starts from the profile currently stored for this widget and reports choices
     * through onProfileSelected. Errors while building it are only logged.
     */
    private void showSpinner(Activity activity, List<FavoriteProfile> favoriteProfiles) {
        try {
            View view = findViewById(R.id.appwidget_configure_layout);
            SearchProfile profile = info.loadProfile();
            FavoriteProfileSpinner profileSpinner = new FavoriteProfileSpinner(activity, view, this, favoriteProfiles, profile);
        } catch (Exception e) {
            Logger.error(this, e);
        }
    }

    @Override
    public void onProfileSelected(SearchProfile searchProfile) {
        this.profile = searchProfile;
    }

    private void refreshWidget() {
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(activity);
        WidgetInfo info = new WidgetInfo(activity, appWidgetManager, getWidgetId());
        SearchProfileWidget.downloadNewData(info);
    }

    private void setWidgetResult(int resultCode) {
        Intent resultValue = new Intent();
        resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, getWidgetId());
        setResult(resultCode, resultValue);
    }

    public void onClickWidgetAbort(View view) {
        setWidgetResult(RESULT_CANCELED);
        finish();
    }

    /**
     * Opens PremiumActivity, or a store view intent for this package when that activity is not
     * found. Placing the widget is canceled either way.
     */
    public void onClickWidgetSubscribe(View view) {
        setWidgetResult(RESULT_CANCELED);
        String appPackageId = getPackageName();
        try {
            startActivity(new Intent(this, PremiumActivity.class));
        } catch (ActivityNotFoundException e) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageId)));
        }
        finish();
    }

    /**
     * The profile is saved before refreshWidget because downloadNewData reads it back through
     * WidgetInfo.loadProfile. apply updates the in-memory preferences at once, so that read sees
     * the new entry.
     */
    public void onClickFinish(View view) {
        if (profile != null) {
            WidgetInfo.saveProfile(activity, getWidgetId(), profile);
            refreshWidget();
            setWidgetResult(RESULT_OK);
        } else {
            setWidgetResult(RESULT_CANCELED);
        }

        finish();
    }

    public void onClickStartApp(View v) {
        setWidgetResult(RESULT_CANCELED);
        openStartApp();
        finish();
    }

    private void openStartApp() {
        startActivity(new Intent(this, StartActivity.class));
    }
}
