/*
 * Holds one chart as Gson parses it from JSON: a series of values plus axis bounds and an average.
 * Only the values have a getter.
 */
package de.valvirel.mehr_tanken.models.api_models;

import com.google.gson.annotations.SerializedName;

import java.util.Date;

public class Chart {

    private Value[] values;
    @SerializedName("x_max")
    private Date xMax;
    @SerializedName("x_min")
    private Date xMin;
    @SerializedName("y_max")
    private float yMax;
    @SerializedName("y_min")
    private float yMin;
    private float average;

    public Value[] getValues() {
        return values;
    }
}
