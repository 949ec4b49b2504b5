/*
 * Splits one underlying's position rows against a list of position groups: a group is visible when
 * it holds at least one of the rows' positions, and rows whose positions no group holds stay
 * ungrouped. The sorters for custom groups and for order chains both build their result here.
 */
package tasty.ui.position;

import com.dough.trade.model.PositionEntry;
import com.dough.trade.model.PositionEntryDelegated;
import com.dough.trade.model.PositionGroup;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import tasty.ui.position.model.PositionTablePositionRowEntry;

/** How an underlying's position rows fall into position groups. */
public class PositionTableSorterPositionGroupResult {
    /** The groups holding any of the rows' positions, the rows in none, the rows' positions. */
    final List<PositionGroup> visibleGroups = new ArrayList<>();
    final List<PositionTablePositionRowEntry> ungroupedPositionEntries = new ArrayList<>();
    final List<PositionEntry> visiblePositionEntries = new ArrayList<>();

    static PositionTableSorterPositionGroupResult of(List<PositionTablePositionRowEntry> rows, List<PositionGroup> groups) {
        PositionTableSorterPositionGroupResult result = new PositionTableSorterPositionGroupResult();
        rows.forEach(row -> result.visiblePositionEntries.add(row.getPositionEntry()));
        Set<PositionEntry> grouped = new HashSet<>();
        for (PositionGroup group : groups) {
            // Only members whose source is among the rows' positions count, so a group holding
            // none of them is left out; the contains check keeps each group once, in first-seen
            // order. Example: groups G1 {a, x} and G2 {x} with rows a and b give visibleGroups
            // [G1] and ungrouped [b].
            group.getEntries().stream().map(PositionEntryDelegated::getSource).filter(result.visiblePositionEntries::contains).forEach(source -> {
                grouped.add(source);
                if (!result.visibleGroups.contains(group)) {
                    result.visibleGroups.add(group);
                }
            });
        }
        rows.stream().filter(row -> !grouped.contains(row.getPositionEntry())).forEach(result.ungroupedPositionEntries::add);
        return result;
    }
}
