/*
 * The event fired by StructureChangedTracker. It captures the entry when it is built, so a handler
 * can see which entry the change belongs to without asking the manager.
 */
package com.dough.ui.orderEntry;

import com.dough.boule.Event;
import com.dough.trade.model.OrderEntry;

/** The shared order entry was replaced, or its legs, their securities or sides changed. */
public class StructureChangedEvent extends Event {
    private final OrderEntry orderEntry;

    public StructureChangedEvent(Object source, OrderEntry orderEntry) {
        super(source, null);
        this.orderEntry = orderEntry;
    }

    /** The entry as it is now; null when the ticket is empty. */
    public OrderEntry getOrderEntry() {
        return orderEntry;
    }
}
