/*
 * Represents money as one signed double plus an optional per-unit price, built only through the
 * factories so that a zero amount without a price reuses ZERO. The amount, the effect and the
 * credit and debit tests all come from the sign. divide and negate carry the price along, while
 * equality and hashing look only at the signed value.
 */
package com.dough.trade.model;

import java.util.Objects;

import tasty.common.Quantity;

/**
 * An amount of money with its effect: a credit received or a debit paid. The amount is never
 * negative; the signed value counts credits as positive and debits as negative. A cost worked out
 * from a price keeps that price, so that a per-unit cost can be turned back into its price.
 */
public final class Cost {
    /**
     * ZERO's price is NaN, so, like any plain amount, it cannot be turned back into a price.
     */
    public static final Cost ZERO = new Cost(0, Double.NaN);

    private final double signedValue;
    private final double price;

    private Cost(double signedValue, double price) {
        // Folding -0.0 into 0 matters because equals uses Double.compare, which ranks -0.0 below
        // 0.0. Without it, a -0.0 from negating or dividing would not equal 0.0.
        this.signedValue = signedValue == 0 ? 0 : signedValue;
        this.price = price;
    }

    /** A credit for a positive value, a debit for a negative one. */
    public static Cost fromSignedValue(double signedValue) {
        return fromSignedValue(signedValue, Double.NaN);
    }

    private static Cost fromSignedValue(double signedValue, double price) {
        // Only a zero amount with no price maps to ZERO. A zero amount with a price gets its own
        // instance, so the price is kept.
        return signedValue == 0 && Double.isNaN(price) ? ZERO : new Cost(signedValue, price);
    }

    /** The amount with the given effect; a negative amount turns the effect around. */
    public static Cost of(double value, CostEffect costEffect) {
        return fromSignedValue(value * costEffect.getSign());
    }

    /** Price times quantity times multiplier, with the given effect. */
    public static Cost of(double price, Quantity quantity, double multiplier, CostEffect costEffect) {
        // The price is stored as its absolute value. Example: price -1.50, quantity 2, multiplier
        // 100 and DEBIT give a signed value of 300, which is a credit, with price 1.50.
        return fromSignedValue(price * quantity.toDouble() * multiplier * costEffect.getSign(), Math.abs(price));
    }

    /** What a trade costs: buying is a debit and selling a credit (the reverse at a negative price). */
    public static Cost of(double price, Quantity quantity, double multiplier, Action action) {
        return of(price, quantity, multiplier, action.getCostEffect());
    }

    /** The amount, never negative. */
    public double getValue() {
        return Math.abs(signedValue);
    }

    /** The price of one unit that the cost was worked out from; NaN for a sum or a plain amount. */
    public double getPrice() {
        return price;
    }

    /** Credits positive, debits negative. */
    public double getSignedValue() {
        return signedValue;
    }

    public CostEffect getCostEffect() {
        return CostEffect.of(signedValue);
    }

    public boolean isCredit() {
        return signedValue > 0;
    }

    public boolean isDebit() {
        return signedValue < 0;
    }

    /** A part of the cost, at the same price. */
    public Cost divide(double divisor) {
        return fromSignedValue(signedValue / divisor, price);
    }

    /** The same amount with the opposite effect. */
    public Cost negate() {
        return fromSignedValue(-signedValue, price);
    }

    @Override
    public boolean equals(Object o) {
        // Costs with the same signed value but different prices compare equal, and hashCode
        // follows the same rule.
        return o instanceof Cost && Double.compare(signedValue, ((Cost) o).signedValue) == 0;
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(signedValue);
    }

    /** For example "12.50 cr", "3.00 db" or "0.00". */
    @Override
    public String toString() {
        String amount = String.format(java.util.Locale.US, "%.2f", getValue());
        return isCredit() ? amount + " cr" : isDebit() ? amount + " db" : amount;
    }
}
