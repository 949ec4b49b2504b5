/*
 * A row for a single position that shows the entry's security and computes its figures on demand;
 * the underlying quote comes from a supplier, so each read gets what the supplier returns at that
 * moment.
 */
package tasty.ui.position.model;

import com.dough.trade.model.PositionEntry;
import com.dough.trade.model.Security;
import com.dough.trade.model.UnderlyingQuote;
import com.dough.trade.position.SimplePositionStatisticsAcc;
import com.dough.trade.position.SummaryPositionStatistics;

import java.util.function.Supplier;

/** The row of one position. */
public class PositionTablePositionRowEntry extends PositionTableRowEntry {
    private final PositionEntry positionEntry;
    /**
     * Called on every getUnderlyingQuote; bond rows pass one that returns null.
     */
    private final Supplier<UnderlyingQuote> underlyingQuote;

    public PositionTablePositionRowEntry(PositionEntry positionEntry, Supplier<UnderlyingQuote> underlyingQuote) {
        this.positionEntry = positionEntry;
        this.underlyingQuote = underlyingQuote;
    }

    @Override
    public PositionEntry getPositionEntry() {
        return positionEntry;
    }

    @Override
    public Security getSecurity() {
        return positionEntry.getSecurity();
    }

    public Security getUnderlyingSecurity() {
        return positionEntry.getUnderlyingSecurity();
    }

    @Override
    public UnderlyingQuote getUnderlyingQuote() {
        return underlyingQuote.get();
    }

    @Override
    public SummaryPositionStatistics getStatistics() {
        // Builds fresh statistics on each call: the position goes into a single-underlying
        // accumulator with the factor 1.0, whose totals are then applied to a new summary for the
        // position's underlying. Nothing is cached, so repeated calls repeat the work.
        SimplePositionStatisticsAcc acc = SimplePositionStatisticsAcc.singleUnderlying(null);
        acc.adjust(positionEntry, 1.0);
        SummaryPositionStatistics statistics = new SummaryPositionStatistics(getUnderlyingSecurity());
        acc.apply(statistics);
        return statistics;
    }
}
