/*
 * Shows the settings screen: each row shows a label for the current choice from AppSettings, and a
 * click opens a list dialog or toggles a checkbox that saves the new value. The four list settings
 * (fuel age, sorting, fuel scheme, price date scheme) share one pattern: a string array from
 * resources supplies the dialog entries, and a BiMap from AppSettings turns the picked label into
 * the value to store. onCreate must assign context, prefs and settingsStore before any setup
 * method runs, because the setup methods and their listeners read these fields. Most changes also
 * call setResult(RESULT_OK), so the activity that started this one can tell that a setting
 * changed.
 */
package de.valvirel.mehr_tanken.activities.settings;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.common.collect.BiMap;

import de.ralvatia.mehr_tanken_paid.R;
import de.valvirel.mehr_tanken.activities.base.ContentActivity;
import de.valvirel.mehr_tanken.utils.PushRegistrar;
import de.valvirel.mehr_tanken.utils.tracking.TrackingScreen;
import de.valvirel.mehr_tanken_common.models.NotificationSettings;
import de.valvirel.mehr_tanken_common.options.AdPosition;
import de.valvirel.mehr_tanken_common.options.Country;
import de.valvirel.mehr_tanken_common.options.DateMode;
import de.valvirel.mehr_tanken_common.storage.AppSettings;
import de.valvirel.mehr_tanken_common.storage.ModelPrefs;

/**
 * Show Settings, the user can select fuel type and other.
 */
public class SettingsActivity extends ContentActivity {

    private static final String TAG = "SettingsActivity";

    /**
     * Static, so it is shared by all instances of this activity; each onCreate points it at the
     * private "myFavPrefs" file again, and the GPS toggle writes to that file directly.
     */
    private static SharedPreferences prefs;
    private Context context;
    private Activity activity;
    /**
     * Supplies the row labels and option maps and stores most choices; news push goes through
     * ModelPrefs instead, and the GPS toggle writes to prefs.
     */
    private AppSettings settingsStore;

    // -------------------------------------------------------------------------------------------------
    // Activity implementation

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_global_settings);
        this.context = this;
        activity = this;
        prefs = activity.getSharedPreferences("myFavPrefs", MODE_PRIVATE);
        settingsStore = new AppSettings(this);

        // onSyncComplete sets up the fuel age row here in the same way the other setup methods
        // prepare their rows.
        setupFuelCountry();
        onSyncComplete();
        setupSorting();
        setupPriceDateScheme();
        setupNewsPush();
        setupGpsActivation();
        setupElectricFavorite();
    }

    // -------------------------------------------------------------------------------------------------
    // Fuel Age

    private void onSyncComplete() {
        // A click anywhere in the holder layout opens the fuel age dialog, not only a click on the
        // label text.
        RelativeLayout fuelAgeHolder = findViewById(R.id.fuel_age_holder);

        TextView txtSelectedFuelAge = findViewById(R.id.txt_selected_fuel_age);
        txtSelectedFuelAge.setText(settingsStore.getFuelAgeLabel());

        fuelAgeHolder.setOnClickListener(this::onFuelAgeClicked);
    }


    private void onFuelAgeClicked(View v) {
        showFuelAgeDialog();
    }

    private void showFuelAgeDialog() {
        BiMap<String, Integer> options = settingsStore.getFuelAgeOptions();
        // Every label in this array must be a key of the BiMap above, because the picked label is
        // looked up in it.
        String[] optionLabels = getResources().getStringArray(R.array.settings_p_age_array);

        createDialogBuilder(R.string.settings_fuel_date)
                .setItems(optionLabels, (dialog, which) -> onFuelAgeSelected(optionLabels, options, dialog, which))
                .create()
                .show();
    }

    private void onFuelAgeSelected(String[] optionLabels, BiMap<String, Integer> options, DialogInterface dialog, int which) {
        // Only reached when an entry is picked; the cancel button has no listener, so cancelling
        // stores nothing and sets no result.
        this.setResult(Activity.RESULT_OK);
        setTextById(R.id.txt_selected_fuel_age, optionLabels[which]);
        // which is the index into the optionLabels array passed to setItems, so picking the third
        // entry gives which = 2, and optionLabels[2] is both shown and used as the key. A label
        // missing from the map makes get return null, and unboxing that to int throws a
        // NullPointerException.
        int selectedBiMapKey = options.get(optionLabels[which]);
        settingsStore.setFuelAge(selectedBiMapKey);
    }

    // -------------------------------------------------------------------------------------------------
    // Gas Station Sorting

    private void setupSorting() {
        RelativeLayout pdataFuelCountry = findViewById(R.id.sorting_holder);

        TextView txtPData = findViewById(R.id.txt_selected_sorting);
        txtPData.setText(settingsStore.getSortingLabel());

        pdataFuelCountry.setOnClickListener(this::onSortingClicked);
    }


    private void onSortingClicked(View v) {
        showSortingDialog();
    }

    private void showSortingDialog() {
        BiMap<String, AdPosition> options = settingsStore.getSortingOptions();
        String[] optionLabels = getResources().getStringArray(R.array.settings_sorting_values_array);

        // Unlike the other dialogs, this one also sets the dialog_sorting layout as a custom view
        // next to the list entries.
        createDialogBuilder(R.string.settings_sorting)
                .setView(LayoutInflater.from(this).inflate(R.layout.dialog_sorting, null))
                .setItems(optionLabels, (dialog, which) -> onSortingSelected(optionLabels, options, dialog, which))
                .create()
                .show();
    }

    private void onSortingSelected(String[] optionLabels, BiMap<String, AdPosition> options, DialogInterface dialog, int which) {
        this.setResult(Activity.RESULT_OK);
        setTextById(R.id.txt_selected_sorting, optionLabels[which]);
        // The value is an AdPosition object, so a label missing from the map passes null to
        // setSorting instead of throwing here.
        AdPosition selectedSorting = options.get(optionLabels[which]);
        settingsStore.setSorting(selectedSorting);
    }

    // -------------------------------------------------------------------------------------------------
    // Fuel Country

    private void setupFuelCountry() {
        RelativeLayout pdataFuelCountry = findViewById(R.id.fuel_country_holder);

        TextView txtPData = findViewById(R.id.txt_selected_fuel_country);
        txtPData.setText(settingsStore.getFuelSchemeLabel());

        pdataFuelCountry.setOnClickListener(this::onFuelCountryClicked);
    }

    private void onFuelCountryClicked(View v) {
        showFuelCountryDialog();
    }

    private void showFuelCountryDialog() {
        BiMap<String, Country> options = settingsStore.getFuelSchemeOptions();
        // settings_fuel_countries supplies the entries, and each of them must be a key of the
        // Country map.
        String[] optionLabels = getResources().getStringArray(R.array.settings_fuel_countries);

        createDialogBuilder(R.string.settings_fuel_type_common)
                .setItems(optionLabels, (dialog, which) -> onFuelCountrySelected(optionLabels, options, dialog, which))
                .create()
                .show();
    }

    private void onFuelCountrySelected(String[] optionLabels, BiMap<String, Country> options, DialogInterface dialog, int which) {
        this.setResult(Activity.RESULT_OK);

        setTextById(R.id.txt_selected_fuel_country, optionLabels[which]);
        Country selectedLabel = options.get(optionLabels[which]);
        settingsStore.setFuelScheme(selectedLabel);
    }


    // -------------------------------------------------------------------------------------------------
    // Price date options

    private void setupPriceDateScheme() {
        RelativeLayout pdataPriceDate = findViewById(R.id.price_date_scheme_holder);

        TextView txtPData = findViewById(R.id.txt_selected_price_date_scheme);
        txtPData.setText(settingsStore.getPriceDateSchemeLabel());

        pdataPriceDate.setOnClickListener(this::onPriceDateSchemeClicked);
    }

    private void onPriceDateSchemeClicked(View v) {
        showPriceDateSchemeDialog();
    }

    private void showPriceDateSchemeDialog() {
        BiMap<String, DateMode> options = settingsStore.getPriceDateOptions();
        // Same label-to-value lookup as the other dialogs, here mapping each entry of
        // settings_price_date_scheme_array to a DateMode.
        String[] optionLabels = getResources().getStringArray(R.array.settings_price_date_scheme_array);

        createDialogBuilder(R.string.settings_price_date_scheme)
                .setItems(optionLabels, (dialog, which) -> onPriceDateSchemeSelected(optionLabels, options, dialog, which))
                .create()
                .show();
    }

    private void onPriceDateSchemeSelected(String[] optionLabels, BiMap<String, DateMode> options, DialogInterface dialog, int which) {
        this.setResult(Activity.RESULT_OK);
        setTextById(R.id.txt_selected_price_date_scheme, optionLabels[which]);
        DateMode newMode = options.get(optionLabels[which]);
        settingsStore.setPriceDateScheme(newMode);
    }

    // -------------------------------------------------------------------------------------------------
    // Actionbar Back

    @Override
    public void onBackPressed() {
        // Hides the soft keyboard first, then leaves the normal back handling to the base class;
        // the home button in the action bar also comes through here.
        hideKeyboard();
        super.onBackPressed();
    }

    // -------------------------------------------------------------------------------------------------
    // News Push

    private void setupNewsPush() {
        final CheckBox newsPushActivationCheckbox = findViewById(R.id.news_push_checkbox);

        // The listener captures this NotificationSettings instance and keeps it for the life of
        // the screen, so every toggle flips and saves the same object.
        NotificationSettings notificationSettings = ModelPrefs.getInstance().getNotificationSettings(context);
        newsPushActivationCheckbox.setChecked(notificationSettings.isNewsPushEnabled);

        newsPushActivationCheckbox.setOnClickListener(v -> onNewsPushToggled(notificationSettings, v));

        TextView newsPushActivationTxt = findViewById(R.id.news_push_txt);
        newsPushActivationTxt.setOnClickListener(v -> onNewsPushTextClicked(newsPushActivationCheckbox, v));
    }

    private void onNewsPushToggled(NotificationSettings notificationSettings, View v) {
        // Inform caller
        setResult(Activity.RESULT_OK);
        // Flips the stored flag instead of reading the checkbox, so the two stay in step only
        // because each click toggles the box once and runs this once. Example: flag false and box
        // unchecked; a click checks the box, sets the flag to true, saves it and then
        // PushRegistrar sends the settings.
        notificationSettings.isNewsPushEnabled = !notificationSettings.isNewsPushEnabled;
        ModelPrefs.getInstance().setNotificationSettings(context, notificationSettings);
        PushRegistrar.getInstance().sendSettings(activity);
    }

    private static void onNewsPushTextClicked(CheckBox newsPushActivationCheckbox, View v) {
        // CheckBox.performClick toggles the box and then runs its click listener, so tapping the
        // text acts exactly like tapping the box.
        newsPushActivationCheckbox.performClick();
    }

    // -------------------------------------------------------------------------------------------------
    // Dialog

    private AlertDialog.Builder createDialogBuilder(int title) {
        // Cancelable, so back or a tap outside closes the dialog; the cancel button has a null
        // listener and only dismisses. Callers add the entries, then create and show the dialog.
        return new AlertDialog.Builder(this.context)
                .setTitle(title)
                .setCancelable(true)
                .setNegativeButton(getResources().getString(R.string.cancel), null);
    }

    // -------------------------------------------------------------------------------------------------
    // GPS

    private void setupGpsActivation() {
        final CheckBox chkGpsActivation = findViewById(R.id.gps_checkbox_activation);

        // The box starts checked when the GPS message is deactivated, so a checked box means the
        // message is off.
        boolean isActivated = settingsStore.isGpsMessageDeactivated();
        chkGpsActivation.setChecked(isActivated);

        chkGpsActivation.setOnClickListener(v -> onGpsActivationToggled(chkGpsActivation, v));

        TextView gpsActivationText = findViewById(R.id.gps_activation_txt);
        gpsActivationText.setOnClickListener(v -> onGpsTextClicked(chkGpsActivation, v));

    }

    private void onGpsActivationToggled(CheckBox chkGpsActivation, View v) {
        // Inform caller
        this.setResult(Activity.RESULT_OK);
        SharedPreferences.Editor editor = prefs.edit();
        // The click listener runs after the box has toggled, so isChecked() is already the new
        // state; apply() writes it to prefs in the background.
        editor.putBoolean("gps_notifications_deactive", chkGpsActivation.isChecked());
        editor.apply();
    }

    private static void onGpsTextClicked(CheckBox chkGpsActivation, View v) {
        chkGpsActivation.performClick();
    }


    // -------------------------------------------------------------------------------------------------
    // Electric Cars

    private void setupElectricFavorite() {
        final CheckBox electricActivationCheckbox = findViewById(R.id.electric_favorite_checkbox);

        // As with GPS, a checked box means automatic favorite creation is deactivated.
        boolean isActivated = settingsStore.isAutoFavoriteCreationDeactivated();
        electricActivationCheckbox.setChecked(isActivated);

        electricActivationCheckbox.setOnClickListener(v -> onElectricFavoriteToggled(electricActivationCheckbox, v));

        TextView emobilityActivationText = findViewById(R.id.electric_favorite_txt);
        emobilityActivationText.setOnClickListener(v -> onElectricTextClicked(electricActivationCheckbox, v));
    }

    private void onElectricFavoriteToggled(CheckBox electricActivationCheckbox, View v) {
        // Stores the already toggled state through settingsStore.
        settingsStore.setAutoFavoriteCreationDeactivated(electricActivationCheckbox.isChecked());
    }

    private static void onElectricTextClicked(CheckBox emobilityActivationCheckbox, View v) {
        // Same forwarding as for the news push text: the click toggles the box and runs its
        // listener.
        emobilityActivationCheckbox.performClick();
    }

    // -------------------------------------------------------------------------------------------------
    // Options Menu

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Returns true for every item, so each menu event counts as handled; only home has an
        // action, and it goes through onBackPressed.
        switch (item.getItemId()) {

            case android.R.id.home:
                // Navigate to parent same as back otherwise in these child activities
                this.onBackPressed();
                break;
        }
        return true;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Adds no menu of its own and returns whatever the base class decides.
        return super.onCreateOptionsMenu(menu);
    }

    // -------------------------------------------------------------------------------------------------
    // Tracking

    @Override
    public TrackingScreen getHolder() {
        return TrackingScreen.SETTINGS;
    }
}
