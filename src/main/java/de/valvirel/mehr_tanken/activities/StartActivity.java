/*
 * Runs at each launch: it starts cache cleaning and analytics, then decides which startup step is
 * due. It decides at once when the configuration is already loaded, or from onToggled after
 * ConfigLoader refreshes it with this activity passed as listener. The decision reads two
 * SharedPreferences flags (first-time notice accepted, new privacy seen) and whether DefaultIds
 * holds a default fuel. A missing flag shows the notice dialog, whose accept button saves both
 * flags; a missing default shows the fuel picker, whose choice is stored in DefaultIds and the GPS
 * and location profiles. The success paths end in finishStartup, which returns RESULT_OK to a
 * caller or opens MainActivity.
 */
package de.valvirel.mehr_tanken.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import de.ralvatia.mehr_tanken_paid.R;
import de.valvirel.mehr_tanken.activities.information.ImprintActivity;
import de.valvirel.mehr_tanken.activities.information.PrivacyActivity;
import de.valvirel.mehr_tanken.database.ProfileManager;
import de.valvirel.mehr_tanken.database.SearchProfileDatabase;
import de.valvirel.mehr_tanken.listeners.RouteProfileListener;
import de.valvirel.mehr_tanken.listeners.ToggleListener;
import de.valvirel.mehr_tanken.utils.CacheCleaner;
import de.valvirel.mehr_tanken.utils.DefaultIds;
import de.valvirel.mehr_tanken.utils.Logger;
import de.valvirel.mehr_tanken.utils.PushRegistrar;
import de.valvirel.mehr_tanken.utils.RouteProfileUpdater;
import de.valvirel.mehr_tanken.utils.notifications.FcmService;
import de.valvirel.mehr_tanken.utils.tracking.AnalyticsTracker;
import de.valvirel.mehr_tanken.utils.tracking.GoogleAnalyticsTracker;
import de.valvirel.mehr_tanken.views.FuelPicker;
import de.valvirel.mehr_tanken.request_utils.ConfigLoader;
import de.valvirel.mehr_tanken_common.models.IdNamePair;
import de.valvirel.mehr_tanken_common.models.SearchProfile;
import de.valvirel.mehr_tanken_common.models.search_profiles.RouteProfile;
import de.valvirel.mehr_tanken_common.storage.BundleUtils;

import java.util.Arrays;
import java.util.Iterator;

/**
 * Decides whether to continue the startup or show the first time notice and default fuel picker
 */

public class StartActivity extends AppCompatActivity implements ToggleListener, RouteProfileListener {

    /**
     * Log tag for the Logger calls in this class.
     */
    private static final String TAG = StartActivity.class.getSimpleName();

    /**
     * Set to this in onCreate; the notice dialog and fuel picker are built on it, and
     * showFirstStartNotice checks isFinishing on it.
     */
    private Activity hostActivity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        new CacheCleaner().startCleaning(this.getApplicationContext());

        hostActivity = this;
        // Set here in onCreate, which runs before onStart starts the analytics session.
        AnalyticsTracker.getInstance().setContext(this.getApplicationContext());

        // The support action bar can be null depending on the theme, hence the check before hiding
        // it.
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }

        // With a loaded configuration the next step is decided now; otherwise the refresh reports
        // back through onToggled, which then decides or shows the init error.
        if (ConfigLoader.getInstance().isConfigLoaded(this)) {
            decideNextStep();
        } else {
            ConfigLoader.getInstance().refreshConfig(this, this);
        }

        // These two run in either branch, without waiting for the configuration.
        new GoogleAnalyticsTracker(this).applyOptOut();

        FcmService.checkPlayServices(this);
    }

    /**
     * Picks one step from the three stored checks. For example, notice accepted but new privacy
     * not yet seen shows the notice dialog again even when a default fuel exists. Notice and
     * privacy done but no default fuel shows the picker. All three done goes straight to
     * finishStartup.
     */
    private void decideNextStep() {
        if (hasAcceptedFirstTimeNotice() && hasInitialSettings() && hasSeenNewPrivacy()) {
            finishStartup();
        } else if (hasAcceptedFirstTimeNotice() && hasSeenNewPrivacy()) {
            if (!hasInitialSettings()) {
                showDefaultFuelPicker();
            }
        } else {
            showFirstStartNotice();
        }
    }

    private boolean hasAcceptedFirstTimeNotice() {
        // Mode 0 is Context.MODE_PRIVATE; the flag defaults to false, so a fresh install counts as
        // not accepted.
        SharedPreferences firstTimeNotice = getSharedPreferences("table_first_time_notice", 0);
        return firstTimeNotice.getBoolean("acceptedFirstTimeNotice", false);
    }

    private boolean hasSeenNewPrivacy() {
        // Kept in its own preferences file and written by saveNewPrivacyAccepted when the notice
        // is accepted, so it reads false before that.
        SharedPreferences prefs = getSharedPreferences("app_open_times_key_privacy", 0);
        return prefs.getBoolean("firstOpenNewPrivacy", false);
    }

    private boolean hasInitialSettings() {
        return DefaultIds.hasDefaults(this);
    }

    /**
     * The profile cache is invalidated first, before settings are sent and route profiles are
     * read. Any exception is printed and finish is then not reached, so the user stays on this
     * screen.
     */
    private void finishStartup() {
        try {
            SearchProfileDatabase.getInstance(this).invalidateCache();
            PushRegistrar.getInstance().sendSettings(this);

            ProfileManager profileManager = ProfileManager.getInstance(this);
            Iterator<RouteProfile> routeProfileIterator = profileManager.getRouteProfiles().iterator();
            while (routeProfileIterator.hasNext()) {

                // A new updater per route profile, with this activity passed as both arguments;
                // the listener callbacks of this class are empty.
                RouteProfileUpdater routeProfileUpdater = new RouteProfileUpdater(this, this);
                routeProfileUpdater.refreshIfStale(routeProfileIterator.next());
            }

            // getCallingActivity is non-null only when this activity was started for a result;
            // then the caller gets RESULT_OK instead of a new MainActivity.
            if (getCallingActivity() != null) {
                setResult(RESULT_OK);
            } else {
                startActivity(createMainIntent());
            }

            // Finished in both cases so this screen does not remain in the back stack.
            finish();

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Forwards every extra this activity was launched with, such as notification data, to
     * MainActivity.
     */
    private Intent createMainIntent() {
        Intent mainIntent = new Intent(this, MainActivity.class);

        Bundle gcmExtras = getIntent().getExtras();
        if (gcmExtras != null) {
            Logger.debug(TAG, "gcmExtras contains favorites key: " + BundleUtils.hasKey(gcmExtras, "openFavorites"));
            mainIntent.putExtras(gcmExtras);
            // When a newsId was forwarded, this activity's own extras are cleared so a later reuse
            // of the same intent does not carry the news again.
            if (BundleUtils.hasKey(gcmExtras, "newsId")) {
                getIntent().replaceExtras((Bundle) null); //remove old news ID extras
            }
        }

        return mainIntent;
    }

    /**
     * apply writes to disk in the background, but the new value is readable from the preferences
     * at once.
     */
    private void saveFirstTimeNoticeAccepted() {
        SharedPreferences firstTimeNotice = getSharedPreferences("table_first_time_notice", 0);
        SharedPreferences.Editor editor = firstTimeNotice.edit();
        editor.putBoolean("acceptedFirstTimeNotice", true);
        editor.apply();
    }

    private void saveNewPrivacyAccepted() {
        SharedPreferences prefs = getSharedPreferences("app_open_times_key_privacy", 0);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("firstOpenNewPrivacy", true);
        editor.apply();
    }

    /**
     * Not cancelable, so the accept button is the way out; the imprint and privacy texts open
     * their screens on top while the dialog stays.
     */
    private void showFirstStartNotice() {
        Dialog dialog = new Dialog(hostActivity);
        dialog.setTitle(getResources().getString(R.string.first_start_notice_title));
        dialog.setContentView(R.layout.dialog_notice);
        dialog.setCancelable(false);

        StartActivity activity = this;
        TextView imprintText = (TextView) dialog.findViewById(R.id.imprintLogoText);
        imprintText.setOnClickListener(v -> activity.openImprint(v));

        TextView privacyText = (TextView) dialog.findViewById(R.id.privacyLogoText);
        privacyText.setOnClickListener(v -> activity.openPrivacy(v));

        TextView privacyLink = (TextView) dialog.findViewById(R.id.privacyLink);
        privacyLink.setOnClickListener(v -> activity.openPrivacyFromLink(v));

        Button acceptButton = (Button) dialog.findViewById(R.id.dialogNoticeAccept);
        acceptButton.setText(getResources().getString(R.string.first_start_notice_accept));
        acceptButton.setOnClickListener(v -> activity.acceptNotice(dialog, v));

        // Skips showing while the activity is finishing, since a dialog cannot be attached to a
        // closing window.
        if (!hostActivity.isFinishing()) {
            dialog.show();
        }
    }

    private void openImprint(View v) {
        Intent intent = new Intent(v.getContext(), ImprintActivity.class);
        startActivity(intent);
    }

    private void openPrivacy(View v) {
        Intent intent = new Intent(v.getContext(), PrivacyActivity.class);
        startActivity(intent);
    }

    private void openPrivacyFromLink(View v) {
        Intent intent = new Intent(v.getContext(), PrivacyActivity.class);
        startActivity(intent);
    }

    /**
     * Both flags are saved before branching, so the next launch skips the notice even if the fuel
     * picker is left without a choice.
     */
    private void acceptNotice(Dialog dialog, View v) {
        dialog.dismiss();
        saveFirstTimeNoticeAccepted();
        saveNewPrivacyAccepted();

        if (!hasInitialSettings()) {
            showDefaultFuelPicker();
        } else {
            finishStartup();
        }
    }


    /**
     * The picked item comes back through onDefaultFuelPicked, which stores it and completes
     * startup.
     */
    private void showDefaultFuelPicker() {
        StartActivity activity = this;
        FuelPicker fuelPicker = new FuelPicker(item -> activity.onDefaultFuelPicked(item), hostActivity, null);
        fuelPicker.populate();
        fuelPicker.setTitle(getString(R.string.default_fuel_message));
        fuelPicker.showDialog(hostActivity);
    }

    private void onDefaultFuelPicked(IdNamePair fuel) {
        saveDefaultFuel(fuel.getIdAsString());
        finishStartup();
    }

    /**
     * DefaultIds is what hasInitialSettings reads, so after this call startup no longer asks for a
     * fuel. The built-in profiles, already built with the stand-in fuel, now search the picked one.
     */
    private void saveDefaultFuel(String id) {
        DefaultIds.storeDefault(hostActivity, id);
        ProfileManager profileManager = ProfileManager.getInstance(this);
        // Both built-in profiles get the fuel list read back from DefaultIds after storing and are
        // saved without a push; finishStartup sends the settings right after.
        for (SearchProfile profile : Arrays.asList(profileManager.getCurrentGpsProfile(), profileManager.getCurrentLocationProfile())) {
            profile.getFuelParams().setFuels(DefaultIds.getDefaultIds(this));
            profileManager.saveProfileWithoutPush(profile);
        }
        SharedPreferences prefs = getSharedPreferences("myFavPrefs", 0);
        SharedPreferences.Editor editor = prefs.edit();
        editor.apply();
    }

    @Override
    protected void onStart() {
        // The analytics session spans onStart to onStop; on stop it is closed before super.onStop.
        super.onStart();
        AnalyticsTracker.getInstance().startSession();
    }

    @Override
    protected void onStop() {
       AnalyticsTracker.getInstance().stopSession();
       super.onStop();
    }


    /**
     * Callback from the ConfigLoader refresh started in onCreate: success resumes the normal
     * decision, failure blocks startup with an error dialog.
     */
    @Override
    public void onToggled(boolean success, Context context) {
        if (success) {
            decideNextStep();
        } else {
            showInitError(context);
        }
    }

    /**
     * The dialog cannot be cancelled, so its OK button, which exits the app, is the way out; a
     * failure to build or show it is only logged.
     */
    private void showInitError(Context context) {
        try {
            AlertDialog.Builder ab = new AlertDialog.Builder(context);
            ab.setTitle(context.getResources().getString(R.string.clue));
            ab.setMessage(context.getResources().getString(R.string.init_error));
            ab.setCancelable(false);

            StartActivity activity = this;
            ab.setPositiveButton(context.getResources().getString(R.string.ok), (dialog, which) -> activity.exitApp(dialog, which));
            ab.show();

        } catch (Exception e) {
            Logger.error(TAG, e);
        }
    }

    /**
     * finish closes this screen, then System.exit(0) ends the whole process.
     */
    private void exitApp(DialogInterface d, int i) {
        finish();
        System.exit(0);
    }

    /**
     * Results of the route profile refreshes started in finishStartup are not acted on here.
     */
    @Override
    public void onRouteProfileSelected(RouteProfile profile, int requestId) {

    }

    @Override
    public void onRouteError(Exception e, int requestId) {

    }
}
