/*
 * Turns an order status into its display label by putting a hash sign before its id.
 */
package com.dough.text;

import com.dough.trade.model.OrderStatus;

public final class OrderStatusFormatter {

    private OrderStatusFormatter() {
    }

    /** For example "#1234". */
    public static String formatOrderNumber(OrderStatus orderStatus) {
        return "#" + orderStatus.getId();
    }
}
