/*
 * Keeps the backend's margin requirement per underlying and a statistics object per position
 * group. update merges new requirements and fires one event. The getters answer from the stored
 * figures and from the quote service. updatePositionGroupsStats passes each group's entries and
 * its statistics object, together with this manager, to CalcStats.update.
 */
package com.dough.ui.manager;

import com.dough.boule.BouleObject;
import com.dough.boule.Event;
import com.dough.service.QuoteService;
import com.dough.trade.model.PositionGroup;
import com.dough.trade.model.PositionGroups;
import com.dough.trade.model.Quote;
import com.dough.trade.model.Security;
import com.dough.trade.position.SummaryPositionStatistics;

import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;

import javax.inject.Inject;

import tasty.ui.position.CalcStats;

/** Fires when the backend recomputed the account statistics (the underlyings' margin requirements). */
public class AccountStatisticsUpdateManager extends BouleObject {
    private final QuoteService quoteService;
    private final Map<Security, Double> marginRequirements = new HashMap<>();
    /**
     * Weak keys: a group's statistics are dropped once nothing else references the group.
     */
    private final Map<PositionGroup, SummaryPositionStatistics> groupStatistics = new WeakHashMap<>();

    @Inject
    public AccountStatisticsUpdateManager(QuoteService quoteService) {
        this.quoteService = quoteService;
    }

    public void update(Map<Security, Double> marginRequirementsByUnderlying) {
        // Merges rather than replaces, so underlyings missing from the new map keep their older
        // figures.
        marginRequirements.putAll(marginRequirementsByUnderlying);
        // Fires one event per update call, after the map has changed, so listeners read the new
        // figures.
        trigger(new Event(this, null));
    }

    /** NaN until the backend gave one. */
    public double getMarginRequirement(Security underlyingSecurity) {
        return marginRequirements.getOrDefault(underlyingSecurity, Double.NaN);
    }

    /** NaN without a quote. */
    public double getLastPrice(Security underlyingSecurity) {
        Quote quote = quoteService.getQuote(underlyingSecurity);
        return null == quote ? Double.NaN : quote.getLast();
    }

    public SummaryPositionStatistics getStatistics(PositionGroup group) {
        // Created on the first request from the group's underlying, then reused for later calls.
        return groupStatistics.computeIfAbsent(group, key -> new SummaryPositionStatistics(key.getUnderlyingSecurity()));
    }

    /** Updates each group's statistics; the cache keeps the underlying's price for the next update. */
    public void updatePositionGroupsStats(PositionGroups groups, Map<Security, Double> cache) {
        // Read once before the loop, so every group gets the same previous price. Each group's
        // result overwrites the cache entry, so the last group's result is the one kept.
        double previousLastPrice = cache.getOrDefault(groups.getUnderlyingSecurity(), Double.NaN);
        for (PositionGroup group : groups) {
            cache.put(groups.getUnderlyingSecurity(), CalcStats.update(previousLastPrice, group.getEntries(), getStatistics(group), this));
        }
    }
}
