/*
 * Pairs one worked-out order entry with the label shown for it. Both are fixed at construction and
 * exposed to JavaScript as read-only properties through the JsProperty getters.
 */
package com.dough.ui.model;

import com.dough.trade.model.OrderEntry;

import jsinterop.annotations.JsProperty;

/** An order entry worked out for the user, with a short description of what it does. */
public class OrderEntryResult {
    private final OrderEntry orderEntry;
    private final String description;

    public OrderEntryResult(OrderEntry orderEntry, String description) {
        this.orderEntry = orderEntry;
        this.description = description;
    }

    @JsProperty
    public OrderEntry getOrderEntry() {
        return orderEntry;
    }

    @JsProperty
    public String getDescription() {
        return description;
    }
}
