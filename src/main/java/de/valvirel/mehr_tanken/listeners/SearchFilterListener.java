/*
 * Extends the id list callbacks with a reset hook and one setter per search filter value: power,
 * range, location source, name, location, and the id lists for services, charge cards, networks
 * and brands. buildProfile returns the resulting SearchProfile.
 */
package de.valvirel.mehr_tanken.listeners;

import de.valvirel.mehr_tanken_common.models.ExtraFilter;
import de.valvirel.mehr_tanken_common.models.SearchProfile;
import de.valvirel.mehr_tanken_common.options.LocationSource;

import java.util.List;

public interface SearchFilterListener extends IdListListener {
    void onReset();

    void setMinPower(float minPower);
    void setRange(int range);
    void setSearchMode(LocationSource locationSource);
    void setName(String name);
    /**
     * The location arrives as display text plus a separate coordinates string.
     */
    void setLocation(String text, String coordinates);
    void setServices(List<Integer> services);
    void setChargecards(List<Integer> chargecards);
    void setNetworks(List<Integer> networks);
    void setBrands(List<Integer> brands);
    void setExtraFilters(List<ExtraFilter> extraFilters);

    SearchProfile buildProfile();
}
