/*
 * Carries the order's total cost as one value, fixed at construction, for the views to read.
 */
package com.dough.orderEntry.model;

import com.dough.trade.model.Cost;

/** What the order being entered comes to at its working price. */
public class OrderEntryPricing {
    private final Cost totalCost;

    public OrderEntryPricing(Cost totalCost) {
        this.totalCost = totalCost;
    }

    public Cost getTotalCost() {
        return totalCost;
    }
}
