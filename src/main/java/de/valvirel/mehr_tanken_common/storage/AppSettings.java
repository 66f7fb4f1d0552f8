/*
 * Reads and writes the user's settings for the fuel age limit, the ad position, the fuel country
 * scheme, the price date format and the GPS message flag. The fuel age, sorting and price date
 * getters first check for a current key in the shared preferences opened in the constructor. When
 * that key is absent, they fall back to an older label key, whose string is mapped to a value
 * through one of the label maps built on first use. The label getters run the other way, mapping
 * stored values back to display strings through the inverse maps. getSettings and saveSettings
 * bundle the single getters and setters into one SettingsData.
 */
package de.valvirel.mehr_tanken_common.storage;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;

import com.google.common.collect.BiMap;
import com.google.common.collect.HashBiMap;

import de.ralvatia.mehr_tanken_paid.R;
import de.valvirel.mehr_tanken_common.models.SettingsData;
import de.valvirel.mehr_tanken_common.options.AdPosition;
import de.valvirel.mehr_tanken_common.options.Country;
import de.valvirel.mehr_tanken_common.options.DateMode;

/**
 * Class to read/store default values for en/disabled options in the app.
 */
public class AppSettings {

    /**
     * Read directly for the contains checks and the label keys, while most writes go through
     * storage instead.
     */
    private final SharedPreferences sharedPrefs;
    private static final String TAG = AppSettings.class.getCanonicalName();
    private Resources resources;
    /**
     * Used for every write in saveSettings and for reading enum values under the current keys.
     */
    private Preferences storage;

    /**
     * First entries of the resource string arrays, cached as defaults for the label keys; each
     * stays null until its label getter first needs it.
     */
    private String defaultSorting = null;
    private String defaultFuelCountry = null;
    private String defaultPriceDateScheme = null;

    /**
     * Each map is filled by a getter whose name differs from the field: sortingOptions by
     * getFuelAgeOptions, fuelCountryOptions by getSortingOptions, priceDateOptions by
     * getFuelSchemeOptions and fuelAgeOptions by getPriceDateOptions.
     */
    private BiMap<String, Integer> sortingOptions = null;
    private BiMap<String, AdPosition> fuelCountryOptions = null;
    private BiMap<String, Country> priceDateOptions = null;
    private BiMap<String, DateMode> fuelAgeOptions = null;

    /**
     * Keeps the resources for label lookups; mode 0 opens the preferences file as private to the
     * app.
     */
    public AppSettings(Context ctx) {
        resources = ctx.getResources();
        sharedPrefs = ctx.getSharedPreferences("myFavPrefs", 0);
        storage = new Preferences(ctx);
    }

    /**
     * Builds a snapshot from the single getters; the sorting value lands in the missingPrice
     * field, and a call may read resources when a label key is used.
     */
    public SettingsData getSettings() {
        SettingsData result = new SettingsData();
        result.fuelAge = getFuelAge();
        result.missingPrice = getSorting();
        result.fuelCountry = getFuelScheme();
        result.priceDateFormat = getPriceDateScheme();
        result.isGpsMessageDeactivated = isGpsMessageDeactivated();
        return result;
    }

    /**
     * Mirror of getSettings: missingPrice is written as the sorting value and fuelCountry as the
     * fuel scheme.
     */
    public void saveSettings(SettingsData settings) {
        setFuelAge(settings.fuelAge);
        setSorting(settings.missingPrice);
        setFuelScheme(settings.fuelCountry);
        setPriceDateScheme(settings.priceDateFormat);
        setGpsMessageDeactivated(settings.isGpsMessageDeactivated);
    }

    /**
     * Resolves the fuel age limit in hours, where 0 means no limit. If the int key holds a string
     * instead, getInt throws ClassCastException and the string is parsed; a non-numeric string
     * then makes parseInt throw NumberFormatException, which is not caught here. Without the int
     * key, the label key is mapped, so the 12 hours label yields 12.
     */
    private int getFuelAge() {
        int fuelAge;

        if (sharedPrefs.contains("settings_fuel_age_values")) {
            try {
                //noinspection ResourceType
                fuelAge = sharedPrefs.getInt("settings_fuel_age_values", 0);

            } catch (ClassCastException e) {
                e.printStackTrace();

                String defaultValue = resources.getStringArray(R.array.settings_p_age_array)[0];
                String fuelAgeString = sharedPrefs.getString("settings_fuel_age_values", defaultValue);
                fuelAge = Integer.parseInt(fuelAgeString);
            }
        } else {
            String defaultValue = resources.getStringArray(R.array.settings_p_age_array)[0];
            // A stored label that is not one of the keys of getFuelAgeOptions falls back to 0,
            // the same default as the int key.
            String key = sharedPrefs.getString("settings_fuel_age", defaultValue);
            Integer mapped = getFuelAgeOptions().get(key);
            fuelAge = mapped != null ? mapped : 0;
        }

        return fuelAge;
    }

    /**
     * Stores under the int key that getFuelAge checks first.
     */
    public void setFuelAge(int fuelAge) {
        storage.putInt("settings_fuel_age_values", fuelAge);
    }

    /**
     * With the current key present, the enum is read with endOfList as its default; otherwise
     * getSortingLabel supplies the stored or default label, and a label missing from
     * getSortingOptions yields null.
     */
    public AdPosition getSorting() {
        AdPosition result;

        if (sharedPrefs.contains("settings_sorting_key")) {
            result = storage.getEnum("settings_sorting_key", AdPosition.endOfList);

        } else {
            String label = getSortingLabel();
            result = getSortingOptions().get(label);
        }
        return result;
    }

    public void setSorting(AdPosition sorting) {
        storage.putEnum("settings_sorting_key", sorting);
    }

    /**
     * Unlike the other enum getters, this one has no label fallback; DE is the default.
     */
    public Country getFuelScheme() {
        return storage.getEnum("settings_fuel_scheme_codes", Country.DE);
    }

    public void setFuelScheme(Country country) {
        storage.putEnum("settings_fuel_scheme_codes", country);
    }

    /**
     * Same pattern as getSorting: relative is the enum default, and an unknown stored label gives
     * null.
     */
    public DateMode getPriceDateScheme() {
        DateMode result;

        if (sharedPrefs.contains("settings_price_date_scheme_key")) {
            result = storage.getEnum("settings_price_date_scheme_key", DateMode.relative);

        } else {
            result = getPriceDateOptions().get(getPriceDateSchemeLabel());
        }
        return result;
    }

    public void setPriceDateScheme(DateMode dateMode) {
        storage.putEnum("settings_price_date_scheme_key", dateMode);
    }

    // Text Getters

    public String getFuelAgeLabel() {
        // Maps the resolved hours back to a label; hours that are not among the seven map values,
        // such as 8, give null.
        return getFuelAgeOptions().inverse().get(getFuelAge());
    }

    /**
     * With the current key present, the enum is mapped back through the inverse sorting map.
     * Otherwise the raw label string is returned, defaulting to the first entry of the sorting
     * values array, which is loaded once and cached.
     */
    public String getSortingLabel() {
        if (defaultSorting == null)
            defaultSorting = resources.getStringArray(R.array.settings_sorting_values_array)[0];
        String result;

        if (sharedPrefs.contains("settings_sorting_key")) {
            AdPosition sorting = storage.getEnum("settings_sorting_key", AdPosition.endOfList);
            result = getSortingOptions().inverse().get(sorting);

        } else {
            result = sharedPrefs.getString("settings_sorting", defaultSorting);
        }
        return result;
    }

    /**
     * Same as getSortingLabel, but for the fuel country, with DE as the enum default and the first
     * country array entry as the label default.
     */
    public String getFuelSchemeLabel() {
        if (defaultFuelCountry == null) defaultFuelCountry = resources.getStringArray(R.array.settings_fuel_countries)[0];

        String result;

        if (sharedPrefs.contains("settings_fuel_scheme_codes")) {
            Country country = storage.getEnum("settings_fuel_scheme_codes", Country.DE);
            result = getFuelSchemeOptions().inverse().get(country);

        } else {
            result = sharedPrefs.getString("settings_fuel_scheme", defaultFuelCountry);
        }
        return result;
    }

    /**
     * Same as getSortingLabel, but for the price date format, with relative as the enum default.
     */
    public String getPriceDateSchemeLabel() {
        if (defaultPriceDateScheme == null)
            defaultPriceDateScheme = resources.getStringArray(R.array.settings_price_date_scheme_array)[0];
        String result;

        if (sharedPrefs.contains("settings_price_date_scheme_key")) {
            DateMode dateMode = storage.getEnum("settings_price_date_scheme_key", DateMode.relative);
            result = getPriceDateOptions().inverse().get(dateMode);

        } else {
            result = sharedPrefs.getString("settings_price_date_scheme", defaultPriceDateScheme);
        }
        return result;
    }

    /**
     * Read straight from sharedPrefs, while the setter writes through storage.
     */
    public boolean isGpsMessageDeactivated() {
        return sharedPrefs.getBoolean("gps_notifications_deactive", false);
    }

    public void setGpsMessageDeactivated(boolean isGpsMessageDeactivated) {
        storage.putBoolean("gps_notifications_deactive", isGpsMessageDeactivated);
    }

    // Maps

    public BiMap<String, Integer> getFuelAgeOptions() {
        // Built once, then reused; the labels come from string resources and map to hours 0, 72,
        // 48, 24, 12, 6 and 4. HashBiMap throws IllegalArgumentException if a value is put under a
        // second key, and two equal label strings would leave only the later entry.
        if (sortingOptions == null) {
            sortingOptions = HashBiMap.create();
            sortingOptions.put(resources.getString(R.string.limit_none), 0);
            sortingOptions.put(resources.getString(R.string.limit_3days), 72);
            sortingOptions.put(resources.getString(R.string.limit_2days), 48);
            sortingOptions.put(resources.getString(R.string.limit_1day), 24);
            sortingOptions.put(resources.getString(R.string.limit_12hours), 12);
            sortingOptions.put(resources.getString(R.string.limit_6hours), 6);
            sortingOptions.put(resources.getString(R.string.limit_4hours), 4);
        }
        return sortingOptions;
    }

    public BiMap<String, AdPosition> getSortingOptions() {
        // Two labels, one per AdPosition; getSortingLabel uses the inverse of this map.
        if (fuelCountryOptions == null) {
            fuelCountryOptions = HashBiMap.create();
            fuelCountryOptions.put(resources.getString(R.string.settings_sorting_integrated), AdPosition.integrated);
            fuelCountryOptions.put(resources.getString(R.string.settings_sorting_end_of_list), AdPosition.endOfList);
        }
        return fuelCountryOptions;
    }

    public BiMap<String, Country> getFuelSchemeOptions() {
        // Four country labels whose inverse backs getFuelSchemeLabel; the labels are read from
        // resources on first use only, so a later locale change does not reach this instance.
        if (priceDateOptions == null) {
            priceDateOptions = HashBiMap.create();
            priceDateOptions.put(resources.getString(R.string.country_scheme_germany), Country.DE);
            priceDateOptions.put(resources.getString(R.string.country_scheme_austria), Country.AT);
            priceDateOptions.put(resources.getString(R.string.country_scheme_italy), Country.IT);
            priceDateOptions.put(resources.getString(R.string.country_scheme_switzerland), Country.CH);
        }
        return priceDateOptions;
    }

    public BiMap<String, DateMode> getPriceDateOptions() {
        // Two labels, one per DateMode, used both ways by the price date getters.
        if (fuelAgeOptions == null) {
            fuelAgeOptions = HashBiMap.create();
            fuelAgeOptions.put(resources.getString(R.string.settings_price_x_hours), DateMode.relative);
            fuelAgeOptions.put(resources.getString(R.string.settings_price_date_time), DateMode.datetime);
        }
        return fuelAgeOptions;
    }

    /**
     * Determines whether e-stations will be automatically added to favorites
     */
    public boolean isAutoFavoriteCreationDeactivated() {
        return sharedPrefs.getBoolean("auto_e_favorite_creation_deactivated", false);
    }

    /**
     * Stores whether e-stations will be automatically added to favorites
     */
    public void setAutoFavoriteCreationDeactivated(boolean isAutoFavoriteCreationDeactivated) {
        // Unlike the other setters, this one writes through sharedPrefs directly; apply updates
        // the in-memory value at once and writes to disk in the background.
        SharedPreferences.Editor editor = sharedPrefs.edit();
        editor.putBoolean("auto_e_favorite_creation_deactivated", isAutoFavoriteCreationDeactivated);
        editor.apply();
    }
}
