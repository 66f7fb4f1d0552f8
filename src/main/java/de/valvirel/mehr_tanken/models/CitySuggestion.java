/*
 * City suggestion holding a name, a resident count and a coordinate string; toString returns the
 * name, and natural ordering compares names.
 */
package de.valvirel.mehr_tanken.models;

public class CitySuggestion implements Comparable<CitySuggestion> {
    private String mName = "";
    private int mAmountResidents = 0;
    private String mCoordinates = "";

    /**
     * Leaves name and coordinates empty and the resident count at 0.
     */
    public CitySuggestion() {
    }

    public CitySuggestion(String name, int amountResidents) {
        setName(name);
        setAmountResidents(amountResidents);
    }

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        mName = name;
    }

    public int getAmountResidents() {
        return mAmountResidents;
    }

    public void setAmountResidents(int amountResidents) {
        mAmountResidents = amountResidents;
    }

    public String getCoordinates() {
        return mCoordinates;
    }

    public void setCoordinates(String coordinates) {
        mCoordinates = coordinates;
    }

    @Override
    public String toString() {
        return mName;
    }

    @Override
    public int compareTo(CitySuggestion another) {
        // Case-sensitive String comparison, so "berlin" sorts after "Zwickau"; a name set to null
        // throws NullPointerException.
        return getName().compareTo(another.getName());
    }
}
