/*
 * Builds a row for a capital requirements group and, recursively, rows for all its nested groups,
 * each one indentation level deeper. The child rows are made before this row exists, so the
 * constructor links them back to it as parent afterwards; those parent links are what
 * CapitalRequirementsUtil's comparator walks. Entry lookups start the inherited recursive
 * collection at this row's group.
 */
package tasty.ui.position;

import com.dough.trade.model.Account;
import com.dough.trade.model.PositionEntry;
import com.dough.tw.amargination.CapitalRequirementsGroup;
import com.dough.tw.amargination.CapitalRequirementsPositionEntry;

import java.util.ArrayList;
import java.util.List;

/**
 * The row of a capital requirements group, with a child row for each nested group.
 */
class CapitalRequirementsGroupRow extends CapitalRequirementsRow {
    private final CapitalRequirementsGroup group;

    CapitalRequirementsGroupRow(CapitalRequirementsGroup group, int indentationLevel) {
        // childRows runs inside the super call, so the whole subtree is built depth first before
        // this row's own field is set.
        super(group.getDescription(), group.getMarginRequirement(), group.getInitialRequirement(),
                group.getBuyingPower(), group.getMaintenance(), group.getAlternativeMinimumCharge(),
                group.getFinraAlternativeMinimumCharge(), group.getAlternativeVegaMinimumCharge(),
                group.getUnderlyingSecurity(), group.getType(), group.getDetailedDescription(), indentationLevel,
                childRows(group, indentationLevel + 1), false, group.getExpectedPriceRangeUp(),
                group.getExpectedPriceRangeDown(), group.getPointOfNoReturn());
        this.group = group;
        // children is the inherited list holding what childRows returned; only direct children are
        // linked here, deeper ones were linked by their own constructors.
        for (final CapitalRequirementsRow child : children) {
            child.setParent(this);
        }
    }

    private static List<CapitalRequirementsRow> childRows(CapitalRequirementsGroup group, int indentationLevel) {
        final List<CapitalRequirementsRow> rows = new ArrayList<>();
        for (final CapitalRequirementsGroup nestedGroup : group.getGroups()) {
            rows.add(new CapitalRequirementsGroupRow(nestedGroup, indentationLevel));
        }
        return rows;
    }

    @Override
    public List<PositionEntry> lookupPositionEntries(Account account) {
        final List<PositionEntry> entries = new ArrayList<>();
        appendEntries(account, entries, group);
        return entries;
    }

    @Override
    public List<CapitalRequirementsPositionEntry> getCapReqPositionEntries() {
        final List<CapitalRequirementsPositionEntry> entries = new ArrayList<>();
        appendCapReqEntries(entries, group);
        return entries;
    }
}
