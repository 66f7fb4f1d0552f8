/*
 * Holds where a search is centred: free text stored under the JSON key city, which may be a zip or
 * a city, a latitude/longitude pair, and a range that defaults to 10. Coordinates count only when
 * both are above zero, and getSearchText prefers them over the text.
 */
package de.valvirel.mehr_tanken_common.models;

import android.location.Location;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import de.valvirel.mehr_tanken_common.storage.NumberUtils;


public class SearchParams {

    @SerializedName("city")
    public String text = "";

    public double lat = -1;

    public double lon = -1;

    @SerializedName("range")
    public int range = 10;

    public boolean hasCoordinates() {
        // The default -1, the 0 written by setCoordinates(String), and any zero or negative degree
        // all count as no coordinates.
        return lat > 0 && lon > 0;
    }

    public boolean hasText() {
        return !TextUtils.isEmpty(getText());
    }

    /**
     * hasText's emptiness check runs first, so empty or null text never reaches
     * NumberUtils.isNumeric.
     */
    public boolean hasZip() {
        return !TextUtils.isEmpty(getText()) && NumberUtils.isNumeric(getText());
    }

    public void setCoordinates(Location location) {
        // A null location leaves the previous coordinates unchanged.
        if (null != location) {
            lat = location.getLatitude();
            lon = location.getLongitude();
        }
    }

    public String getCoordinates() {
        // Gives "0,0" whenever hasCoordinates is false, for example for lat 48.1 with lon -2.3.
        String result = "0,0";
        if (hasCoordinates()) {
            result = lat + "," + lon;
        }
        return result;
    }

    /**
     * Resets both values first, so bad input leaves 0,0 rather than the old values. "48.1,11.5"
     * gives 48.1 and 11.5. "48.1" (no comma) and "1,2,3" (three parts) both give 0,0. "x,11.5"
     * sets only lon. A thrown parse error also resets both.
     */
    public void setCoordinates(String coords) {
        try {
            lat = 0;
            lon = 0;
            if (coords == null || TextUtils.isEmpty(coords)) {
                return;
            }
            String[] res = null;
            if (coords.contains(",")) {
                res = coords.split(",");
            }

            if (res != null && res.length == 2) {
                if (org.apache.commons.lang3.math.NumberUtils.isCreatable(res[0])) {
                    lat = Double.parseDouble(res[0]);
                }
                if (org.apache.commons.lang3.math.NumberUtils.isCreatable(res[1])) {
                    lon = Double.parseDouble(res[1]);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            lat = 0;
            lon = 0;
        }

    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    /**
     * @return latitude,longitude or zip or city or empty string
     */
    public String getSearchText() {
        String text = "";
        if (hasCoordinates()) {
            text = lat + "," + lon;
        } else if (hasText()) {
            text = getText();
        }
        return text;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof SearchParams)) return false;

        SearchParams that = (SearchParams) o;

        // Double.compare matches the bit-based hashCode: NaN equals NaN, and 0.0 differs from
        // -0.0.
        if (Double.compare(that.lat, lat) != 0) return false;
        if (Double.compare(that.lon, lon) != 0) return false;
        if (range != that.range) return false;
        return text != null ? text.equals(that.text) : that.text == null;

    }

    @Override
    public int hashCode() {
        int result;
        long temp;
        result = text != null ? text.hashCode() : 0;
        temp = Double.doubleToLongBits(lat);
        result = 31 * result + (int) (temp ^ (temp >>> 32));
        temp = Double.doubleToLongBits(lon);
        result = 31 * result + (int) (temp ^ (temp >>> 32));
        result = 31 * result + range;
        return result;
    }
}
