/*
 * Provides comparators for sorting costs by signed value. Because the reversal applies inside
 * nullsLast, null costs still go to the end.
 */
package com.dough.trade.model;

import java.util.Comparator;

/** Orders of costs for sorting. */
public final class CostComparators {
    /** Largest credit first, down to the largest debit; nulls last. */
    public static final Comparator<Cost> CREDIT_BEFORE_DEBIT = Comparator.nullsLast(
            Comparator.comparingDouble(Cost::getSignedValue).reversed());

    private CostComparators() {
    }
}
