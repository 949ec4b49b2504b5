/*
 * Tests whether an option is in the money from its underlying's quote; stateless.
 */
package com.dough.trade.util;

import com.dough.trade.model.OptionType;
import com.dough.trade.model.Quote;
import com.dough.trade.model.Security;

public final class OptionUtil {

    private OptionUtil() {
    }

    /**
     * A call is in the money when the underlying's last price is above the strike, a put when it is
     * below. An unknown price gives false.
     */
    public static boolean isInTheMoney(Security option, Quote underlyingQuote) {
        double last = underlyingQuote.getLast();
        // The comparisons are strict: a last price equal to the strike counts as not in the money
        // for calls and puts alike.
        return option.getCallOrPut() == OptionType.CALL ? last > option.getStrikePrice() : last < option.getStrikePrice();
    }
}
