/*
 * Collects a chain's nodes in the live list returned by getNodes and derives the totals from them.
 * getLegs gathers the legs of the order nodes only, skipping other events, and both the cost and
 * the open quantities go through it, so they cover the same fills. Nothing is cached; each call
 * walks the nodes again.
 */
package com.dough.tw.orderchain;

import com.dough.trade.model.Cost;
import com.dough.trade.model.CostBuilder;
import com.dough.trade.model.OrderStatusLeg;
import com.dough.trade.model.Security;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A strategy's history in one account as the backend reports it: its orders and other events,
 * oldest first, and its realized gain.
 */
public class OrderChain {
    private final String accountNumber;
    private final Security underlyingSecurity;
    private final List<OrderChainNode> nodes = new ArrayList<>();
    /**
     * Set from outside and not derived from the nodes.
     */
    private Cost realizedGain;

    public OrderChain(String accountNumber, Security underlyingSecurity) {
        this.accountNumber = accountNumber;
        this.underlyingSecurity = underlyingSecurity;
    }

    public String getAccountNumber() {
        return accountNumber;
    }

    public Security getUnderlyingSecurity() {
        return underlyingSecurity;
    }

    public List<OrderChainNode> getNodes() {
        return nodes;
    }

    public Cost getRealizedGain() {
        return realizedGain;
    }

    public void setRealizedGain(Cost realizedGain) {
        this.realizedGain = realizedGain;
    }

    /** What the fills of all the chain's orders came to. */
    public Cost getTotalCost() {
        // Adds every leg's filled cost; events without orders contribute nothing.
        final CostBuilder total = new CostBuilder();
        for (final OrderStatusLeg leg : getLegs()) {
            total.adjust(leg.getFilledCost());
        }
        return total.build();
    }

    /** Milliseconds from the first node to the last; null for a chain without nodes. */
    public Long getDuration() {
        if (nodes.isEmpty()) return null;
        // Relies on oldest-first order: nodes at 1000 and 4000 ms give 3000, and a single node
        // gives 0.
        return nodes.get(nodes.size() - 1).getOccurredAt().getTime() - nodes.get(0).getOccurredAt().getTime();
    }

    /** Filled quantity bought less sold of each security traded: below zero when short. */
    public Map<Security, Double> getOpenQuantities() {
        // LinkedHashMap keeps the securities in the order they were first traded.
        final Map<Security, Double> open = new LinkedHashMap<>();
        for (final OrderStatusLeg leg : getLegs()) {
            final double filled = leg.getFilledQuantity().toDouble();
            // Buying 3 and then selling 1 of one security gives 2; a fully closed security stays
            // in the map with 0.
            open.merge(leg.getSecurity(), leg.getAction().isBuy() ? filled : -filled, Double::sum);
        }
        return open;
    }

    private List<OrderStatusLeg> getLegs() {
        final List<OrderStatusLeg> legs = new ArrayList<>();
        for (final OrderChainNode node : nodes) {
            // Other node types are events without orders and add no legs.
            if (node instanceof OrderNode) legs.addAll(((OrderNode) node).getOrderStatus().getLegs());
        }
        return legs;
    }
}
