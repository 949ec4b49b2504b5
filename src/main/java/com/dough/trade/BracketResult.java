/*
 * Holds one computed bracket as an immutable value: the take-profit cost, the stop trigger and
 * stop limit, and the percents of the two exits. Equality, hashing and text all go through the
 * same five-value list, so results with the same prices and percents compare equal.
 */
package com.dough.trade;

import com.dough.trade.model.Cost;

import java.util.Arrays;
import java.util.List;

import tasty.common.Percent;

/**
 * The prices of a bracket's closing orders and the percents they stand for: the take-profit limit
 * (its value is the price, its effect that of the closing order), the stop trigger and the stop's
 * limit price (NaN for a stop market order).
 */
public final class BracketResult {
    /** No prices, zero percents. */
    public static final BracketResult NONE =
            new BracketResult(Cost.fromSignedValue(Double.NaN), Percent.ZERO, Double.NaN, Double.NaN, Percent.ZERO);

    /**
     * Compared through Cost.equals, which looks only at the signed value, so the price this cost
     * carries does not affect equality.
     */
    public final Cost profitLimit;
    public final Percent profitPercent;
    public final double stopLossTrigger;
    public final double stopLossLimit;
    public final Percent stopLossPercent;

    public BracketResult(Cost profitLimit, Percent profitPercent, double stopLossTrigger, double stopLossLimit,
                         Percent stopLossPercent) {
        this.profitLimit = profitLimit;
        this.profitPercent = profitPercent;
        this.stopLossTrigger = stopLossTrigger;
        this.stopLossLimit = stopLossLimit;
        this.stopLossPercent = stopLossPercent;
    }

    /**
     * equals, hashCode and toString all share this fixed order. The doubles are boxed, and
     * Double.equals treats NaN as equal to NaN, so two NONE results match.
     */
    private List<Object> values() {
        return Arrays.asList(profitLimit, profitPercent, stopLossTrigger, stopLossLimit, stopLossPercent);
    }

    /** Equal results let the manager's recalculation settle: setting an equal result fires nothing. */
    @Override
    public boolean equals(Object o) {
        return o instanceof BracketResult && values().equals(((BracketResult) o).values());
    }

    @Override
    public int hashCode() {
        return values().hashCode();
    }

    @Override
    public String toString() {
        return "BracketResult" + values();
    }
}
