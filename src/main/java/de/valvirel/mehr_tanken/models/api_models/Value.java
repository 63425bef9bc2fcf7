/*
 * One chart data point, a date x paired with a float y.
 */
package de.valvirel.mehr_tanken.models.api_models;

import java.util.Date;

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
