/*
 * Ties a stop limit order's limit price to its trigger through two listeners on one order entry at
 * a time. The trigger listener shifts the limit by the trigger's change, and the type listener
 * fills a missing limit when the type turns to stop limit.
 */
package com.dough.trade.util;

import com.dough.boule.TearDownRegistry;
import com.dough.orderEntry.util.OrderEntryUtil;
import com.dough.trade.model.OrderEntry;
import com.dough.trade.model.OrderType;
import com.dough.trade.util.pricestep.PriceStepConfig;

import tasty.common.util.NumberUtil;

/**
 * Keeps a stop limit order's limit price with its trigger: moving the trigger moves the limit by
 * as much, and an order turned into a stop limit without a limit price gets the trigger's.
 */
public class StopLimitOrderHelper {
    /**
     * Holds the current entry's listener registrations so that tearDown can remove them together.
     */
    private final TearDownRegistry listeners = new TearDownRegistry();

    /** Follows the entry, or nothing for null, instead of the previous one. */
    public void setOrderEntry(OrderEntry orderEntry) {
        // Runs first, so a replaced entry never keeps listeners, and a null entry ends with none
        // attached.
        listeners.tearDown();
        if (null == orderEntry) {
            return;
        }
        listeners.register(orderEntry.stopTriggerProperty().addListener((oldTrigger, newTrigger) -> {
            double limit = orderEntry.getLimitPrice();
            // Only real limit and trigger values move the limit, so a first trigger set from NaN
            // leaves the limit alone.
            if (OrderEntryUtil.isStopLimit(orderEntry) && NumberUtil.isReal(limit)
                    && NumberUtil.isReal(oldTrigger) && NumberUtil.isReal(newTrigger)) {
                // Trigger 10.00 to 10.20 with limit 10.50 gives 10.70; clean strips the
                // floating-point noise of the sum.
                orderEntry.setLimitPrice(PriceStepConfig.clean(limit + newTrigger - oldTrigger));
            }
        }));
        listeners.register(orderEntry.orderTypeProperty().addSimpleListener(type -> {
            // An existing limit is kept; only a non-real one is replaced by the trigger.
            if (type == OrderType.STOP_LIMIT && !NumberUtil.isReal(orderEntry.getLimitPrice())) {
                orderEntry.setLimitPrice(orderEntry.getStopTriggerPrice());
            }
        }));
    }
}
