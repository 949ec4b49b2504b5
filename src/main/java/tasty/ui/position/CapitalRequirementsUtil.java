/*
 * Builds the capital requirements rows for an account and supplies a comparator that sorts them
 * without breaking the tree. The comparator compares the paths from the top row down to each row:
 * at the first level where the paths differ it compares those two rows by the column, falling back
 * to tieBreak, and when one path is a prefix of the other the shorter one, the ancestor, comes
 * first.
 */
package tasty.ui.position;

import com.dough.trade.model.Account;
import com.dough.tw.amargination.CapitalRequirementsGroup;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;

public final class CapitalRequirementsUtil {

    private CapitalRequirementsUtil() {
    }

    /**
     * Wraps a column's comparator so that sorting rows of the requirements tree keeps the tree:
     * two rows compare as their ancestors (or themselves) where their paths from the top part, so
     * siblings sort by the column and each row stays after its parent with its own children.
     * Siblings that the column ties keep their parent's order, and top rows that it ties the order
     * of their identity hashes, so that the order is a total one. A null row comes first.
     */
    public static Comparator<CapitalRequirementsRow> createComparator(Comparator<CapitalRequirementsRow> comparator) {
        // Top rows A, with children A1 and A2, and B: A2 against B compares A with B; A against A1
        // gives -1 as the shorter path; A1 against A2 compares them by the column.
        return (left, right) -> {
            final List<CapitalRequirementsRow> leftPath = pathFromTop(left);
            final List<CapitalRequirementsRow> rightPath = pathFromTop(right);
            final int depth = Math.min(leftPath.size(), rightPath.size());
            for (int i = 0; i < depth; i++) {
                final CapitalRequirementsRow leftRow = leftPath.get(i);
                final CapitalRequirementsRow rightRow = rightPath.get(i);
                if (leftRow != rightRow) {
                    final int result = comparator.compare(leftRow, rightRow);
                    return 0 != result ? result : tieBreak(leftRow, rightRow);
                }
            }
            return Integer.compare(leftPath.size(), rightPath.size());
        };
    }

    /**
     * Both rows sit at the same depth below a shared path, so they share a parent or are both top
     * rows; the parent's child list then gives their original order.
     */
    private static int tieBreak(CapitalRequirementsRow left, CapitalRequirementsRow right) {
        final CapitalRequirementsRow parent = left.getParent();
        return null == parent ? Integer.compare(System.identityHashCode(left), System.identityHashCode(right))
                : Integer.compare(parent.getChildren().indexOf(left), parent.getChildren().indexOf(right));
    }

    private static List<CapitalRequirementsRow> pathFromTop(CapitalRequirementsRow row) {
        final LinkedList<CapitalRequirementsRow> path = new LinkedList<>();
        for (CapitalRequirementsRow ancestor = row; null != ancestor; ancestor = ancestor.getParent()) {
            path.addFirst(ancestor);
        }
        return path;
    }

    /** A row per requirement group of the account, nested groups as children, with BP Usage %. */
    public static List<CapitalRequirementsRow> createRows(Account account, List<CapitalRequirementsGroup> groups) {
        final List<CapitalRequirementsRow> rows = new ArrayList<>();
        for (final CapitalRequirementsGroup group : groups) {
            final CapitalRequirementsRow row = new CapitalRequirementsGroupRow(group, 0);
            // Percents are computed once the row's subtree is built, from the top row down.
            row.recursivelyUpdateMarginUsagePercents(account);
            rows.add(row);
        }
        return rows;
    }
}
