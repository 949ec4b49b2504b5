/*
 * Holds one editable leg of an order being entered: security, action and quantity sit in
 * observable properties, and events of the leg make the owning entry recompute its limit cost. The
 * constructor is package-private, so legs are made by code in this package, and each leg keeps its
 * owning entry for its whole life. Side and closing flag are not stored; they are read from the
 * action on each call.
 */
package com.dough.trade.model;

import com.dough.boule.BouleObject;
import com.dough.boule.BouleProperty;
import com.dough.boule.Key;

import tasty.common.Quantity;

/** A leg of an order entry: a security, an action and a quantity. */
public class OrderEntryLeg extends BouleObject implements SecurityEntry {

    /**
     * Keys that name the leg's properties in its change events.
     */
    public enum Property implements Key {
        security, action, quantity
    }

    private final OrderEntry orderEntry;
    private final BouleProperty<Security> security = new BouleProperty<>(this, Property.security);
    private final BouleProperty<Action> action = new BouleProperty<>(this, Property.action);
    private final BouleProperty<Quantity> quantity = new BouleProperty<>(this, Property.quantity);

    /**
     * The three values are set before the observer is added, so they can't reach updateLimitCost.
     */
    OrderEntryLeg(OrderEntry orderEntry, Security security, Action action, Quantity quantity) {
        this.orderEntry = orderEntry;
        this.security.setValue(security);
        this.action.setValue(action);
        this.quantity.setValue(quantity);
        // From here on the observer calls updateLimitCost for events of this leg, whichever
        // property they name.
        addObserver(event -> orderEntry.updateLimitCost());
    }

    public OrderEntry getOrderEntry() {
        return orderEntry;
    }

    @Override
    public Security getSecurity() {
        return security.getValue();
    }

    public void setSecurity(Security security) {
        this.security.setValue(security);
    }

    public BouleProperty<Security> securityProperty() {
        return security;
    }

    public Action getAction() {
        return action.getValue();
    }

    public void setAction(Action action) {
        this.action.setValue(action);
    }

    public BouleProperty<Action> actionProperty() {
        return action;
    }

    @Override
    public Quantity getQuantity() {
        return quantity.getValue();
    }

    public void setQuantity(Quantity quantity) {
        this.quantity.setValue(quantity);
    }

    /** Long when the leg buys, short when it sells. */
    @Override
    public PositionType getPositionType() {
        // Read from the action, so it follows every setAction.
        return getAction().getPositionType();
    }

    public boolean isLong() {
        return getPositionType().isLong();
    }

    @Override
    public boolean isClosing() {
        return getAction().isClose();
    }
}
