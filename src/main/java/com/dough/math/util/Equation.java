/*
 * Maps a price to a value, so a projection can be evaluated across a range of prices.
 */
package com.dough.math.util;

/** A value as a function of a price, such as a profit or loss at an underlying price. */
@FunctionalInterface
public interface Equation {
    double apply(double price);
}
