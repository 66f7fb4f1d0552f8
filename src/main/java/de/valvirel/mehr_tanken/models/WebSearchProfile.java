/*
 * Holds a search profile in the form the web API sends and receives. Every field has a default, so
 * a freshly built profile has empty lists and strings rather than nulls.
 */
package de.valvirel.mehr_tanken.models;

import com.google.gson.annotations.SerializedName;

import de.valvirel.mehr_tanken_common.options.StationType;
import de.valvirel.mehr_tanken_common.options.ProfileType;

import java.util.ArrayList;
import java.util.List;

public class WebSearchProfile {
    /**
     * Defaults to -1, the same value PostParams.getWebId reports when no profile is set.
     */
    public int id = -1;
    public String name = "";
    public ProfileType type = ProfileType.Favorites;
    public String searchText = "";
    public List<Integer> fuels = new ArrayList<>();
    public List<Integer> brands = new ArrayList<>();
    public String range = "";
    public boolean standard = false;
    public String updatedAt = "";

    public List<String> stations = new ArrayList<>();
    public float minPower = 0f;
    public List<Integer> networks = new ArrayList<>();
    public List<Integer> chargecards = new ArrayList<>();
    public List<Integer> plugtypes = new ArrayList<>();

    public List<String> extraFilters = new ArrayList<>();

    /**
     * Marked transient, so Gson neither writes nor reads it; it stays -1 unless it is set locally.
     */
    public transient int localId = -1;

    /**
     * Serialized under the key source; incoming JSON or the setter can still set it to null.
     */
    @SerializedName("source")
    private StationType powerSource = StationType.Fuel;

    /**
     * Replaces a null power source with Fuel and stores that value, so callers always get one.
     */
    public StationType powerSource() {
        if(powerSource == null) {
            powerSource = StationType.Fuel;
        }
        return powerSource;
    }

    public void setPowerSource(StationType powerSource) {
        this.powerSource = powerSource;
    }
}
