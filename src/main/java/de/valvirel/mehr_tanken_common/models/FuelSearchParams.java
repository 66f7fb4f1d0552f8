/*
 * Fuel search filters made of fuel ids and brand ids, serialized by Gson under the given names.
 * The getters replace a null list with a new empty one, so callers can always add to the result.
 * equals and hashCode read the fields directly, so a null list compares equal only to null, never
 * to an empty list.
 */
package de.valvirel.mehr_tanken_common.models;

import com.google.gson.annotations.SerializedName;

import de.valvirel.mehr_tanken_common.storage.CollectionUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class FuelSearchParams {
    @SerializedName("fuels")
    private List<Integer> fuels = new ArrayList<>();

    @SerializedName("brands")
    private List<Integer> brands = new ArrayList<>();

    public List<Integer> getFuels() {
        // The getter writes back into the field, so after one call the object no longer holds null
        // and compares equal to one holding an empty list.
        if (fuels == null) fuels = new ArrayList<>();
        return fuels;
    }

    public void setFuels(List<Integer> fuels) {
        this.fuels = fuels;
    }

    public List<Integer> getBrands() {
        if (brands == null) brands = new ArrayList<>();
        return brands;
    }

    public void setBrands(List<Integer> brands) {
        this.brands = brands;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof FuelSearchParams)) return false;

        FuelSearchParams that = (FuelSearchParams) o;

        // fuels go through CollectionUtils.containsAll in both directions. brands use List.equals, which needs the
        // same elements in the same order.
        if (fuels != null ? that.fuels == null || !CollectionUtils.containsAll(fuels, that.fuels)
                || !CollectionUtils.containsAll(that.fuels, fuels) : that.fuels != null) return false;
        // The fuel check above needs that.fuels to be non-null before containsAll is called, and
        // it returns false otherwise.
        return brands != null ? brands.equals(that.brands) : that.brands == null;
    }

    @Override
    public int hashCode() {
        // Fuels are hashed as a set and brands as an ordered list, matching how equals treats
        // each; e.g. fuels [1, 2] and [2, 1] hash equally, brands [1, 2] and [2, 1] do not.
        int result = fuels != null ? new HashSet<>(fuels).hashCode() : 0;
        result = 31 * result + (brands != null ? brands.hashCode() : 0);
        return result;
    }
}
