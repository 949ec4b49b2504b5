/*
 * Extends a quote with four observable option figures, each a Boule property keyed by
 * OptionProperty and starting at NaN. The getters and setters read and write those properties
 * directly, so nothing is derived here.
 */
package com.dough.trade.model;

import com.dough.boule.BouleDoubleProperty;
import com.dough.boule.Key;

/** The market of an option: a quote with its greeks, open interest and theoretical price, NaN until known. */
public class OptionQuote extends Quote {
    public enum OptionProperty implements Key {
        delta, theta, openInterest, theoPrice
    }

    /**
     * Starting at NaN lets callers tell a figure that has not arrived from a real zero.
     */
    private final BouleDoubleProperty delta = new BouleDoubleProperty(this, OptionProperty.delta, Double.NaN);
    private final BouleDoubleProperty theta = new BouleDoubleProperty(this, OptionProperty.theta, Double.NaN);
    private final BouleDoubleProperty openInterest = new BouleDoubleProperty(this, OptionProperty.openInterest, Double.NaN);
    private final BouleDoubleProperty theoPrice = new BouleDoubleProperty(this, OptionProperty.theoPrice, Double.NaN);

    public OptionQuote(Security security) {
        super(security);
    }

    public double getDelta() {
        return delta.getValue();
    }

    public void setDelta(double value) {
        delta.setValue(value);
    }

    public double getTheta() {
        return theta.getValue();
    }

    public void setTheta(double value) {
        theta.setValue(value);
    }

    /** The contracts open. */
    public double getOpenInterest() {
        return openInterest.getValue();
    }

    public void setOpenInterest(double value) {
        openInterest.setValue(value);
    }

    public double getTheoPrice() {
        return theoPrice.getValue();
    }

    public void setTheoPrice(double value) {
        theoPrice.setValue(value);
    }
}
