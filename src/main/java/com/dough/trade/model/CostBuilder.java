/*
 * Keeps a running signed total from costs or from other builders, then turns it into a cost. The
 * result has no per-unit price, because only the signed values are added.
 */
package com.dough.trade.model;

/** Sums credits and debits into a net cost. */
public class CostBuilder {
    private double signedValue;

    public CostBuilder adjust(Cost cost) {
        signedValue += cost.getSignedValue();
        return this;
    }

    /** Adds what the other builder has summed. */
    public CostBuilder adjust(CostBuilder other) {
        signedValue += other.signedValue;
        return this;
    }

    /** The net amount, never negative. */
    public double getValue() {
        return Math.abs(signedValue);
    }

    public CostEffect getCostEffect() {
        return CostEffect.of(signedValue);
    }

    public Cost build() {
        return Cost.fromSignedValue(signedValue);
    }
}
