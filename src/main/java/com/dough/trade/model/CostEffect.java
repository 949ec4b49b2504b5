/*
 * Names the direction of a money flow and its sign, which Cost multiplies into amounts. of maps
 * both zero and NaN to NONE, because NaN compares neither above nor below zero.
 */
package com.dough.trade.model;

/** Whether money comes in (credit) or goes out (debit); NONE for a zero amount. */
public enum CostEffect {
    CREDIT(1),
    DEBIT(-1),
    NONE(0);

    private final int sign;

    CostEffect(int sign) {
        this.sign = sign;
    }

    /** +1 for a credit, -1 for a debit, 0 for none. */
    public int getSign() {
        return sign;
    }

    /** The effect of a signed amount: positive is a credit, negative a debit. */
    public static CostEffect of(double signedValue) {
        return signedValue > 0 ? CREDIT : signedValue < 0 ? DEBIT : NONE;
    }
}
