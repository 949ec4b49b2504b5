// Stands in for the backend's complex order service, which checks (preflights) and places
// brackets and other complex orders. It answers at the next pump of the run loop, as a server
// would answer later: a preflight works out the order's cost and buying-power effect, and a
// placement is accepted and completes unless the account can't take the order.
package com.dough.trade.service;

import com.dough.orderEntry.model.PreflightResult;
import com.dough.orderEntry.util.OrderEntryUtil;
import com.dough.trade.model.Account;
import com.dough.trade.model.ComplexOrderEntry;
import com.dough.trade.model.Cost;
import com.dough.trade.model.CostBuilder;
import com.dough.trade.model.CostEffect;
import com.dough.trade.model.OrderEntry;
import com.dough.trade.model.OrderType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import tasty.runloop.RunLoop;

public class ComplexOrderEntryService {
    private final RunLoop runLoop;
    private final List<ComplexOrderEntry> placedOrders = new ArrayList<>();

    public ComplexOrderEntryService(RunLoop runLoop) {
        this.runLoop = runLoop;
    }

    public PreflightResult preflight(Account account, ComplexOrderEntry complexOrderEntry) {
        PreflightResult result = new PreflightResult();
        runLoop.later(() -> {
            String error = check(account, complexOrderEntry);
            if (null != error) {
                result.setError(error);
            } else {
                result.setLoaded(getCost(complexOrderEntry), getBuyingPowerEffect(complexOrderEntry));
            }
        }, 0);
        return result;
    }

    /** The placed order: a copy of the entry that completes once the backend has taken it. */
    public ComplexOrderEntry place(Account account, ComplexOrderEntry complexOrderEntry) {
        ComplexOrderEntry placed = new ComplexOrderEntry();
        placed.setType(complexOrderEntry.getType());
        placed.setTriggerOrder(complexOrderEntry.getTriggerOrder());
        placed.getOrders().addAll(complexOrderEntry.getOrders());
        runLoop.later(() -> {
            String error = check(account, placed);
            if (null != error) {
                placed.setError(error);
            } else {
                placedOrders.add(placed);
                placed.setLoaded();
            }
        }, 0);
        return placed;
    }

    public List<ComplexOrderEntry> getPlacedOrders() {
        return Collections.unmodifiableList(placedOrders);
    }

    /** Why the backend would refuse the order, or null. */
    private static String check(Account account, ComplexOrderEntry complexOrderEntry) {
        if (null == account) {
            return "No account selected";
        }
        List<OrderEntry> orders = new ArrayList<>(complexOrderEntry.getOrders());
        if (complexOrderEntry.hasTriggerOrder()) {
            orders.add(complexOrderEntry.getTriggerOrder());
        }
        for (OrderEntry order : orders) {
            boolean priced = order.getOrderType() == OrderType.MARKET
                    || Double.isFinite(OrderEntryUtil.getWorkingPrice(order))
                    && (order.getOrderType() != OrderType.STOP_LIMIT || Double.isFinite(order.getStopTriggerPrice()));
            if (OrderEntryUtil.isEmpty(order) || !priced) {
                return "Every order needs legs and a price";
            }
        }
        if (getBuyingPowerEffect(complexOrderEntry).getValue() > account.getBuyingPower()) {
            return "Insufficient buying power";
        }
        return null;
    }

    /** What the trigger order costs; closing orders alone cost nothing up front. */
    private static Cost getCost(ComplexOrderEntry complexOrderEntry) {
        return complexOrderEntry.hasTriggerOrder() ? OrderEntryUtil.getTotalCost(complexOrderEntry.getTriggerOrder()) : Cost.ZERO;
    }

    /**
     * A debit trigger takes what it costs. A credit trigger takes the most it can lose: buying back
     * at the stop trigger, less the credit. Closing orders take nothing.
     */
    private static Cost getBuyingPowerEffect(ComplexOrderEntry complexOrderEntry) {
        Cost cost = getCost(complexOrderEntry);
        if (!cost.isCredit()) {
            return cost;
        }
        OrderEntry trigger = complexOrderEntry.getTriggerOrder();
        double stop = complexOrderEntry.getOrders().stream().filter(order -> OrderType.isStopLike(order.getOrderType()))
                .mapToDouble(OrderEntry::getStopTriggerPrice).findFirst().orElse(Double.NaN);
        Cost buyBack = Cost.of(stop, trigger.getOrderQuantity(), trigger.getFirstLeg().getSecurity().getValueMultiplier(), CostEffect.DEBIT);
        Cost risk = new CostBuilder().adjust(buyBack).adjust(cost).build();
        return Double.isFinite(stop) && risk.isDebit() ? risk : Cost.ZERO;
    }
}
