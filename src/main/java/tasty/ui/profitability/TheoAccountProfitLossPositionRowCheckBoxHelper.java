/*
 * Decides the check box state of a positions-table row from the profit/loss manager's selected
 * rows and passes toggles on to that manager. supportedRows maps any row to the position rows it
 * stands for and filters them through TheoAccountProfitLossManager.toValidRows, so positions left
 * out there do not affect whether the box is checked.
 */
package tasty.ui.profitability;

import java.util.List;
import java.util.stream.Collectors;

import tasty.ui.position.model.BasePositionRowEntry;
import tasty.ui.position.model.PositionTableGroupHeaderRowEntry;
import tasty.ui.position.model.PositionTablePositionRowEntry;
import tasty.ui.position.model.PositionTableRowEntry;
import tasty.ui.position.model.PositionTableUniqueRowEntry;

/**
 * The profit/loss check box of a positions-table row: a position row stands for itself, a group
 * header for its children and an underlying's row for its visible rows.
 */
public class TheoAccountProfitLossPositionRowCheckBoxHelper {
    private final TheoAccountProfitLossManager manager;

    public TheoAccountProfitLossPositionRowCheckBoxHelper(TheoAccountProfitLossManager manager) {
        this.manager = manager;
    }

    /** Checked when every supported position the row stands for is selected. */
    public boolean isChecked(BasePositionRowEntry rowEntry) {
        List<PositionTablePositionRowEntry> rows = supportedRows(rowEntry);
        // A row standing for no supported position is never checked, since containsAll on an empty
        // list would be true. Example: a group header whose two valid children are both selected
        // is checked; with one unselected it is not.
        return ! rows.isEmpty() && manager.getSelectedEntries().containsAll(rows);
    }

    /** Checks or unchecks the row; true when it became checked. */
    public boolean toggle(BasePositionRowEntry rowEntry) {
        return manager.toggle(rowEntry);
    }

    private static List<PositionTablePositionRowEntry> supportedRows(BasePositionRowEntry rowEntry) {
        // Any other row type, such as the working orders header, leaves rows null, and that null
        // goes to toValidRows as it is.
        List<? extends PositionTableRowEntry> rows = null;
        if (rowEntry instanceof PositionTablePositionRowEntry) {
            rows = List.of((PositionTablePositionRowEntry) rowEntry);
        } else if (rowEntry instanceof PositionTableGroupHeaderRowEntry) {
            rows = ((PositionTableGroupHeaderRowEntry) rowEntry).getChildEntries();
        } else if (rowEntry instanceof PositionTableUniqueRowEntry) {
            rows = ((PositionTableUniqueRowEntry) rowEntry).getRowManager().getVisibleRowEntries();
        }
        return TheoAccountProfitLossManager.toValidRows(rows).collect(Collectors.toList());
    }
}
