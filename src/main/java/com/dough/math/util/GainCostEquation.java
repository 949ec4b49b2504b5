/*
 * Signs an amount by its cost effect, so credits and debits can be summed together as gains and
 * losses.
 */
package com.dough.math.util;

import com.dough.trade.model.CostEffect;

/** Turns an amount with a cost effect into a signed gain: credits count as gains, debits as losses. */
public final class GainCostEquation {
    private GainCostEquation() {
    }

    public static double toValue(double value, CostEffect costEffect) {
        return value * costEffect.getSign();
    }
}
