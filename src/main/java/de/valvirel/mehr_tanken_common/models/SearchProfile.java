/*
 * Represents one saved search: identity (id, web id, name, profile type, location source), fuel or
 * electric mode, sort criterion, search, route and station parameters, services, price-alert
 * settings and a stored update timestamp. Most nested objects are created by their getters when
 * the field is null, which can happen after Gson reads an explicit null. The sort mode is kept
 * consistent with the power source: reading or setting it replaces a criterion that does not fit.
 * Toggling the power source therefore affects the sort mode only at the next getSortMode call.
 */
package de.valvirel.mehr_tanken_common.models;

import com.annimon.stream.Stream;
import com.google.gson.annotations.SerializedName;

import de.valvirel.mehr_tanken_common.options.LocationSource;
import de.valvirel.mehr_tanken_common.options.SearchMode;
import de.valvirel.mehr_tanken_common.options.SortCriterion;
import de.valvirel.mehr_tanken_common.options.StationType;
import de.valvirel.mehr_tanken_common.storage.CollectionUtils;

import java.util.ArrayList;
import java.util.List;

import org.joda.time.DateTime;

public class SearchProfile extends TypedSearchProfile {

    @SerializedName("id")
    public int id = -1;

    @SerializedName("name")
    public String name = "";

    @SerializedName("profileType")
    public SearchMode profileType = SearchMode.Custom;

    @SerializedName("searchMode")
    public LocationSource searchMode = LocationSource.Invalid;

    public int webId = -1;

    private NavDrawerSortInfo navDrawerSortInfo;

    @SerializedName("searchType")
    private StationType powerSource = StationType.Fuel;

    @SerializedName("sortMode")
    private SortCriterion sortMode = SortCriterion.Price;

    @SerializedName("fuelParams")
    private FuelSearchParams fuelParams = new FuelSearchParams();

    @SerializedName("electricParams")
    private ElectricSearchParams electricParams = new ElectricSearchParams();

    private SearchParams searchParams = new SearchParams();

    @SerializedName("route")
    private Route route = new Route();

    @SerializedName("stations")
    private List<String> stations = new ArrayList<>();

    private ProfilePushSettings pushSettings = new ProfilePushSettings();

    @SerializedName("services")
    private List<Integer> services = new ArrayList<>();

    /**
     * This fixed default applies until setUpdateTime runs; equals and hashCode ignore this field.
     */
    private String updatedAt = "2000-09-21T12:13:37+02:00";

    /**
     * Joins the prefix and the id. For example, a Custom profile with location source Invalid and
     * id -1 gives "Invalid_-1", while a non-Custom profile uses its profile type name instead.
     */
    @Override
    public String getUniqueId() {
        return getIdPrefix() + id;
    }

    private String getIdPrefix() {
        // Requires the chosen field to be non-null, since name() is called on it directly.
        return profileType == SearchMode.Custom ? searchMode.name() + "_" : profileType.name() + "_";
    }

    /**
     * Parses the stored ISO-8601 string with Joda on each call; a string Joda cannot parse throws
     * IllegalArgumentException.
     */
    public DateTime getUpdateTime() {

        return new DateTime(updatedAt);
    }

    public void setUpdateTime(String updatedAt) {
        this.updatedAt = updatedAt;
    }

    /**
     * Stores Joda's ISO-8601 text, which getUpdateTime parses back.
     */
    public void setUpdateTime(DateTime date) {
        this.updatedAt = date.toString();
    }

    public String getUpdateTimeString() {
        return updatedAt;
    }

    /**
     * A null field is replaced and kept, so later calls return that same instance; the other lazy
     * getters below work the same way.
     */
    public FuelSearchParams getFuelParams() {
        if (fuelParams == null) {
            fuelParams = new FuelSearchParams();
        }
        return fuelParams;
    }

    public void setFuelParams(FuelSearchParams fuelParams) {
        this.fuelParams = fuelParams;
    }

    public ElectricSearchParams getElectricParams() {
        if (electricParams == null) {
            electricParams = new ElectricSearchParams();
        }
        return electricParams;
    }

    public void setElectricParams(ElectricSearchParams electricParams) {
        this.electricParams = electricParams;
    }

    public SearchParams getSearchParams() {
        if (searchParams == null) {
            searchParams = new SearchParams();
        }
        return searchParams;
    }

    public void setSearchParams(SearchParams searchParams) {
        this.searchParams = searchParams;
    }

    /**
     * Returns the runtime class, so a subclass instance yields its own class rather than
     * SearchProfile.
     */
    @Override
    protected Class getSubClass() {
        return getClass();
    }

    @Override
    public SearchMode getProfileType() {
        return profileType;
    }

    @Override
    public StationType getPowerSource() {
        // Defaults to Fuel when null. The sort-mode checks read the field directly, so they can
        // still see null before this runs.
        if (powerSource == null) {
            powerSource = StationType.Fuel;
        }
        return powerSource;
    }

    public void setPowerSource(StationType powerSource) {
        this.powerSource = powerSource;
    }

    /**
     * A null or Fuel source becomes Electric, and Electric becomes Fuel. sortMode is left as it
     * is: Fuel with Price toggles to Electric, and getSortMode then turns Price into KW.
     */
    public void togglePowerSource() {

        powerSource = isElectricSearch() ? StationType.Fuel : StationType.Electric;
    }

    public int getId() {
        return id;
    }

    public String getTitle() {
        return name == null ? "" : name;
    }

    public ProfilePushSettings getPushSettings() {
        if (pushSettings == null) {
            pushSettings = new ProfilePushSettings();
        }
        return pushSettings;
    }

    /**
     * Each threshold entry becomes an active PriceAlertFuel. setFuel skips fuel ids already
     * present, so repeated calls never update an existing threshold.
     */
    public void setPushSettings(List<FuelIdToPriceThreshold> priceAlerts) {

        Stream.of(priceAlerts).forEach(pa -> {
            getPushSettings().setFuel(new PriceAlertFuel(pa));
        });

    }

    public void setPushSettings(ProfilePushSettings pushSettings) {
        this.pushSettings = pushSettings;
    }

    public Route getRoute() {
        if (route == null) {
            route = new Route();
        }
        return route;
    }

    public void setRoute(Route route) {
        this.route = route;
    }

    public List<Integer> getServices() {
        if (services == null) {
            services = new ArrayList<>();
        }
        return services;
    }

    public void setServices(List<Integer> services) {
        this.services = services;
    }

    /**
     * Repairs the value before returning it, so callers never get null or a criterion that clashes
     * with the power source.
     */
    public SortCriterion getSortMode() {
        if (isInvalidSortMode()) {
            setDefaultSortMode();
        }
        return sortMode;
    }

    /**
     * A clashing value is replaced at once; for example, setting KW on a Fuel profile stores
     * Price.
     */
    public void setSortMode(SortCriterion sortMode) {
        try {
            this.sortMode = sortMode;
            if (isInvalidSortMode()) {
                setDefaultSortMode();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Any power source other than Fuel, including null, falls back to KW.
     */
    private void setDefaultSortMode() {
        sortMode = powerSource == StationType.Fuel ? SortCriterion.Price : SortCriterion.KW;
    }

    /**
     * Invalid means null, KW on a fuel search, or Price or Actuality on an electric search; any
     * other criterion passes for either source.
     */
    private boolean isInvalidSortMode() {
        return sortMode == null || isInvalidFuelSearch() || isInvalidElectricSearch();
    }

    private boolean isInvalidElectricSearch() {
        return isElectricSearch() && isFuelSortMode();
    }

    public boolean isElectricSearch() {
        return powerSource == StationType.Electric;
    }

    public boolean isFuelSearch() {
        return powerSource == StationType.Fuel;
    }

    private boolean isInvalidFuelSearch() {
        return isFuelSearch() && sortMode == SortCriterion.KW;
    }

    private boolean isFuelSortMode() {
        return sortMode == SortCriterion.Price || sortMode == SortCriterion.Actuality;
    }


    public NavDrawerSortInfo getNavDrawerSortInfo() {
        return navDrawerSortInfo;
    }

    public void setNavDrawerSortInfo(NavDrawerSortInfo navDrawerSortInfo) {
        this.navDrawerSortInfo = navDrawerSortInfo;
    }

    public List<String> getStations() {
        if (stations == null) {
            stations = new ArrayList<>();
        }
        return stations;
    }

    public void setStations(List<String> stations) {
        this.stations = stations;
    }

    /**
     * Copies only the name, search params, power source, services, fuel params and push settings.
     * The id, web id, both types, sort mode, route, stations, electric params and update time stay
     * as they were. The copied objects are shared by reference, so edits inside them show in both
     * profiles. Calling p's getters also fills p's null fields.
     */
    public void setProfile(SearchProfile p) {
        name = p.name;
        setSearchParams(p.getSearchParams());
        setPowerSource(p.getPowerSource());
        setServices(p.getServices());
        setFuelParams(p.getFuelParams());
        setPushSettings(p.getPushSettings());
    }

    /**
     * Compares every field except updatedAt, so profiles that differ only in update time are
     * equal. Nested fields are compared raw, so a null field differs from one a getter has already
     * filled.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof SearchProfile)) return false;

        SearchProfile that = (SearchProfile) o;

        if (id != that.id) return false;
        if (webId != that.webId) return false;
        if (name != null ? !name.equals(that.name) : that.name != null) return false;
        if (profileType != that.profileType) return false;
        if (searchMode != that.searchMode) return false;
        if (navDrawerSortInfo != null ? !navDrawerSortInfo.equals(that.navDrawerSortInfo) : that.navDrawerSortInfo != null)
            return false;
        if (powerSource != that.powerSource) return false;
        if (sortMode != that.sortMode) return false;
        if (fuelParams != null ? !fuelParams.equals(that.fuelParams) : that.fuelParams != null)
            return false;
        if (electricParams != null ? !electricParams.equals(that.electricParams) : that.electricParams != null)
            return false;
        if (searchParams != null ? !searchParams.equals(that.searchParams) : that.searchParams != null)
            return false;
        if (route != null ? !route.equals(that.route) : that.route != null) return false;
        if (stations != null ? !CollectionUtils.listsEqual(stations, that.stations) : that.stations != null)
            return false;
        if (pushSettings != null ? !pushSettings.equals(that.pushSettings) : that.pushSettings != null)
            return false;
        return services != null ? CollectionUtils.listsEqual(services, that.services) : that.services == null;

    }

    /**
     * Mixes the same fields as equals and likewise leaves out updatedAt.
     */
    @Override
    public int hashCode() {
        int result = id;
        result = 31 * result + (name != null ? name.hashCode() : 0);
        result = 31 * result + (profileType != null ? profileType.hashCode() : 0);
        result = 31 * result + (searchMode != null ? searchMode.hashCode() : 0);
        result = 31 * result + webId;
        result = 31 * result + (navDrawerSortInfo != null ? navDrawerSortInfo.hashCode() : 0);
        result = 31 * result + (powerSource != null ? powerSource.hashCode() : 0);
        result = 31 * result + (sortMode != null ? sortMode.hashCode() : 0);
        result = 31 * result + (fuelParams != null ? fuelParams.hashCode() : 0);
        result = 31 * result + (electricParams != null ? electricParams.hashCode() : 0);
        result = 31 * result + (searchParams != null ? searchParams.hashCode() : 0);
        result = 31 * result + (route != null ? route.hashCode() : 0);
        result = 31 * result + (stations != null ? stations.hashCode() : 0);
        result = 31 * result + (pushSettings != null ? pushSettings.hashCode() : 0);
        result = 31 * result + (services != null ? services.hashCode() : 0);
        return result;
    }
}
