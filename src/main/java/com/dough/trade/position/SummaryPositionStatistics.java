/*
 * Holds summed position figures and fires one statistics event per update. setSums is
 * package-visible for the accumulator and replaces cost and value together; setMarket replaces
 * margin, last price and direction together. Each fires only after all its fields are set. Profit
 * or loss is not stored but summed on each read.
 */
package com.dough.trade.position;

import com.dough.boule.BouleObject;
import com.dough.boule.Event;
import com.dough.boule.Key;
import com.dough.trade.model.NumericDirection;
import com.dough.trade.model.Security;

/**
 * Summed figures of positions, credits positive: opening cost, value at the marks and their sum,
 * the profit or loss; and the underlying's margin requirement and last price. Updates fire.
 */
public class SummaryPositionStatistics extends BouleObject {
    public enum Property implements Key {
        statistics
    }

    private final Security underlyingSecurity;
    private Security security;
    private double cost;
    private double netLiquidatingValue;
    /**
     * NaN until setMarket supplies it, like the last price.
     */
    private double marginRequirement = Double.NaN;
    private double lastPrice = Double.NaN;
    private NumericDirection lastDirection = NumericDirection.NONE;

    /** A null underlying takes positions of any. */
    public SummaryPositionStatistics(Security underlyingSecurity) {
        this.underlyingSecurity = underlyingSecurity;
        // Defaults to the underlying, so the price format follows it until setSecurity picks
        // another; a null underlying leaves it null.
        this.security = underlyingSecurity;
    }

    public Security getUnderlyingSecurity() {
        return underlyingSecurity;
    }

    /** The security whose price format the figures take. */
    public Security getSecurity() {
        return security;
    }

    /**
     * Fires no event, unlike the two setters below.
     */
    public void setSecurity(Security security) {
        this.security = security;
    }

    public double getCost() {
        return cost;
    }

    public double getNetLiquidatingValue() {
        return netLiquidatingValue;
    }

    public double getProfitLoss() {
        // Example: an opening debit of -300 plus a value of 360 gives a profit of 60.
        return cost + netLiquidatingValue;
    }

    public double getMarginRequirement() {
        return marginRequirement;
    }

    public double getLastPrice() {
        return lastPrice;
    }

    public NumericDirection getLastDirection() {
        return lastDirection;
    }

    void setSums(double cost, double netLiquidatingValue) {
        this.cost = cost;
        this.netLiquidatingValue = netLiquidatingValue;
        trigger(new Event(this, Property.statistics));
    }

    public void setMarket(double marginRequirement, double lastPrice, NumericDirection lastDirection) {
        this.marginRequirement = marginRequirement;
        this.lastPrice = lastPrice;
        this.lastDirection = lastDirection;
        trigger(new Event(this, Property.statistics));
    }
}
