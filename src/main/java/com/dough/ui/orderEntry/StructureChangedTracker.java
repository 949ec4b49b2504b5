/*
 * Watches the manager's entry property and, inside the current entry, its legs array and each
 * leg's security and action, so only those changes reach changed(). Any replacement of the entry
 * or change to its leg list rebuilds all of these observers through follow, which also fires.
 * createEvent reads the manager's entry at the moment the event is built.
 */
package com.dough.ui.orderEntry;

import com.dough.boule.TearDownRegistry;
import com.dough.trade.model.OrderEntry;
import com.dough.trade.model.OrderEntryLeg;
import com.dough.ui.manager.BaseChangedEventer;
import com.dough.ui.orderEntry.manager.OrderEntryManager;

import tasty.runloop.RunLoop;

/**
 * Fires a {@link StructureChangedEvent} when the shared order entry is replaced, gains or loses
 * legs, or a leg changes security or side. Prices and quantities are not structure.
 */
public class StructureChangedTracker extends BaseChangedEventer<StructureChangedEvent> {
    private final OrderEntryManager orderEntryManager;
    private final TearDownRegistry entryListeners = new TearDownRegistry();

    public StructureChangedTracker(RunLoop runLoop, OrderEntryManager orderEntryManager) {
        super(runLoop);
        this.orderEntryManager = orderEntryManager;
        // Registering the registry itself means that tearing down the tracker also drops the
        // observers on the last followed entry.
        registerForTearDown(entryListeners);
        registerForTearDown(orderEntryManager.orderEntryProperty().addObserver(event -> follow()));
        follow();
    }

    /** Listens to the current entry's legs afresh and reports the change. */
    private void follow() {
        // Clearing first stops the legs of a replaced entry, or legs just removed, from firing. A
        // newly added leg gets observed because the array observer calls follow again.
        entryListeners.tearDown();
        OrderEntry orderEntry = orderEntryManager.getOrderEntry();
        if (null != orderEntry) {
            entryListeners.register(orderEntry.getLegs().addArrayObserver(event -> follow()));
            for (OrderEntryLeg leg : orderEntry.getLegs()) {
                entryListeners.register(leg.addObserver(OrderEntryLeg.Property.security, event -> changed()));
                entryListeners.register(leg.addObserver(OrderEntryLeg.Property.action, event -> changed()));
            }
        }
        changed();
    }

    @Override
    protected StructureChangedEvent createEvent() {
        return new StructureChangedEvent(this, orderEntryManager.getOrderEntry());
    }
}
