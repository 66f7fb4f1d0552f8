/*
 * Charging-station search filters: a minimum power and id lists for networks, charge cards and
 * plug types, plus extra filters, all serialized by Gson under the given names. Two parameter sets
 * are equal when the power matches and each list matches under CollectionUtils.listsEqual, with
 * null equal only to null.
 */
package de.valvirel.mehr_tanken_common.models;

import com.google.gson.annotations.SerializedName;

import de.valvirel.mehr_tanken_common.storage.CollectionUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class ElectricSearchParams {
    @SerializedName("minPower")
    public float minPower = 0f;
    @SerializedName("networks")
    public List<Integer> networks = new ArrayList<>();
    @SerializedName("chargecards")
    public List<Integer> chargecards = new ArrayList<>();
    @SerializedName("plugtypes")
    public List<Integer> plugtypes = new ArrayList<>();
    @SerializedName("extraFilters")
    public List<ExtraFilter> extraFilters = new ArrayList<>();

    /**
     * Returns the internal names in list order; with no extra filters the result is an empty list.
     */
    public List<String> getExtraFilterNames() {
        List<String> result = new ArrayList<>();
        for (ExtraFilter extraFilter : extraFilters) {
            result.add(extraFilter.getInternalName());
        }
        return result;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof ElectricSearchParams)) return false;

        ElectricSearchParams that = (ElectricSearchParams) o;

        // Float.compare tells 0.0f from -0.0f and treats NaN as equal to itself, unlike ==.
        if (Float.compare(that.minPower, minPower) != 0) return false;
        // List fields go through CollectionUtils.listsEqual rather than List.equals. Whatever it
        // treats as equal must also hash equal, so hashCode below hashes each list as a set,
        // ignoring order.
        if (networks != null ? !CollectionUtils.listsEqual(networks, that.networks) : that.networks != null)
            return false;
        if (chargecards != null ? !CollectionUtils.listsEqual(chargecards, that.chargecards) : that.chargecards != null)
            return false;
        if (plugtypes != null ? !CollectionUtils.listsEqual(plugtypes, that.plugtypes) : that.plugtypes != null)
            return false;
        // A null list on only one side makes the objects unequal.
        return extraFilters != null ? CollectionUtils.listsEqual(extraFilters, that.extraFilters) : that.extraFilters == null;
    }

    @Override
    public int hashCode() {
        // Both 0.0f and -0.0f hash to 0 here, because -0.0f != +0.0f is false.
        int result = (minPower != +0.0f ? Float.floatToIntBits(minPower) : 0);
        // Copying into a HashSet also drops duplicates, so [1, 2, 2] and [2, 1] hash the same.
        result = 31 * result + (networks != null ? new HashSet<>(networks).hashCode() : 0);
        result = 31 * result + (chargecards != null ? new HashSet<>(chargecards).hashCode() : 0);
        result = 31 * result + (plugtypes != null ? new HashSet<>(plugtypes).hashCode() : 0);
        result = 31 * result + (extraFilters != null ? new HashSet<>(extraFilters).hashCode() : 0);
        return result;
    }
}
