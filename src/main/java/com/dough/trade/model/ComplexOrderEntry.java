/*
 * Holds a group of dependent order entries: its complex type, an optional trigger entry and a list
 * of the entries that follow it. The list is created once and handed out directly, so callers add
 * to it and reorder it in place. The trigger is plain state, and hasTriggerOrder tests only
 * whether it is null.
 */
package com.dough.trade.model;

import com.dough.util.RequestState;

import java.util.ArrayList;
import java.util.List;

/**
 * Orders that depend on each other, such as a bracket: an optional trigger order and the orders
 * that follow it. As a request state it completes once the orders are placed.
 */
public class ComplexOrderEntry extends RequestState {
    private ComplexOrderType type;
    private OrderEntry triggerOrder;
    private final List<OrderEntry> orders = new ArrayList<>();

    public ComplexOrderType getType() {
        return type;
    }

    public void setType(ComplexOrderType type) {
        this.type = type;
    }

    /** The order that must fill before the others work; null when they work at once. */
    public OrderEntry getTriggerOrder() {
        return triggerOrder;
    }

    public void setTriggerOrder(OrderEntry triggerOrder) {
        this.triggerOrder = triggerOrder;
    }

    public boolean hasTriggerOrder() {
        return null != triggerOrder;
    }

    /** The orders after the trigger, in order; callers add to it. */
    public List<OrderEntry> getOrders() {
        return orders;
    }
}
