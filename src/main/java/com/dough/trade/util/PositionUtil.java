/*
 * Turns a buying power effect into a percent of the account's buying power.
 */
package com.dough.trade.util;

import com.dough.trade.model.Account;
import com.dough.trade.model.Cost;

import tasty.common.Percent;

public final class PositionUtil {

    private PositionUtil() {
    }

    /**
     * The share of the account's buying power that an effect takes, to 0.01%: 2,500 of 10,000 is
     * 25%. Null without an effect or buying power.
     */
    public static Percent calcMarginUsagePercent(Account account, Cost buyingPowerEffect) {
        final double accountBuyingPower = account.getBuyingPower();
        // Written as !(x > 0) so that NaN buying power returns null along with zero and negatives,
        // before any division.
        if (null == buyingPowerEffect || !(accountBuyingPower > 0)) return null;
        // Multiplying by 10000, rounding, then dividing by 100 keeps two decimals: 1 of 3 gives
        // 3333.33, rounds to 3333, and ends as 33.33. A negative effect gives a negative percent.
        return Percent.fromPercent(Math.round(buyingPowerEffect.getValue() * 10000 / accountBuyingPower) / 100.0);
    }
}
