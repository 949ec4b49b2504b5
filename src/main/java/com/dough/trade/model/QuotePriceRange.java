/*
 * Stores a low and a high price, fixed at construction.
 */
package com.dough.trade.model;

/** A price band, such as the expected move of an underlying up to an expiration. */
public class QuotePriceRange {
    private final double low;
    private final double high;

    public QuotePriceRange(double low, double high) {
        this.low = low;
        this.high = high;
    }

    public double getLow() {
        return low;
    }

    public double getHigh() {
        return high;
    }
}
