/*
 * Accumulates signed sums across positions: each adjust call adds a weighted opening cost and
 * current value for entries of the chosen underlying, and apply hands both totals to a summary in
 * one setSums call. The sums are never reset, so each fresh total needs a new accumulator.
 */
package com.dough.trade.position;

import com.dough.trade.model.PositionEntry;
import com.dough.trade.model.PositionGroup;
import com.dough.trade.model.Security;

/** Sums the cost and the value at the marks of weighted positions into a summary. */
public class SimplePositionStatisticsAcc {
    private final Security underlyingSecurity;
    private double cost;
    private double netLiquidatingValue;

    private SimplePositionStatisticsAcc(Security underlyingSecurity) {
        this.underlyingSecurity = underlyingSecurity;
    }

    /** Counts only positions of the underlying; a null underlying counts all. */
    public static SimplePositionStatisticsAcc singleUnderlying(Security underlyingSecurity) {
        return new SimplePositionStatisticsAcc(underlyingSecurity);
    }

    public void adjust(PositionEntry entry, double weight) {
        // Compares by symbol through Security.equals; entries of other underlyings leave the sums
        // unchanged.
        if (null != underlyingSecurity && !underlyingSecurity.equals(entry.getUnderlyingSecurity())) {
            return;
        }
        // Example: with credits positive, an opening debit of 300 at weight 0.5 takes 150 off the
        // cost.
        cost += entry.getCost().getSignedValue() * weight;
        netLiquidatingValue += entry.getCurrentValue().getSignedValue() * weight;
    }

    public void adjust(PositionGroup group, double weight) {
        // Every member goes through the entry overload, so the underlying filter applies to each
        // one.
        group.getEntries().forEach(entry -> adjust(entry, weight));
    }

    public void apply(SummaryPositionStatistics statistics) {
        statistics.setSums(cost, netLiquidatingValue);
    }
}
