/*
 * Holds an order being entered as observable Boule state: a leg array, limit and stop trigger
 * prices, order type, time in force, a good-til-canceled date and a derived limit cost. The
 * constructor wires observers so that a change to the limit price, the order type or the leg array
 * recomputes limitCost through the Order default. Outside callers see the limit cost only through
 * getters and a read-only property. A new entry starts as a LIMIT order with DAY time in force.
 */
package com.dough.trade.model;

import com.dough.boule.BouleArray;
import com.dough.boule.BouleDoubleProperty;
import com.dough.boule.BouleObject;
import com.dough.boule.BouleProperty;
import com.dough.boule.BouleReadOnlyProperty;
import com.dough.boule.BouleReadOnlyWrapperProperty;
import com.dough.boule.Key;
import com.dough.util.ArrayProxy;

import java.util.Date;

import tasty.common.Quantity;

/**
 * An order being entered: its legs, type, prices and time in force. The limit cost follows the
 * limit price, the type and the legs.
 */
public class OrderEntry extends BouleObject implements Order {

    public enum Property implements Key {
        limitPrice, stopTriggerPrice, orderType, timeInForce, goodTilCanceledAt, limitCost
    }

    /**
     * The constructor observes this array, so changes to the legs update the limit cost.
     */
    private final BouleArray<OrderEntryLeg> legs = new ArrayProxy<>();
    private final BouleDoubleProperty limitPrice = new BouleDoubleProperty(this, Property.limitPrice, Double.NaN);
    private final BouleDoubleProperty stopTriggerPrice =
            new BouleDoubleProperty(this, Property.stopTriggerPrice, Double.NaN);
    /**
     * With LIMIT as the default, a new entry has a limit cost as soon as it has a first leg and a
     * finite limit price.
     */
    private final BouleProperty<OrderType> orderType = new BouleProperty<>(this, Property.orderType, OrderType.LIMIT);
    private final BouleProperty<TimeInForce> timeInForce =
            new BouleProperty<>(this, Property.timeInForce, TimeInForce.DAY);
    private final BouleProperty<Date> goodTilCanceledAt = new BouleProperty<>(this, Property.goodTilCanceledAt);
    private final BouleReadOnlyWrapperProperty<Cost> limitCost =
            new BouleReadOnlyWrapperProperty<>(this, Property.limitCost);

    public OrderEntry() {
        // The stop trigger, time in force and good-til-canceled date have no observer, because the
        // default getLimitCost reads none of them.
        addObserver(Property.limitPrice, event -> updateLimitCost());
        addObserver(Property.orderType, event -> updateLimitCost());
        legs.addArrayObserver(event -> updateLimitCost());
    }

    /** Adds a leg of this entry at the end. */
    public OrderEntryLeg addLeg(Security security, Action action, Quantity quantity) {
        // The leg is created with this entry as its owner, which lets it call updateLimitCost
        // back.
        OrderEntryLeg leg = new OrderEntryLeg(this, security, action, quantity);
        legs.add(leg);
        return leg;
    }

    public BouleArray<OrderEntryLeg> getLegs() {
        return legs;
    }

    @Override
    public BouleArray<OrderEntryLeg> getEntryLegs() {
        return legs;
    }

    @Override
    public OrderEntryLeg getFirstLeg() {
        // Replaces the default list lookup with the array's getFirstObject. The default
        // getLimitCost calls getFirstLeg, so it uses this override.
        return legs.getFirstObject();
    }

    @Override
    public double getLimitPrice() {
        return limitPrice.getValue();
    }

    public void setLimitPrice(double limitPrice) {
        this.limitPrice.setValue(limitPrice);
    }

    public BouleDoubleProperty limitPriceProperty() {
        return limitPrice;
    }

    /** NaN when no stop trigger is set. */
    public double getStopTriggerPrice() {
        return stopTriggerPrice.getValue();
    }

    public void setStopTriggerPrice(double stopTriggerPrice) {
        this.stopTriggerPrice.setValue(stopTriggerPrice);
    }

    public BouleDoubleProperty stopTriggerProperty() {
        return stopTriggerPrice;
    }

    @Override
    public OrderType getOrderType() {
        return orderType.getValue();
    }

    public void setOrderType(OrderType orderType) {
        this.orderType.setValue(orderType);
    }

    public BouleProperty<OrderType> orderTypeProperty() {
        return orderType;
    }

    public TimeInForce getTimeInForce() {
        return timeInForce.getValue();
    }

    public void setTimeInForce(TimeInForce timeInForce) {
        this.timeInForce.setValue(timeInForce);
    }

    public BouleProperty<TimeInForce> timeInForceProperty() {
        return timeInForce;
    }

    public Date getGoodTilCanceledAt() {
        return goodTilCanceledAt.getValue();
    }

    public void setGoodTilCanceledAt(Date goodTilCanceledAt) {
        this.goodTilCanceledAt.setValue(goodTilCanceledAt);
    }

    @Override
    public Cost getLimitCost() {
        return limitCost.getValue();
    }

    public BouleReadOnlyProperty<Cost> limitCostProperty() {
        // Hands out the read-only view, so callers can watch the cost but cannot set it.
        return limitCost.getReadOnlyProperty();
    }

    /** Works out the limit cost again; legs call it when they change. */
    void updateLimitCost() {
        // Order.super calls the interface default rather than this class's getLimitCost. That
        // override only reads the stored property, so calling it here would just write the old
        // value back.
        limitCost.setValue(Order.super.getLimitCost());
    }
}
