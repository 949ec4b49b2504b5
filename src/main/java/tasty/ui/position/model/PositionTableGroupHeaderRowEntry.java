/*
 * A header row for one position group that takes its security and account from the group and its
 * statistics from the constructor, so the figures stay as computed when it was built. The child
 * rows are set from outside and read by the profit/loss check box helper, which treats the header
 * as standing for them.
 */
package tasty.ui.position.model;

import com.dough.trade.model.Account;
import com.dough.trade.model.PositionGroup;
import com.dough.trade.model.Security;
import com.dough.trade.position.SummaryPositionStatistics;

import java.util.ArrayList;
import java.util.List;

/** The header of a position group, above the rows of the group's positions. */
public class PositionTableGroupHeaderRowEntry extends PositionTableRowEntry {
    private final PositionGroup positionGroup;
    private final SummaryPositionStatistics statistics;
    /**
     * Starts empty; setChildEntries replaces the field with the caller's list itself, so later
     * changes to that list show here.
     */
    private List<PositionTablePositionRowEntry> childEntries = new ArrayList<>();

    public PositionTableGroupHeaderRowEntry(PositionGroup positionGroup, SummaryPositionStatistics statistics) {
        this.positionGroup = positionGroup;
        this.statistics = statistics;
    }

    @Override
    public boolean isHeader() {
        return true;
    }

    @Override
    public Security getSecurity() {
        return positionGroup.getUnderlyingSecurity();
    }

    @Override
    public Account getAccount() {
        return positionGroup.getAccount();
    }

    public PositionGroup getPositionGroup() {
        return positionGroup;
    }

    @Override
    public SummaryPositionStatistics getStatistics() {
        return statistics;
    }

    public List<PositionTablePositionRowEntry> getChildEntries() {
        return childEntries;
    }

    public void setChildEntries(List<PositionTablePositionRowEntry> childEntries) {
        this.childEntries = childEntries;
    }
}
