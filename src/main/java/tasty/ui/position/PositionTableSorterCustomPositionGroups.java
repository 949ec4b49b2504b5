/*
 * Collects, for one underlying, the custom position groups that the rows' accounts hold for it,
 * then lets PositionTableSorterPositionGroupResult split the rows into grouped and ungrouped ones.
 * The group manager is reached through a Lazy, so it is first obtained when a row's account is
 * looked up, and each account lookup reads the manager's current map.
 */
package tasty.ui.position;

import com.dough.trade.model.PositionGroup;
import com.dough.trade.model.PositionGroups;
import com.dough.trade.model.Security;

import dagger.Lazy;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import tasty.ui.position.model.BasePositionRowEntry;
import tasty.ui.position.model.PositionTablePositionRowEntry;

/** Groups an underlying's position rows by the custom groups of their accounts. */
public class PositionTableSorterCustomPositionGroups {
    private final Lazy<CustomPositionGroupManager> customGroupsManager;

    @Inject
    public PositionTableSorterCustomPositionGroups(Lazy<CustomPositionGroupManager> customGroupsManager) {
        this.customGroupsManager = customGroupsManager;
    }

    public PositionTableSorterPositionGroupResult group(Security underlying, List<PositionTablePositionRowEntry> rows) {
        List<PositionGroup> groups = new ArrayList<>();
        // Each account is looked up once even when several rows share it; an account missing from
        // the map, or with no groups for this underlying, adds nothing, so its rows stay
        // ungrouped.
        rows.stream().map(BasePositionRowEntry::getAccount).distinct().forEach(account -> {
            CustomPositionGroupManager.AccountPositionGroups accountGroups = customGroupsManager.get().getAccountPositionGroupsMap().findByKey(account);
            PositionGroups underlyingGroups = null == accountGroups ? null : accountGroups.findByKey(underlying);
            if (null != underlyingGroups) {
                groups.addAll(underlyingGroups);
            }
        });
        return PositionTableSorterPositionGroupResult.of(rows, groups);
    }
}
