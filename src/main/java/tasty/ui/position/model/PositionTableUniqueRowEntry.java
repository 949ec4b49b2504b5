/*
 * The top row of an underlying, a header whose security, quote and statistics all come from its
 * PositionTableRowManager, so it shows whatever the manager reports at the time. The profit/loss
 * check box helper reads the manager's visible rows through getRowManager to treat this row as
 * standing for them.
 */
package tasty.ui.position.model;

import com.dough.trade.model.Security;
import com.dough.trade.model.UnderlyingQuote;
import com.dough.trade.position.SummaryPositionStatistics;

import tasty.ui.position.PositionTableRowManager;

/** The header of an underlying, summing all its positions across accounts. */
public class PositionTableUniqueRowEntry extends BasePositionRowEntry {
    private final PositionTableRowManager rowManager;

    public PositionTableUniqueRowEntry(PositionTableRowManager rowManager) {
        this.rowManager = rowManager;
    }

    public PositionTableRowManager getRowManager() {
        return rowManager;
    }

    @Override
    public boolean isHeader() {
        return true;
    }

    @Override
    public Security getSecurity() {
        return rowManager.getUnderlyingSecurity();
    }

    @Override
    public UnderlyingQuote getUnderlyingQuote() {
        return rowManager.getUnderlyingQuote();
    }

    @Override
    public SummaryPositionStatistics getStatistics() {
        return rowManager.getStatistics();
    }
}
