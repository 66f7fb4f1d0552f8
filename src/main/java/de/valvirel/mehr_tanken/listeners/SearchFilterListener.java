package de.valvirel.mehr_tanken.listeners;

import de.valvirel.mehr_tanken_common.models.ExtraFilter;
import de.valvirel.mehr_tanken_common.models.SearchProfile;
import de.valvirel.mehr_tanken_common.options.LocationSource;

import java.util.List;

/**
 * Collects filter edits one setter at a time, plus id list changes inherited from IdListListener;
 * buildProfile turns the collected state into a SearchProfile.
 */
public interface SearchFilterListener extends IdListListener {
    void onReset();

    void setMinPower(float minPower);
    void setRange(int range);
    void setSortMode(LocationSource locationSource);
    void setSearchText(String searchText);
    void setExtraFilter(String extraFilter, String key);
    void setPlugtypes(List<Integer> plugTypes);
    void setBrands2(List<Integer> brands2);
    void setNetworks(List<Integer> networks);
    void setFuels2(List<Integer> fuels2);
    void setExtraFilters(List<ExtraFilter> extraFilters);

    SearchProfile buildProfile();
}
