/*
 * Wraps the configuration that Gson maps from the response's "payload" key and gives null-safe
 * access to its collections. Each getter replaces a missing collection with an empty one and
 * stores it back into the payload, so later calls return that same object and callers can add to
 * it. addDefaultValues then puts an entry with id 0 at the front of the service, brand, network,
 * charge card, plug type and power type lists. It also renumbers power types and extra filters by
 * their position.
 */
package de.valvirel.mehr_tanken.models.api_models;

import android.content.Context;

import com.google.gson.annotations.SerializedName;

import de.ralvatia.mehr_tanken_paid.R;
import de.valvirel.mehr_tanken.models.Campaign;
import de.valvirel.mehr_tanken.models.PowerType;
import de.valvirel.mehr_tanken.models.Service;
import de.valvirel.mehr_tanken_common.options.Country;
import de.valvirel.mehr_tanken_common.options.ServiceType;
import de.valvirel.mehr_tanken_common.storage.CollectionUtils;
import de.valvirel.mehr_tanken_common.models.ExtraFilter;
import de.valvirel.mehr_tanken_common.models.IdNamePair;
import de.valvirel.mehr_tanken_common.models.api.ApiResponse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class GetConfigResponse extends ApiResponse {

    //object, attributes are filled directly from json object
    @SerializedName("payload")
    public Config config = new Config();
    public String configHash = "";

    public ConfigSettings getSettings() {
        // Creating and storing the settings here means a response without settings still yields a
        // usable object, the same one on every call.
        if (config.settings == null) config.settings = new ConfigSettings();
        return config.settings;
    }

    public List<Service> getServices() {
        if (config.services == null) config.services = new ArrayList<>();
        return config.services;
    }

    public List<IdNamePair> getBrands() {
        if (config.brands == null) config.brands = new ArrayList<>();
        return config.brands;
    }

    /**
     * Fuel lists are keyed by Country, and the map is empty rather than null when the payload has
     * no fuels.
     */
    public HashMap<Country, List<IdNamePair>> getFuels() {
        if (config.fuels == null) config.fuels = new HashMap<>();
        return config.fuels;
    }

    public List<Campaign> getCampaigns() {
        if (config.campaigns == null) config.campaigns = new ArrayList<>();
        return config.campaigns;
    }

    public List<IdNamePair> getPlugTypes() {
        if (config.plugTypes == null) config.plugTypes = new ArrayList<>();
        return config.plugTypes;
    }

    public List<IdNamePair> getNetworks() {
        if (config.networks == null) config.networks = new ArrayList<>();
        return config.networks;
    }

    public List<IdNamePair> getChargeCards() {
        if (config.chargeCards == null) config.chargeCards = new ArrayList<>();
        return config.chargeCards;
    }

    public List<ExtraFilter> getExtraFilters() {
        if (config.extraFilters == null) config.extraFilters = new ArrayList<>();
        return config.extraFilters;
    }

    public List<PowerType> getPowerTypes() {
        if (config.powerTypes == null) config.powerTypes = new ArrayList<>();
        return config.powerTypes;
    }

    /**
     * Mirrors the payload JSON. Gson fills these fields by their serialized names, and any key
     * missing from the JSON leaves its field null until one of the getters above replaces it.
     */
    private class Config {
        @SerializedName("settings")
        ConfigSettings settings;

        @SerializedName("services")
        List<Service> services;

        @SerializedName("brands")
        List<IdNamePair> brands;

        @SerializedName("fuels")
        HashMap<Country, List<IdNamePair>> fuels;

        @SerializedName("campaigns")
        List<Campaign> campaigns;

        /**
         * Several JSON keys ("plugtypes", "chargecards", "powerlist") differ from the field names.
         * Gson matches on the annotation, so a field can be renamed but the annotation value must
         * stay.
         */
        @SerializedName("plugtypes")
        List<IdNamePair> plugTypes;

        @SerializedName("networks")
        List<IdNamePair> networks;

        @SerializedName("chargecards")
        List<IdNamePair> chargeCards;

        @SerializedName("extraFilters")
        List<ExtraFilter> extraFilters;

        @SerializedName("powerlist")
        List<PowerType> powerTypes;
    }

    /**
     * Each call inserts another set of default entries at index 0, so repeated calls leave
     * duplicate defaults. The labels come from string resources, which is why a Context is needed.
     */
    public void addDefaultValues(Context context) {
        String defaultName = context.getString(R.string.all);
        getServices().add(0, getDefaultPayment(defaultName));
        getBrands().add(0, new IdNamePair(0, defaultName));
        getNetworks().add(0, new IdNamePair(0, defaultName));
        getChargeCards().add(0, new IdNamePair(0, defaultName));
        getPlugTypes().add(0, new IdNamePair(0, defaultName));
        // Power types get their own "no constraint" label at index 0 instead of the shared label
        // used by the other lists.
        getPowerTypes().add(0, new PowerType(0, context.getString(R.string.no_constraint)));

        // Starting at 1 leaves the inserted default with id 0. Each server entry takes its list
        // position as its id, overwriting the id from the JSON, so two server entries become ids 1
        // and 2.
        if (CollectionUtils.isNotEmpty(getPowerTypes())) {
            for (int i = 1; i < getPowerTypes().size(); i++) {
                getPowerTypes().get(i).setId(i);
            }
        }

        // Extra filters get no default entry, so numbering starts from index 0 with id 1: three
        // filters become ids 1, 2 and 3.
        if (CollectionUtils.isNotEmpty(getExtraFilters())) {
            for (int i = 0; i < getExtraFilters().size(); i++) {
                getExtraFilters().get(i).setId(i + 1);
            }
        }
    }

    /**
     * Builds the default service entry: id 0, the given label and type Payment.
     */
    private Service getDefaultPayment(String all) {
        Service defaultService = new Service();
        defaultService.id = 0;
        defaultService.label = all;
        defaultService.type = ServiceType.Payment;
        return defaultService;
    }
}
