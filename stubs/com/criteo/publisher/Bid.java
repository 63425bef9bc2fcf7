// Stand-in for the Criteo publisher SDK's Bid (the SDK is not served): the bid price and display
// URL of one answer.
package com.criteo.publisher;

public final class Bid {
    private final double price;
    private final String displayUrl;

    public Bid(double price, String displayUrl) {
        this.price = price;
        this.displayUrl = displayUrl;
    }

    public double getPrice() {
        return price;
    }

    public String getDisplayUrl() {
        return displayUrl;
    }
}
