package de.valvirel.mehr_tanken.models;

import com.google.gson.annotations.SerializedName;

/**
 * An entry of the config's power list: the label shown and the minimum power in kW it stands for.
 */
public class PowerType {
    private int id;
    @SerializedName("label")
    private String label;
    @SerializedName("power")
    private float power;

    public PowerType() {
    }

    public PowerType(int id, String label) {
        this.id = id;
        this.label = label;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getLabel() {
        return label;
    }

    public float getPower() {
        return power;
    }
}
