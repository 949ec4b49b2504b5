/*
 * Carries the labelled entries that a permutation produced, in the order it added them. It can
 * also report the latest option expiration among one entry's legs.
 */
package com.dough.ui.model;

import com.dough.trade.model.OptionExpiration;
import com.dough.trade.model.OrderEntry;

import java.util.Comparator;
import java.util.List;
import java.util.Objects;

import jsinterop.annotations.JsProperty;

/** The order entries worked out from a set of positions, such as their rolls or closing orders. */
public class PermutationResult {
    private final List<OrderEntryResult> results;

    public PermutationResult(List<OrderEntryResult> results) {
        this.results = results;
    }

    @JsProperty
    public List<OrderEntryResult> getResults() {
        return results;
    }

    /** The latest expiration among the entry's option legs, or null when it has none. */
    public OptionExpiration findFurthestExpiration(OrderEntry orderEntry) {
        // The result list isn't read here; only the passed entry matters. Legs whose security
        // gives no option expiration, such as shares, are dropped before the remaining dates are
        // compared.
        return orderEntry.getLegs().stream()
            .map(leg -> leg.getSecurity().getOptionExpiration())
            .filter(Objects::nonNull)
            .max(Comparator.comparing(OptionExpiration::getExpirationDate))
            .orElse(null);
    }
}
