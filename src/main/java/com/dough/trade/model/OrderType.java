/*
 * Enumerates how an order is priced and groups the values: LIMIT_ONLY holds the types that rest at
 * a limit without a stop, STOP_LIKE and isStopLike name the stop types, and hasLimitPrice joins
 * the limit types with STOP_LIMIT.
 */
package com.dough.trade.model;

import java.util.Collections;
import java.util.EnumSet;
import java.util.Set;

/** How an order is priced. Spreads name their price's effect: NET_DEBIT or NET_CREDIT. */
public enum OrderType {
    MARKET,
    LIMIT,
    NET_DEBIT,
    NET_CREDIT,
    STOP_MARKET,
    STOP_LIMIT;

    /** Orders that rest at a limit price without a stop trigger. */
    public static final Set<OrderType> LIMIT_ONLY = Collections.unmodifiableSet(EnumSet.of(LIMIT, NET_DEBIT, NET_CREDIT));

    /** Orders that wait for a stop trigger price. */
    public static final OrderType[] STOP_LIKE = {STOP_MARKET, STOP_LIMIT};

    /**
     * False for null, since an EnumSet never contains null.
     */
    public static boolean isLimitLike(OrderType orderType) {
        return LIMIT_ONLY.contains(orderType);
    }

    public static boolean isStopLike(OrderType orderType) {
        return orderType == STOP_MARKET || orderType == STOP_LIMIT;
    }

    /** Whether orders of the type carry a limit price. */
    public boolean hasLimitPrice() {
        // Example: STOP_LIMIT is stop-like and still carries a limit price, while STOP_MARKET and
        // MARKET carry none.
        return isLimitLike(this) || this == STOP_LIMIT;
    }

    /** The effect a spread's type names; null for types that don't name one. */
    public CostEffect getCostEffect() {
        return this == NET_CREDIT ? CostEffect.CREDIT : this == NET_DEBIT ? CostEffect.DEBIT : null;
    }
}
