/*
 * Keeps an OrderEntryPricing that tracks the shared entry. follow subscribes to the current entry,
 * its legs array and every leg, and any of them firing calls update to recompute the total cost.
 * Replacing the entry or changing its leg list resubscribes from scratch. The lock flag and the
 * price grid stand apart from this: the flag is only stored here, and the grid is worked out on
 * each call.
 */
package com.dough.ui.orderEntry.manager;

import com.dough.boule.BouleBooleanProperty;
import com.dough.boule.BouleObject;
import com.dough.boule.BouleProperty;
import com.dough.boule.BouleReadOnlyProperty;
import com.dough.boule.Key;
import com.dough.boule.TearDownRegistry;
import com.dough.orderEntry.model.OrderEntryPricing;
import com.dough.orderEntry.util.OrderEntryUtil;
import com.dough.trade.model.OrderEntry;
import com.dough.trade.model.OrderEntryLeg;
import com.dough.trade.util.pricestep.PriceStepConfig;
import com.dough.trade.util.pricestep.PriceStepConfigUtil;

/**
 * The pricing of the shared order entry: what it comes to, kept up with every change of the
 * entry and its legs, the price grid it steps on, and whether the user has locked its limit price
 * against automatic repricing.
 */
public class OrderEntryPricingState extends BouleObject {
    public enum Property implements Key {
        orderEntryPricing, limitPriceLocked
    }

    private final OrderEntryManager orderEntryManager;
    private final BouleProperty<OrderEntryPricing> orderEntryPricing = new BouleProperty<>(this, Property.orderEntryPricing);
    private final BouleBooleanProperty limitPriceLocked = new BouleBooleanProperty(this, Property.limitPriceLocked);
    private final TearDownRegistry entryObserver = new TearDownRegistry();

    public OrderEntryPricingState(OrderEntryManager orderEntryManager) {
        this.orderEntryManager = orderEntryManager;
        // Passes the new entry straight to follow, so the old entry's observers are dropped as
        // soon as it is replaced.
        orderEntryManager.orderEntryProperty().addSimpleListener(this::follow);
        follow(orderEntryManager.getOrderEntry());
    }

    private void follow(OrderEntry orderEntry) {
        // Tearing down first means a removed leg or a replaced entry can no longer trigger update.
        entryObserver.tearDown();
        if (null != orderEntry) {
            entryObserver.register(orderEntry.addObserver(event -> update(orderEntry)));
            // Rebuilding on array changes is what puts an observer on a leg added after follow
            // ran.
            entryObserver.register(orderEntry.getLegs().addArrayObserver(event -> follow(orderEntry)));
            for (OrderEntryLeg leg : orderEntry.getLegs()) {
                entryObserver.register(leg.addObserver(event -> update(orderEntry)));
            }
        }
        update(orderEntry);
    }

    private void update(OrderEntry orderEntry) {
        // Recomputed in full on every change, with no comparison to the previous value; an empty
        // entry yields null pricing rather than a cost.
        orderEntryPricing.set(OrderEntryUtil.isEmpty(orderEntry) ? null
                : new OrderEntryPricing(OrderEntryUtil.getTotalCost(orderEntry)));
    }

    public BouleReadOnlyProperty<OrderEntryPricing> orderEntryPricingProperty() {
        return orderEntryPricing.getReadOnlyProperty();
    }

    public boolean isLimitPriceLocked() {
        return limitPriceLocked.getValue();
    }

    public void setLimitPriceLocked(boolean locked) {
        limitPriceLocked.setValue(locked);
    }

    /** The grid of the shared entry; that of equity options while the entry is empty. */
    public PriceStepConfig getPriceStepConfig() {
        // Read on each call, so it follows the entry without any observer.
        OrderEntry orderEntry = orderEntryManager.getOrderEntry();
        return OrderEntryUtil.isEmpty(orderEntry) ? PriceStepConfigUtil.EQUITY_OPTIONS_DEFAULT
                : PriceStepConfigUtil.determineConfig(orderEntry);
    }
}
