/*
 * Scans the items once, measuring each one's distance from the target by the given number
 * function.
 */
package com.dough.util;

import java.util.function.ToDoubleFunction;

/** Ways to pick, from a list of items, the one whose number best matches a target. */
public enum NumericFindingMode {
    /** The item whose number is nearest the target; the first one on a tie. */
    CLOSEST;

    /** The matching item, or null when there are none. */
    public <T> T findObject(Iterable<? extends T> items, double target, ToDoubleFunction<? super T> number) {
        T found = null;
        // Starting at infinity lets the first finite distance win. An item whose number is NaN is
        // never picked, because comparisons with NaN are false.
        double bestDistance = Double.POSITIVE_INFINITY;
        for (T item : items) {
            double distance = Math.abs(number.applyAsDouble(item) - target);
            // The strict < keeps the earlier item on a tie: for target 10 with numbers 8 then 12,
            // both are 2 away and 8 is returned.
            if (distance < bestDistance) {
                found = item;
                bestDistance = distance;
            }
        }
        return found;
    }
}
