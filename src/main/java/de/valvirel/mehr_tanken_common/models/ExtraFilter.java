package de.valvirel.mehr_tanken_common.models;

import com.google.gson.annotations.SerializedName;

/**
 * An electric search filter from the config. Its internal name is sent as {@code <internalName>=true}.
 */
public class ExtraFilter extends IdNamePair {
    @SerializedName("internalName")
    private String internalName;

    public ExtraFilter() {
    }

    public String getInternalName() {
        return internalName;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof ExtraFilter)) return false;
        ExtraFilter that = (ExtraFilter) o;
        return internalName != null ? internalName.equals(that.internalName) : that.internalName == null;
    }

    @Override
    public int hashCode() {
        return internalName != null ? internalName.hashCode() : 0;
    }
}
