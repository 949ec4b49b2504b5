/*
 * Models a position's fixed identity (account, security, side) with an observable quantity,
 * average price and mark, and derives money figures from them through Cost.of. Opening cost and
 * current value both use price times quantity times value multiplier, with the side choosing debit
 * or credit; the current value is then negated so that adding the two gives the profit or loss.
 * The property fields are package-visible so that PositionEntryDelegated can bind them to another
 * entry.
 */
package com.dough.trade.model;

import com.dough.boule.BouleDoubleProperty;
import com.dough.boule.BouleObject;
import com.dough.boule.BouleProperty;
import com.dough.boule.Key;
import tasty.common.Quantity;

/**
 * A holding of one security in one account: its side, unsigned quantity, average open price and
 * current mark (NaN until known). Costs are price times quantity times the security's multiplier.
 */
public class PositionEntry extends BouleObject implements SecurityEntry, BelongsToAccount {
    public enum Property implements Key {
        quantity, averagePrice, mark
    }

    private final Account account;
    private final Security security;
    private final PositionType positionType;
    final BouleProperty<Quantity> quantity = new BouleProperty<>(this, Property.quantity);
    final BouleDoubleProperty averagePrice = new BouleDoubleProperty(this, Property.averagePrice);
    /**
     * Starts as NaN rather than zero, so a missing mark can't be read as a price of 0.
     */
    final BouleDoubleProperty mark = new BouleDoubleProperty(this, Property.mark, Double.NaN);

    public PositionEntry(Account account, Security security, PositionType positionType, Quantity quantity,
                         double averagePrice) {
        this.account = account;
        this.security = security;
        this.positionType = positionType;
        setQuantity(quantity);
        setAveragePrice(averagePrice);
    }

    @Override
    public Account getAccount() {
        return account;
    }

    @Override
    public Security getSecurity() {
        return security;
    }

    @Override
    public PositionType getPositionType() {
        return positionType;
    }

    @Override
    public Quantity getQuantity() {
        return quantity.get();
    }

    public void setQuantity(Quantity quantity) {
        this.quantity.set(quantity);
    }

    public double getAveragePrice() {
        return averagePrice.getValue();
    }

    public void setAveragePrice(double averagePrice) {
        this.averagePrice.setValue(averagePrice);
    }

    /** The current price of one unit, NaN until known. */
    public double getMark() {
        return mark.getValue();
    }

    public void setMark(double mark) {
        this.mark.setValue(mark);
    }

    /** Opening a long position was a debit, opening a short one a credit. */
    public CostEffect getCostEffect() {
        // Example: a short put opened at 2.00 was a credit; a long call opened at 2.00 was a
        // debit.
        return positionType.isLong() ? CostEffect.DEBIT : CostEffect.CREDIT;
    }

    /** What opening the whole position cost: 2 long options at 1.50 are a debit of 300. */
    public Cost getCost() {
        return Cost.of(getAveragePrice(), getQuantity(), security.getValueMultiplier(), getCostEffect());
    }

    /** What opening one unit cost: a long option at 1.50 is a debit of 150. */
    public Cost getCostPerQuantity() {
        return Cost.of(getAveragePrice(), Quantity.ONE, security.getValueMultiplier(), getCostEffect());
    }

    /**
     * What closing one unit at the mark would bring: a credit for a long position, a debit for a
     * short one, so that adding it to the opening cost gives the profit or loss.
     */
    public Cost getCurrentValuePerQuantity() {
        return getCurrentValue(Quantity.ONE);
    }

    /** What closing the whole position at the mark would bring. */
    public Cost getCurrentValue() {
        return getCurrentValue(getQuantity());
    }

    private Cost getCurrentValue(Quantity quantity) {
        // Example: 2 long options marked at 1.80 with multiplier 100 give a debit of 360, negated
        // to a credit of 360; added to the opening debit of 300 at 1.50 it leaves a profit of 60.
        return Cost.of(getMark(), quantity, security.getValueMultiplier(), getCostEffect()).negate();
    }
}
