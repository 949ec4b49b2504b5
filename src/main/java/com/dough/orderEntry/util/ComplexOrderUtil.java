/*
 * Recognizes bracket orders among complex order entries by their type, their trigger order and the
 * kinds of their two orders.
 */
package com.dough.orderEntry.util;

import com.dough.trade.model.ComplexOrderEntry;
import com.dough.trade.model.ComplexOrderType;
import com.dough.trade.model.OrderEntry;
import com.dough.trade.model.OrderType;

public final class ComplexOrderUtil {

    private ComplexOrderUtil() {
    }

    /**
     * A bracket is a take-profit limit order and a stop order that cancel each other: after a
     * trigger order (OTOCO), or alone to close what is held (OCO).
     */
    public static boolean isBracket(ComplexOrderEntry complexOrderEntry) {
        // A null entry, or any count other than two orders, is never a bracket.
        if (null == complexOrderEntry || complexOrderEntry.getOrders().size() != 2) {
            return false;
        }
        ComplexOrderType type = complexOrderEntry.getType();
        boolean triggered = complexOrderEntry.hasTriggerOrder();
        // OTOCO counts only with a trigger order, and OCO only without one. Every other type
        // fails.
        if (!(type == ComplexOrderType.OTOCO && triggered || type == ComplexOrderType.OCO && !triggered)) {
            return false;
        }
        boolean limit = false;
        boolean stop = false;
        // The flags only turn on, so the pair passes when at least one order is limit-like and at
        // least one is stop-like.
        for (OrderEntry order : complexOrderEntry.getOrders()) {
            limit |= OrderType.isLimitLike(order.getOrderType());
            stop |= OrderType.isStopLike(order.getOrderType());
        }
        return limit && stop;
    }
}
