/*
 * Wraps the shared manager so that ticket actions change the entry through one place.
 */
package com.dough.ui.orderEntry.manager;

/** Changes the shared order entry as the order ticket's actions do. */
public class OrderEntryMutationHelper {
    private final OrderEntryManager orderEntryManager;

    public OrderEntryMutationHelper(OrderEntryManager orderEntryManager) {
        this.orderEntryManager = orderEntryManager;
    }

    /** Empties the ticket, as after an order is sent. */
    public void clear() {
        // Observers then see a null entry: the pricing becomes null and the option chain empties.
        orderEntryManager.setOrderEntry(null);
    }
}
