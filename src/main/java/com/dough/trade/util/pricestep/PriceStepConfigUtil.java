/*
 * Chooses the price grid for an underlying or an order. A futures contract gives a flat grid of
 * its tick size. Otherwise, options in the order pick the shared equity option grid, and plain
 * equity orders get the one-cent grid.
 */
package com.dough.trade.util.pricestep;

import com.dough.trade.model.FuturesContract;
import com.dough.trade.model.OrderEntry;
import com.dough.trade.model.Security;
import com.dough.trade.util.SecurityEntriesUtil;

public final class PriceStepConfigUtil {
    /** Equity options: 0.01 below 3.00, 0.05 from 3.00, spreads by 0.01. */
    public static final PriceStepConfig EQUITY_OPTIONS_DEFAULT = new PriceStepConfig(3, 0.01, 0.05, 0.01);
    /**
     * Flat, so complex equity orders also step by 0.01.
     */
    private static final PriceStepConfig EQUITY_DEFAULT = PriceStepConfig.flat(0.01);

    private PriceStepConfigUtil() {
    }

    /** Futures and their options step by the contract's tick; equities by the cent, their options as above. */
    public static PriceStepConfig getPriceStepConfig(Security underlying, boolean hasOptions) {
        // A null underlying, or one without a futures contract, falls through to the equity grids.
        FuturesContract contract = null == underlying ? null : underlying.getFuturesContract();
        if (null != contract) {
            // A new config is built on each call, and the tick applies to single and complex
            // orders alike.
            return PriceStepConfig.flat(contract.getTickSize());
        }
        return hasOptions ? EQUITY_OPTIONS_DEFAULT : EQUITY_DEFAULT;
    }

    /** The grid of the order's underlying and legs. */
    public static PriceStepConfig determineConfig(OrderEntry orderEntry) {
        // Any option leg switches an equity order to the option grid, even when shares are also in
        // the order.
        return getPriceStepConfig(orderEntry.getUnderlyingSecurity(), SecurityEntriesUtil.hasOptions(orderEntry.getLegs()));
    }
}
