/*
 * Carries app-wide settings that Gson maps under the given JSON keys. No field has a default, so
 * absent keys leave false, 0 or null, including null for the three enum fields.
 */
package de.valvirel.mehr_tanken_common.models;

import com.google.gson.annotations.SerializedName;

import de.valvirel.mehr_tanken_common.options.AdPosition;
import de.valvirel.mehr_tanken_common.options.Country;
import de.valvirel.mehr_tanken_common.options.DateMode;

public class SettingsData {

    @SerializedName("isGpsMessageDeactivated")
    public boolean isGpsMessageDeactivated;

    @SerializedName("fuelAge")
    public int fuelAge;

    @SerializedName("fuelCountry")
    public Country fuelCountry;


    @SerializedName("priceDateFormat")
    public DateMode priceDateFormat;

    @SerializedName("missingPrice")
    public AdPosition missingPrice;
}
