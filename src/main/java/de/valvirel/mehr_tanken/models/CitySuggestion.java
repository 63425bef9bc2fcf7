/*
 * Holds a city name, a resident count and a coordinate string. Suggestions sort by name only, and
 * toString returns the name.
 */
package de.valvirel.mehr_tanken.models;

public class CitySuggestion implements Comparable<CitySuggestion> {
    private String mName = "";
    private int mAmountResidents = 0;
    private String mCoordinates = "";

    public CitySuggestion() {
    }

    public CitySuggestion(String name, int amountResidents) {
        setName(name);
        setAmountResidents(amountResidents);
    }

    /**
     * Leaves the resident count at 0 and the coordinates empty.
     */
    public CitySuggestion(String name) {
        setName(name);
    }

    public int getAmountResidents() {
        return mAmountResidents;
    }

    public String getCoordinates() {
        return mCoordinates;
    }

    public String getName() {
        return mName;
    }

    public void setAmountResidents(int amountResidents) {
        mAmountResidents = amountResidents;
    }

    public void setCoordinates(String coordinates) {
        mCoordinates = coordinates;
    }

    public void setName(String name) {
        mName = name;
    }

    public String toString() {
        return mName;
    }

    /**
     * Uses String.compareTo, so the order is case-sensitive: "Zell" sorts before "aachen".
     * Resident count plays no part, and a null name on either side throws NullPointerException.
     */
    public int compareTo(CitySuggestion citySuggestion) {
        return this.getName().compareTo(citySuggestion.getName());
    }
}
