/*
 * Models an order the backend accepted: fixed id, account, type and limit price, plus legs that
 * addLeg appends in order and that each collect their own fills. Fill totals are not stored:
 * getTotalFilledCost sums each leg's filled cost on every call, and getAverageFillCost divides
 * that total by the units filled so far. The complex order id only marks membership, which
 * isPartOfComplexOrder tests.
 */
package com.dough.trade.model;

import com.dough.boule.BouleObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import tasty.common.Quantity;

/** An order sent to the market, as the backend reports it, with the fills of its legs. */
public class OrderStatus extends BouleObject implements Order, BelongsToAccount {
    private final long id;
    private final Account account;
    private final OrderType orderType;
    private final double limitPrice;
    /**
     * Owned by the order: callers get a read-only view and add only through addLeg, which gives
     * each leg its back reference to this order.
     */
    private final List<OrderStatusLeg> legs = new ArrayList<>();
    /** The complex order (such as a bracket) that the order is part of; null when none. */
    private String complexOrderId;

    public OrderStatus(long id, Account account, OrderType orderType, double limitPrice) {
        this.id = id;
        this.account = account;
        this.orderType = orderType;
        this.limitPrice = limitPrice;
    }

    /** Adds a leg of this order at the end. */
    public OrderStatusLeg addLeg(Security security, Action action, Quantity quantity) {
        OrderStatusLeg leg = new OrderStatusLeg(this, security, action, quantity);
        legs.add(leg);
        return leg;
    }

    public long getId() {
        return id;
    }

    @Override
    public Account getAccount() {
        return account;
    }

    @Override
    public OrderType getOrderType() {
        return orderType;
    }

    @Override
    public double getLimitPrice() {
        return limitPrice;
    }

    public List<OrderStatusLeg> getLegs() {
        return Collections.unmodifiableList(legs);
    }

    /**
     * The Order interface's entry legs are the same read-only view.
     */
    @Override
    public List<OrderStatusLeg> getEntryLegs() {
        return getLegs();
    }

    @Override
    public OrderStatusLeg getFirstLeg() {
        // Null for an order with no legs, so callers must check.
        return legs.isEmpty() ? null : legs.get(0);
    }

    public void setComplexOrderId(String complexOrderId) {
        this.complexOrderId = complexOrderId;
    }

    public boolean isPartOfComplexOrder() {
        return null != complexOrderId;
    }

    /** What all fills of all legs came to. */
    public Cost getTotalFilledCost() {
        // Adds each leg's filled cost in leg order; a leg with no fills adds its empty cost.
        CostBuilder total = new CostBuilder();
        legs.forEach(leg -> total.adjust(leg.getFilledCost()));
        return total.build();
    }

    /**
     * The filled cost per unit of the order: the total divided by the filled units, which the
     * first leg gives by its share of the order (a 2-lot leg of a 1-lot order fills 2 a unit).
     * Null before any fill.
     */
    public Cost getAverageFillCost() {
        // Example: in a 1-lot order whose first leg is 2 contracts, legPerUnit is 2 / 1 = 2; once
        // that leg has filled 4 contracts the order has filled 4 / 2 = 2 units, and the total is
        // divided by 2.
        OrderStatusLeg firstLeg = getFirstLeg();
        // Returning null before any fill also keeps the division below from dividing by a zero
        // unit count.
        if (null == firstLeg || firstLeg.getFilledQuantity().toDouble() == 0) {
            return null;
        }
        double legPerUnit = firstLeg.getQuantity().toDouble() / getOrderQuantity().toDouble();
        return getTotalFilledCost().divide(firstLeg.getFilledQuantity().toDouble() / legPerUnit);
    }
}
