/*
 * Classifies a change between two values as up, down or none; for example, 1.0 to 1.5 gives UP.
 */
package com.dough.trade.model;

/** Which way a value moved on its last change. */
public enum NumericDirection {
    UP,
    DOWN,
    NONE;

    /** NONE when either value is NaN or they are equal. */
    public static NumericDirection of(double oldValue, double newValue) {
        if (Double.isNaN(oldValue) || Double.isNaN(newValue) || oldValue == newValue) {
            return NONE;
        }
        return newValue > oldValue ? UP : DOWN;
    }
}
