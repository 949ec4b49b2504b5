/*
 * Checks the custom position group manager built on a PositionsFixture: it rejects bad creates,
 * suggests a name from the selection, creates and deletes groups through the group service,
 * matches the selection to a group, and reloads groups after a new login. Requests finish only
 * when f.pump advances the fixture's run loop, so any check of a request's value or of the rows
 * comes after a pump. The manager comes from the fixture's DoubleCheck provider, so this test and
 * the fixture's custom-group sorter share one instance and see the same groups.
 */
package tasty.ui.position;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dough.trade.model.PositionEntryDelegated;
import com.dough.trade.model.PositionGroup;
import com.dough.util.WrappedRequestState;

import java.util.List;

import org.junit.jupiter.api.Test;

class CustomPositionGroupManagerTest {
    private final PositionsFixture f = new PositionsFixture();
    /**
     * This is the same instance the fixture's sorter resolves lazily, because the provider is
     * wrapped in DoubleCheck.
     */
    private final CustomPositionGroupManager groups = f.groupManagerProvider.get();

    /**
     * Counts the groups held for the fixture account's SPY underlying. It returns 0 when either
     * map level is missing, so it works before groups load and after logout empties them.
     */
    private int groupCount() {
        CustomPositionGroupManager.AccountPositionGroups accountGroups = groups.getAccountPositionGroupsMap().findByKey(f.account);
        return null == accountGroups || null == accountGroups.findByKey(f.spy) ? 0 : accountGroups.findByKey(f.spy).size();
    }

    @Test
    void createsMatchesReloadsAndDeletesGroups() {
        // With nothing selected, create fails at once and needs no pump.
        assertEquals("No positions selected", groups.create("Calls").getErrorMessage());
        f.selected.select(f.short450);
        // The suggested name follows the selection: one short call gives "Short Call", and adding
        // the long 460 call makes it "Vertical".
        assertEquals("Short Call", groups.getSuggestedGroupName());
        f.selected.select(f.long460);
        assertEquals("Vertical", groups.getSuggestedGroupName());
        assertSame(f.spy, groups.getSelectedUnderlyingSecurity());
        // No group exists yet, so the match carries a null group.
        assertNull(groups.getSelectedGroupMatch().group);
        assertEquals("Name is required", groups.create("").getErrorMessage());
        WrappedRequestState<PositionGroup> created = groups.create("Calls");
        // The create request completes only after the run loop advances. The service then assigns
        // the group id "1".
        f.pump();
        PositionGroup group = created.getValue();
        assertEquals("1", group.getId());
        // A successful create empties the selection.
        assertTrue(f.selected.getSelectedPositions().isEmpty());
        f.state.setGroupMode(PositionGroupMode.CUSTOM);
        f.pump();
        // In custom mode the group gets its own "#SPY" header holding both calls. The SPY shares
        // stay under the underlying's header, and the bond has no header.
        assertEquals(List.of("#AAPL", "AAPL", "#SPY", "#SPY", f.call450.getSymbol(), f.call460.getSymbol(), "SPY", "T1"), f.rows());

        // The selection is empty at this point, so the toggle leaves only the 460 call selected.
        // That matches the group but not exactly, because the group holds two entries.
        f.selected.toggle(f.long460);
        assertSame(group, groups.getSelectedGroupMatch().group);
        assertEquals(false, groups.getSelectedGroupMatch().exact);
        f.selected.toggle(f.short450);
        assertEquals(true, groups.getSelectedGroupMatch().exact);

        // Clearing the user empties the group maps. Setting it again reloads them, and a second
        // manager built straight from the generated factory loads the same group, so the groups
        // come from the service and not from one instance.
        f.session.twUserProperty().set(null);
        assertEquals(0, groupCount());
        f.session.twUserProperty().set("trader");
        CustomPositionGroupManager other = CustomPositionGroupManager_Factory.newInstance(f.positionManager, f.accounts,
                f.selected, f.groupService, f.stats, f.session);
        f.pump();
        assertEquals(1, groupCount());
        assertEquals(1, other.getAccountPositionGroupsMap().findByKey(f.account).findByKey(f.spy).size());

        f.selected.clear();
        // Both deletes are issued before any pump. The first succeeds; the second fails once it
        // runs, because the group is already gone.
        WrappedRequestState<PositionGroup> deleted = groups.delete(group);
        WrappedRequestState<PositionGroup> again = groups.delete(group);
        f.pump();
        assertTrue(deleted.isLoaded());
        assertEquals(0, groupCount());
        // Deleting a group selects its entries again, in the group's entry order.
        assertEquals(List.of(f.short450, f.long460), f.selected.getSelectedPositions());
        assertEquals("No position group 1", again.getErrorMessage());
    }

    @Test
    void createsTheFirstGroupOfAnAccountIncludedAfterTheGroupsLoaded() {
        PositionsFixture fresh = new PositionsFixture();
        // The account is excluded when the manager is built and included afterwards, so create
        // must handle an account whose group map was never loaded.
        fresh.accounts.getIncludedAccounts().clear();
        CustomPositionGroupManager late = fresh.groupManagerProvider.get();
        fresh.accounts.getIncludedAccounts().add(fresh.account);
        fresh.selected.select(fresh.short450);
        late.create("Call");
        fresh.pump();
        assertEquals(1, late.getAccountPositionGroupsMap().findByKey(fresh.account).findByKey(fresh.spy).size());
    }

    @Test
    void emptyGroupsAreDeletedWhenATableInCustomModeFirstSorts() {
        PositionsFixture fresh = new PositionsFixture();
        // An entry-less group is stored on the server before the table ever switches to custom
        // mode.
        fresh.groupService.create(new PositionGroup(null, fresh.account, fresh.spy));
        fresh.state.setGroupMode(PositionGroupMode.CUSTOM);
        fresh.pump();
        fresh.pump();
        // This fetch reads the server's state after the first custom-mode sort, and it needs its
        // own pump before its value is read.
        WrappedRequestState<List<PositionGroup>> left = fresh.groupService.fetchForAccount(fresh.account);
        fresh.pump();
        assertTrue(left.getValue().isEmpty());
        assertEquals(List.of("#AAPL", "AAPL", "#SPY", "SPY", f.call450.getSymbol(), f.call460.getSymbol(), "T1"), fresh.rows());
    }

    @Test
    void groupsHeldOnTheServerShowOnceLoadedAndGoAtLogout() {
        PositionsFixture fresh = new PositionsFixture();
        PositionGroup held = new PositionGroup(null, fresh.account, fresh.spy);
        held.setName("Calls");
        // The held group contains only the short 450 call. After loading, that call sits under the
        // group's header, and the 460 call stays under the underlying's header.
        held.getEntries().add(new PositionEntryDelegated(fresh.short450, held));
        fresh.groupService.create(held);
        fresh.state.setGroupMode(PositionGroupMode.CUSTOM);
        fresh.pump();
        fresh.pump();
        assertEquals(List.of("#AAPL", "AAPL", "#SPY", "#SPY", f.call450.getSymbol(), "SPY", f.call460.getSymbol(), "T1"), fresh.rows());
        // Logout drops the loaded groups, and the rows fall back to the plain per-underlying
        // layout with no extra pump.
        fresh.session.twUserProperty().set(null);
        assertEquals(List.of("#AAPL", "AAPL", "#SPY", "SPY", f.call450.getSymbol(), f.call460.getSymbol(), "T1"), fresh.rows());
    }
}
