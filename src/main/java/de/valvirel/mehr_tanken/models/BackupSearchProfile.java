/*
 * Plain data holder that Gson can turn into JSON for one backed-up search profile, carrying its
 * id, name, type, location source, sort order, range, search parameters, optional route, station
 * ids, fuel price thresholds and the filter id lists. Annotated fields are written under the given
 * key instead of the field name, so isProfilePushActive appears as regionPush and searchParams as
 * search. Every list starts empty and every getter returns the stored reference. setThresholds is
 * the only method with logic; it turns price alert fuels into threshold entries.
 */
package de.valvirel.mehr_tanken.models;

import com.annimon.stream.Stream;
import com.google.gson.annotations.SerializedName;

import de.valvirel.mehr_tanken_common.models.FuelIdToPriceThreshold;
import de.valvirel.mehr_tanken_common.models.PriceAlertFuel;
import de.valvirel.mehr_tanken_common.models.Route;
import de.valvirel.mehr_tanken_common.models.SearchParams;
import de.valvirel.mehr_tanken_common.options.LocationSource;
import de.valvirel.mehr_tanken_common.options.SearchMode;
import de.valvirel.mehr_tanken_common.options.SortCriterion;
import de.valvirel.mehr_tanken_common.options.StationType;

import java.util.ArrayList;
import java.util.List;

public class BackupSearchProfile {
    /**
     * Left null unless set, so by default Gson omits the source key for a profile without a power
     * source.
     */
    @SerializedName("source") private StationType powerSource;
    @SerializedName("notifyOnPriceDrop") private boolean notifyOnPriceDrop;
    @SerializedName("regionPush") private boolean isProfilePushActive;
    /**
     * Id and name start empty, not null, so getters never return null until a setter passes one
     * in.
     */
    private String id = "";
    private String name = "";
    private SearchMode profileType = SearchMode.Normal;
    /**
     * Starts as Invalid until a location source is assigned.
     */
    private LocationSource searchMode = LocationSource.Invalid;
    private SortCriterion sortMode = SortCriterion.Actuality;
    private List<Integer> services = new ArrayList<>();
    /**
     * Range default of 10 applies when a backup never calls setRange.
     */
    private int range = 10;
    @SerializedName("search") private SearchParams searchParams = new SearchParams();
    /**
     * The only reference field besides powerSource with no default, so getRoute returns null until
     * setRoute is called.
     */
    private Route route;
    private List<String> stations = new ArrayList<>();
    /**
     * Filled by setThresholds; each entry pairs a fuel id with a float price.
     */
    @SerializedName("fuelIdsToPriceThreshold") private List<FuelIdToPriceThreshold> fuelIdsToPriceThreshold = new ArrayList<>();
    private List<Integer> fuels = new ArrayList<>();
    private List<Integer> brands = new ArrayList<>();
    private float minPower = 0.0f;
    private List<Integer> networks = new ArrayList<>();
    private List<Integer> chargecards = new ArrayList<>();
    private List<Integer> plugtypes = new ArrayList<>();
    private List<String> extraFilters = new ArrayList<>();

    /**
     * Appends to the existing list rather than replacing it, so two calls with the same two alerts
     * leave four entries. Each alert contributes its fuelId and its price converted with toFloat,
     * for example an alert for fuel 2 yields one entry for fuel 2 with that price as a float.
     */
    public void setThresholds(List<PriceAlertFuel> priceAlertFuels) {
        Stream.of(priceAlertFuels).forEach(priceFuel -> {
            fuelIdsToPriceThreshold.add(new FuelIdToPriceThreshold(priceFuel.fuelId, priceFuel.price.toFloat()));
        });
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public SearchMode getProfileType() {
        return profileType;
    }

    public void setProfileType(SearchMode profileType) {
        this.profileType = profileType;
    }

    public LocationSource getSearchMode() {
        return searchMode;
    }

    public void setSearchMode(LocationSource searchMode) {
        this.searchMode = searchMode;
    }

    public SortCriterion getSortMode() {
        return sortMode;
    }

    public void setSortMode(SortCriterion sortMode) {
        this.sortMode = sortMode;
    }

    /**
     * Returns the live list, so adding to it changes this profile; every list getter here behaves
     * the same way.
     */
    public List<Integer> getServices() {
        return services;
    }

    /**
     * Stores the given reference as is, so passing null replaces the empty default and Gson then
     * omits the key.
     */
    public void setServices(List<Integer> services) {
        this.services = services;
    }

    public int getRange() {
        return range;
    }

    public void setRange(int range) {
        this.range = range;
    }

    public SearchParams getSearchParams() {
        return searchParams;
    }

    /**
     * Replacing searchParams with null drops the default instance, and the search key is then
     * omitted by Gson.
     */
    public void setSearchParams(SearchParams searchParams) {
        this.searchParams = searchParams;
    }

    public Route getRoute() {
        return route;
    }

    public void setRoute(Route route) {
        this.route = route;
    }

    public List<String> getStations() {
        return stations;
    }

    public void setStations(List<String> stations) {
        this.stations = stations;
    }

    public boolean isProfilePushActive() {
        return isProfilePushActive;
    }

    /**
     * Backs the field written under the regionPush key.
     */
    public void setProfilePushActive(boolean profilePushActive) {
        isProfilePushActive = profilePushActive;
    }

    public boolean isNotifyOnPriceDrop() {
        return notifyOnPriceDrop;
    }

    public void setNotifyOnPriceDrop(boolean notifyOnPriceDrop) {
        this.notifyOnPriceDrop = notifyOnPriceDrop;
    }

    public List<FuelIdToPriceThreshold> getFuelIdsToPriceThreshold() {
        return fuelIdsToPriceThreshold;
    }

    public void setFuelIdsToPriceThreshold(List<FuelIdToPriceThreshold> fuelIdsToPriceThreshold) {
        this.fuelIdsToPriceThreshold = fuelIdsToPriceThreshold;
    }

    public StationType getPowerSource() {
        return powerSource;
    }

    public void setPowerSource(StationType powerSource) {
        this.powerSource = powerSource;
    }

    public List<Integer> getFuels() {
        return fuels;
    }

    public void setFuels(List<Integer> fuels) {
        this.fuels = fuels;
    }

    public List<Integer> getBrands() {
        return brands;
    }

    public void setBrands(List<Integer> brands) {
        this.brands = brands;
    }

    public float getMinPower() {
        return minPower;
    }

    public void setMinPower(float minPower) {
        this.minPower = minPower;
    }

    public List<Integer> getNetworks() {
        return networks;
    }

    public void setNetworks(List<Integer> networks) {
        this.networks = networks;
    }

    public List<Integer> getChargecards() {
        return chargecards;
    }

    public void setChargecards(List<Integer> chargecards) {
        this.chargecards = chargecards;
    }

    public List<Integer> getPlugtypes() {
        return plugtypes;
    }

    public void setPlugtypes(List<Integer> plugtypes) {
        this.plugtypes = plugtypes;
    }

    public List<String> getExtraFilters() {
        return extraFilters;
    }

    public void setExtraFilters(List<String> extraFilters) {
        this.extraFilters = extraFilters;
    }
}
