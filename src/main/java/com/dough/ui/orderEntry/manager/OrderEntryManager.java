/*
 * Keeps the single shared order entry in an observable property, beside an edit flag. Replacing
 * the entry through setOrderEntry is what makes StructureChangedTracker and OrderEntryPricingState
 * re-follow it. Edits inside the entry, such as to its legs, don't pass through here and are
 * caught by their own observers.
 */
package com.dough.ui.orderEntry.manager;

import com.dough.boule.BouleBooleanProperty;
import com.dough.boule.BouleObject;
import com.dough.boule.BouleProperty;
import com.dough.boule.BouleReadOnlyProperty;
import com.dough.boule.Key;
import com.dough.trade.model.OrderEntry;

/** Holds the order entry that the order ticket, the curve and the bracket share. */
public class OrderEntryManager extends BouleObject {
    public enum Property implements Key {
        orderEntry, editOrder
    }

    private final BouleProperty<OrderEntry> orderEntry = new BouleProperty<>(this, Property.orderEntry);
    private final BouleBooleanProperty editOrder = new BouleBooleanProperty(this, Property.editOrder);

    public OrderEntry getOrderEntry() {
        return orderEntry.get();
    }

    public BouleReadOnlyProperty<OrderEntry> orderEntryProperty() {
        return orderEntry.getReadOnlyProperty();
    }

    public void setOrderEntry(OrderEntry orderEntry) {
        this.orderEntry.set(orderEntry);
    }

    /** True while the entry replaces a working order rather than making a new one. */
    public boolean isEditOrder() {
        return editOrder.getValue();
    }

    public void setEditOrder(boolean editOrder) {
        // Only a flag: nothing in this class reads it or ties it to the entry.
        this.editOrder.setValue(editOrder);
    }
}
