/*
 * Represents the row that offers to close what an order chain still holds. createPositionGroup
 * gathers the account's positions in the chain's securities into a group whose source data is the
 * chain. getClosablePositions then filters that group down to entries still held on the chain's
 * side. The chain's open quantities map drives both steps.
 */
package tasty.ui.orderchains;

import com.dough.trade.model.Account;
import com.dough.trade.model.PositionEntry;
import com.dough.trade.model.PositionEntryDelegated;
import com.dough.trade.model.PositionGroup;
import com.dough.trade.model.Security;
import com.dough.tw.orderchain.OrderChain;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import jsinterop.annotations.JsMethod;

/**
 * The row of an order chain that offers to close what the chain still holds.
 */
public class CloseablePositionRow extends BaseChainRowEntry {

    public CloseablePositionRow(OrderChain orderChain) {
        // The row type CLOSEABLE_POSITION marks this row kind in the chain table.
        super(orderChain, null, OrderChainRowType.CLOSEABLE_POSITION);
    }

    /** The account's positions in the securities the chain traded, with the chain as source data. */
    @JsMethod
    public PositionGroup createPositionGroup(Account account) {
        final OrderChain chain = getOrderChain();
        final PositionGroup group = new PositionGroup(null, account, chain.getUnderlyingSecurity());
        group.setSourceData(chain);
        // Only the keys matter here. A security with an open quantity of zero still matches
        // through containsKey.
        final Map<Security, Double> traded = chain.getOpenQuantities();
        for (final PositionEntry entry : account.getPosition()) {
            if (traded.containsKey(entry.getSecurity())) {
                // Each match is wrapped in a PositionEntryDelegated tied to the new group, not
                // added as the account's own entry.
                group.getEntries().add(new PositionEntryDelegated(entry, group));
            }
        }
        return group;
    }

    /** The group's positions that the chain still holds on their side and the account still holds. */
    @JsMethod
    public List<PositionEntry> getClosablePositions(Account account, PositionGroup group) {
        final Map<Security, Double> open = getOrderChain().getOpenQuantities();
        final List<PositionEntry> closable = new ArrayList<>();
        for (final PositionEntryDelegated entry : group.getEntries()) {
            // A security missing from the map gets 0 and is then skipped.
            final double chainQuantity = open.getOrDefault(entry.getSecurity(), 0d);
            // The entry counts only while its source is still among the account's positions and
            // its quantity is above zero.
            final boolean held = account.getPosition().contains(entry.getSource()) && entry.getQuantity().toDouble() > 0;
            // The chain's sign must match the entry's side. Example: a chain quantity of +2 on a
            // long entry is closable, while -1 on a long entry is skipped.
            if (held && chainQuantity != 0 && (chainQuantity > 0) == entry.getPositionType().isLong()) {
                closable.add(entry);
            }
        }
        return closable;
    }
}
