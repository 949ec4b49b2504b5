/*
 * Holds a security's market data in observable double properties, all NaN until set. The bid and
 * ask setters recompute the mid price each time, so the mid is derived and has no public setter.
 * setLast compares the new last price with the old one before storing it, and that comparison
 * alone sets lastDirection, a read-only wrapper.
 */
package com.dough.trade.model;

import com.dough.boule.BouleDoubleProperty;
import com.dough.boule.BouleObject;
import com.dough.boule.BouleReadOnlyWrapperProperty;
import com.dough.boule.Key;

/**
 * The market of a security. Prices are NaN until known; the mid price follows bid and ask, and
 * the last direction follows each change of the last price.
 */
public class Quote extends BouleObject {
    public enum Property implements Key {
        bid, ask, last, midPrice, lastDirection, volume
    }

    private final Security security;
    private final BouleDoubleProperty bid = new BouleDoubleProperty(this, Property.bid, Double.NaN);
    private final BouleDoubleProperty ask = new BouleDoubleProperty(this, Property.ask, Double.NaN);
    private final BouleDoubleProperty last = new BouleDoubleProperty(this, Property.last, Double.NaN);
    private final BouleDoubleProperty midPrice = new BouleDoubleProperty(this, Property.midPrice, Double.NaN);
    private final BouleReadOnlyWrapperProperty<NumericDirection> lastDirection =
            new BouleReadOnlyWrapperProperty<>(this, Property.lastDirection, NumericDirection.NONE);
    private final BouleDoubleProperty volume = new BouleDoubleProperty(this, Property.volume, Double.NaN);

    public Quote(Security security) {
        this.security = security;
    }

    public Security getSecurity() {
        return security;
    }

    public double getBid() {
        return bid.getValue();
    }

    public void setBid(double value) {
        bid.setValue(value);
        // Recomputed after every bid change; while only one side is known, the sum is NaN and so
        // is the mid.
        updateMidPrice();
    }

    public double getAsk() {
        return ask.getValue();
    }

    public void setAsk(double value) {
        ask.setValue(value);
        updateMidPrice();
    }

    public double getLast() {
        return last.getValue();
    }

    /** Also sets the last direction from the previous last price; an unchanged price keeps it. */
    public void setLast(double value) {
        // Must run before last.setValue, since the direction compares the old last price with the
        // new one.
        NumericDirection direction = NumericDirection.of(getLast(), value);
        if (direction != NumericDirection.NONE) {
            lastDirection.set(direction);
        }
        last.setValue(value);
    }

    /** The middle of bid and ask, NaN unless both are known. */
    public double getMidPrice() {
        return midPrice.getValue();
    }

    private void updateMidPrice() {
        // Example: bid 1.20 and ask 1.30 give 1.25; a NaN on either side makes the result NaN.
        midPrice.setValue((getBid() + getAsk()) / 2);
    }

    /** The mid price, or the last price when there is no mid. */
    public double getMidOrLast() {
        double mid = getMidPrice();
        // Falls back to the last price, which may itself still be NaN.
        return Double.isNaN(mid) ? getLast() : mid;
    }

    public NumericDirection getLastDirection() {
        return lastDirection.get();
    }

    /** The units traded today, NaN until known. */
    public double getVolume() {
        return volume.getValue();
    }

    public void setVolume(double value) {
        volume.setValue(value);
    }
}
