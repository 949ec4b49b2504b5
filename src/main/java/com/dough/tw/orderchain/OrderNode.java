/*
 * Adds the order's status and a snapshot id to a chain node. OrderChain reads the status's legs
 * for its cost and open quantities and skips nodes of the plain base type.
 */
package com.dough.tw.orderchain;

import com.dough.trade.model.OrderStatus;

import java.util.Date;

/**
 * An order of a chain, with the id of the market-state snapshot taken when it was placed (null
 * when none was taken).
 */
public class OrderNode extends OrderChainNode {
    private final OrderStatus orderStatus;
    /**
     * Null when no snapshot exists, so callers must check before using it.
     */
    private final String marketStateSnapshot;

    public OrderNode(String description, Date occurredAt, OrderStatus orderStatus, String marketStateSnapshot) {
        super(description, occurredAt);
        this.orderStatus = orderStatus;
        this.marketStateSnapshot = marketStateSnapshot;
    }

    public OrderStatus getOrderStatus() {
        return orderStatus;
    }

    public String getMarketStateSnapshot() {
        return marketStateSnapshot;
    }
}
