/*
 * Holds one leg of a sent order: security, action and back reference are fixed at creation, while
 * quantity and the list of fills are observable properties. Each addFill replaces the fills list
 * with a new read-only copy, so readers holding the old list keep a snapshot that does not change.
 * Filled quantity and filled cost are computed from that list on every call, so they always match
 * the fills.
 */
package com.dough.trade.model;

import com.dough.boule.BouleObject;
import com.dough.boule.BouleProperty;
import com.dough.boule.Key;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import tasty.common.Quantity;

/** A leg of a sent order: what it trades, how much, and the fills it got so far. */
public class OrderStatusLeg extends BouleObject implements SecurityEntry {

    public enum Property implements Key {
        quantity, fills
    }

    /** A part of the leg that traded, at a price. */
    public static final class Fill {
        private final Quantity quantity;
        private final double price;

        public Fill(Quantity quantity, double price) {
            this.quantity = quantity;
            this.price = price;
        }

        public Quantity getQuantity() {
            return quantity;
        }

        public double getPrice() {
            return price;
        }
    }

    private final OrderStatus orderStatus;
    private final Security security;
    private final Action action;
    private final BouleProperty<Quantity> quantity = new BouleProperty<>(this, Property.quantity);
    /**
     * Starts as an empty list, so getFills never returns null and the sums below start from zero.
     */
    private final BouleProperty<List<Fill>> fills =
            new BouleProperty<>(this, Property.fills, Collections.emptyList());

    OrderStatusLeg(OrderStatus orderStatus, Security security, Action action, Quantity quantity) {
        this.orderStatus = orderStatus;
        this.security = security;
        this.action = action;
        this.quantity.setValue(quantity);
    }

    public OrderStatus getOrderStatus() {
        return orderStatus;
    }

    @Override
    public Security getSecurity() {
        return security;
    }

    public Action getAction() {
        return action;
    }

    @Override
    public Quantity getQuantity() {
        return quantity.getValue();
    }

    public void setQuantity(Quantity quantity) {
        this.quantity.setValue(quantity);
    }

    public List<Fill> getFills() {
        return fills.getValue();
    }

    public void addFill(Quantity quantity, double price) {
        // Copies instead of adding in place, since the stored list is unmodifiable; the property
        // then takes a new list with one more fill.
        List<Fill> next = new ArrayList<>(getFills());
        next.add(new Fill(quantity, price));
        fills.setValue(Collections.unmodifiableList(next));
    }

    public Quantity getFilledQuantity() {
        // Sums in BigDecimal built from each quantity's string form, so fractional quantities add
        // without binary rounding: 0.1 and 0.2 give exactly 0.3.
        BigDecimal filled = BigDecimal.ZERO;
        for (Fill fill : getFills()) {
            filled = filled.add(new BigDecimal(fill.getQuantity().toString()));
        }
        return Quantity.from(filled);
    }

    /** What the fills came to: price times quantity times multiplier, a debit when buying. */
    public Cost getFilledCost() {
        // Example: fills of 1 at 2.00 and 1 at 2.10 on an equity option (value multiplier 100) add
        // costs of 200 and 210, and the leg's action sets the side of each.
        CostBuilder cost = new CostBuilder();
        for (Fill fill : getFills()) {
            cost.adjust(Cost.of(fill.getPrice(), fill.getQuantity(), security.getValueMultiplier(), action));
        }
        return cost.build();
    }

    /** Long when the leg buys, short when it sells. */
    @Override
    public PositionType getPositionType() {
        return action.getPositionType();
    }

    @Override
    public boolean isClosing() {
        return action.isClose();
    }
}
