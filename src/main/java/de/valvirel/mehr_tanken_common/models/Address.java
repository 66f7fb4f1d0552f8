/*
 * Holds one address as street, ZIP, city and coordinates, plus a search text built from those
 * parts; Gson reads and writes the ZIP under the key "ZIP". Equality and hashing cover all six
 * fields, so two addresses with the same parts but different search texts are unequal.
 * buildSearchText only reads the current fields, so it must run after they are set.
 */
package de.valvirel.mehr_tanken_common.models;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

public class Address {
    private String searchText = "";
    private String street = "";
    @SerializedName("ZIP")
    private String zip = "";
    private String city = "";
    /**
     * Both coordinates start at -1, so their sum is -2 and buildSearchTextFromCoordinates leaves
     * the search text empty until real coordinates are set.
     */
    private float lat = -1;
    private float lon = -1;

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof Address)) return false;

        Address address = (Address) o;

        if (Float.compare(address.lat, lat) != 0) return false;
        if (Float.compare(address.lon, lon) != 0) return false;
        if (searchText != null ? !searchText.equals(address.searchText) : address.searchText != null) return false;
        if (street != null ? !street.equals(address.street) : address.street != null) return false;
        if (zip != null ? !zip.equals(address.zip) : address.zip != null) return false;
        return city != null ? city.equals(address.city) : address.city == null;

    }

    @Override
    public int hashCode() {
        int result = searchText != null ? searchText.hashCode() : 0;
        result = 31 * result + (street != null ? street.hashCode() : 0);
        result = 31 * result + (zip != null ? zip.hashCode() : 0);
        result = 31 * result + (city != null ? city.hashCode() : 0);
        result = 31 * result + (lat != +0.0f ? Float.floatToIntBits(lat) : 0);
        result = 31 * result + (lon != +0.0f ? Float.floatToIntBits(lon) : 0);
        return result;
    }

    public String getSearchText() {
        return searchText;
    }

    public void setSearchText(String searchText) {
        this.searchText = searchText;
    }

    /**
     * Street, ZIP and city come first; e.g. street "Main St", ZIP "12345" and an empty city give
     * "Main St, 12345 ", with a trailing space. Only when all three parts are empty does the
     * coordinate form replace it.
     */
    public void buildSearchText(){
        buildSearchTextFromStreetZipCity();
        if (TextUtils.isEmpty(searchText)){
            buildSearchTextFromCoordinates();
        }
    }

    private void buildSearchTextFromStreetZipCity(){
        // Resetting first stops a repeated build from appending to the previous text.
        searchText = "";
        if (!TextUtils.isEmpty(street))
            searchText += street + ", ";
        if (!TextUtils.isEmpty(zip))
            searchText += zip + " ";
        if (!TextUtils.isEmpty(city))
            searchText += city;
    }

    private void buildSearchTextFromCoordinates() {
        // The test is on the sum of the coordinates: lat 48.1 and lon 11.5 give "48.1,11.5", while
        // any pair whose sum is zero or below leaves the text empty.
        if (lat + lon > 0)
            searchText = lat + "," + lon;
    }
}
