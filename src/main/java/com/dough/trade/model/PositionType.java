/*
 * Names the two sides of a holding; only LONG counts as long.
 */
package com.dough.trade.model;

/** The side of a position or leg. */
public enum PositionType {
    LONG,
    SHORT;

    public boolean isLong() {
        return this == LONG;
    }
}
