package de.valvirel.mehr_tanken.models.api_models;

import java.util.Date;

/**
 * One point of a price chart: a date and a price.
 */
public class Value {
    private Date x;
    private float y;

    public Date getX() {
        return x;
    }

    public float getY() {
        return y;
    }
}
