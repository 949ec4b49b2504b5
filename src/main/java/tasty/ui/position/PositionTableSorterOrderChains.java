/*
 * Builds one position group per order chain on the given underlying, holding the account's
 * positions in the securities where the chain still has open quantity. Groups are kept in a map
 * keyed by chain and refreshed in place, so a chain returns the same group object across calls.
 * The claimed set is new on each call and shared by all chains in that call, so chains earlier in
 * orderChains take positions first. The result is built by PositionTableSorterPositionGroupResult,
 * as for custom groups.
 */
package tasty.ui.position;

import com.dough.boule.BouleArray;
import com.dough.trade.model.Account;
import com.dough.trade.model.PositionEntry;
import com.dough.trade.model.PositionEntryDelegated;
import com.dough.trade.model.PositionGroup;
import com.dough.trade.model.Security;
import com.dough.tw.orderchain.OrderChain;
import com.dough.util.ArrayProxy;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.inject.Inject;

import tasty.ui.position.model.BasePositionRowEntry;
import tasty.ui.position.model.PositionTablePositionRowEntry;

/** Groups position rows by order chain: the positions in what the chain still holds. */
public class PositionTableSorterOrderChains {
    private final ArrayProxy<OrderChain> orderChains = new ArrayProxy<>();
    /**
     * Kept between calls so that a chain keeps its group object; updateGroup prunes and re-adds
     * its entries instead of building a new group.
     */
    private final Map<OrderChain, PositionGroup> groups = new HashMap<>();

    @Inject
    public PositionTableSorterOrderChains() {
    }

    /** The order chains as the backend reports them; the host fills them. */
    public BouleArray<OrderChain> getOrderChains() {
        return orderChains;
    }

    public PositionTableSorterPositionGroupResult group(Security underlying, List<PositionTablePositionRowEntry> rows) {
        List<PositionGroup> chainGroups = new ArrayList<>();
        Set<PositionEntry> claimed = new HashSet<>();
        for (OrderChain chain : orderChains) {
            if (chain.getUnderlyingSecurity().equals(underlying)) {
                // Only the first row whose account id equals the chain's account number is used; a
                // chain whose account has no row here yields no group, even while it is open.
                rows.stream().map(BasePositionRowEntry::getAccount).filter(account -> account.getAccountId().equals(chain.getAccountNumber()))
                        .findFirst().ifPresent(account -> chainGroups.add(updateGroup(chain, account, claimed)));
            }
        }
        return PositionTableSorterPositionGroupResult.of(rows, chainGroups);
    }

    /** A position belongs to the first chain that holds it, so that no position counts twice. */
    private PositionGroup updateGroup(OrderChain chain, Account account, Set<PositionEntry> claimed) {
        PositionGroup group = groups.computeIfAbsent(chain, key -> new PositionGroup(null, account, chain.getUnderlyingSecurity()));
        group.setSourceData(chain);
        Map<Security, Double> open = chain.getOpenQuantities();
        // Drops members whose security the chain no longer holds open (a missing quantity counts
        // as 0), whose source position has left the account, or that an earlier chain in this call
        // already claimed.
        group.getEntries().removeIf(member -> 0 == open.getOrDefault(member.getSecurity(), 0d) || !account.getPosition().contains(member.getSource())
                || claimed.contains(member.getSource()));
        for (PositionEntry entry : account.getPosition()) {
            // Adds a delegated entry for each account position with open chain quantity that no
            // earlier chain claimed, skipping securities the group already has. Example: open
            // quantities {A: 1, B: 0} and positions A, B, C add only A.
            if (0 != open.getOrDefault(entry.getSecurity(), 0d) && !claimed.contains(entry)
                    && null == group.getEntries().findByKey(entry.getSecurity())) {
                group.getEntries().add(new PositionEntryDelegated(entry, group));
            }
        }
        // Claims every remaining member, including those kept from earlier calls, so later chains
        // in this call skip them.
        group.getEntries().forEach(member -> claimed.add(member.getSource()));
        return group;
    }
}
