/*
 * Decides which order types to offer for a security under a chosen time in force; each call builds
 * and returns a new set.
 */
package com.dough.trade.service;

import com.dough.trade.model.OrderType;
import com.dough.trade.model.SecurityEntry;
import com.dough.trade.model.TimeInForce;

import java.util.EnumSet;
import java.util.Set;

/** Which order types the market takes for a security under a time in force. */
public class OrderTypesCalculator {

    /**
     * Extended hours take limit orders only. Options take market and stop market orders only for
     * the day; everything else takes every single-order type.
     */
    public Set<OrderType> forEntry(SecurityEntry entry, TimeInForce timeInForce) {
        // Checked first, so extended hours give limit only even for options.
        if (timeInForce == TimeInForce.EXT || timeInForce == TimeInForce.GTC_EXT) {
            return EnumSet.of(OrderType.LIMIT);
        }
        Set<OrderType> types = EnumSet.of(OrderType.MARKET, OrderType.LIMIT, OrderType.STOP_MARKET, OrderType.STOP_LIMIT);
        // An option under GTC thus gets LIMIT and STOP_LIMIT, while under DAY it keeps all four.
        // The removals work because EnumSet.of gives a mutable set.
        if (entry.getAssetType().isOptionLike() && timeInForce != TimeInForce.DAY) {
            types.remove(OrderType.MARKET);
            types.remove(OrderType.STOP_MARKET);
        }
        return types;
    }
}
