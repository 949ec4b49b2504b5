/*
 * Builds the single sorted row list of the positions table from the row managers of all
 * underlyings and the bond rows. sortNow sorts the managers by their headers and each manager's
 * rows with the same comparator, lets each manager rebuild its visible rows for the group mode,
 * then lays the managers out as the mode requires and appends bonds. Changes to the table state
 * and the managers' scheduleUpdate calls go through the throttle, so bursts of changes lead to
 * sortNow runs on the run loop rather than one per change.
 */
package tasty.ui.position;

import com.dough.boule.BouleArray;
import com.dough.trade.model.PositionEntry;
import com.dough.trade.model.Security;
import com.dough.util.ArrayProxy;
import com.dough.util.ArrayProxyMap;

import dagger.Lazy;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Collectors;

import tasty.runloop.RunLoop;
import tasty.runloop.Throttle;
import tasty.ui.position.model.BasePositionRowEntry;
import tasty.ui.position.model.BondPositionTablePositionRowEntry;
import tasty.ui.position.model.PositionTablePositionRowEntry;

/**
 * Lists the table's rows in the group mode: NONE the positions alone, the others each underlying's
 * header and, while expanded, its visible rows; bonds last. Updates are throttled on the run loop.
 */
public class PositionTableSortManager {
    /** By symbol, then by account. */
    static final Comparator<BasePositionRowEntry> BY_SYMBOL = Comparator
            .comparing((BasePositionRowEntry row) -> row.getSecurity().getSymbol())
            .thenComparing(row -> null == row.getAccount() ? "" : row.getAccount().getAccountId());

    private final Comparator<BasePositionRowEntry> comparator;
    private final PositionTableState tableState;
    private final ArrayProxyMap<Security, PositionTableRowManager> rowManagerMap;
    private final Lazy<PositionTableSorterOrderChains> orderChainsSorter;
    private final Lazy<PositionTableSorterCustomPositionGroups> customGroupsSorter;
    private final ArrayProxyMap<PositionEntry, BondPositionTablePositionRowEntry> bondRowEntryMap;
    private final ArrayProxy<BasePositionRowEntry> sortedEntries = new ArrayProxy<>();
    private final Throttle sortThrottle;

    /** A null comparator sorts by symbol. */
    public PositionTableSortManager(RunLoop runLoop, Comparator<BasePositionRowEntry> comparator, PositionTableState tableState,
                                    ArrayProxyMap<Security, PositionTableRowManager> rowManagerMap,
                                    Lazy<PositionTableSorterOrderChains> orderChainsSorter,
                                    Lazy<PositionTableSorterCustomPositionGroups> customGroupsSorter,
                                    ArrayProxyMap<PositionEntry, BondPositionTablePositionRowEntry> bondRowEntryMap) {
        this.comparator = null == comparator ? BY_SYMBOL : comparator;
        this.tableState = tableState;
        this.rowManagerMap = rowManagerMap;
        this.orderChainsSorter = orderChainsSorter;
        this.customGroupsSorter = customGroupsSorter;
        this.bondRowEntryMap = bondRowEntryMap;
        sortThrottle = runLoop.throttle(33L, this::sortNow);
        // Any change of the table state, such as the group mode or the working-orders switch,
        // reschedules a sort.
        tableState.addObserver(event -> scheduleUpdate());
    }

    public BouleArray<BasePositionRowEntry> getSortedEntries() {
        return sortedEntries;
    }

    /** Every position row and bond row in sorted order, whatever the group mode and expansion. */
    public List<BasePositionRowEntry> getFlattenedEntriesCopy() {
        // Ignores grouping and expansion: managers in header order, each with all its sorted rows,
        // then bonds.
        List<BasePositionRowEntry> entries = new ArrayList<>();
        sortedRowManagers().forEach(manager -> entries.addAll(sortedRows(manager)));
        entries.addAll(sortedBondRows());
        return entries;
    }

    public void scheduleUpdate() {
        sortThrottle.schedule();
    }

    public void sortNow() {
        // Cancels a pending throttled run so a direct call is not followed by a redundant one.
        sortThrottle.cancel();
        PositionGroupMode groupMode = tableState.getGroupMode();
        List<BasePositionRowEntry> entries = new ArrayList<>();
        for (PositionTableRowManager manager : sortedRowManagers()) {
            List<PositionTablePositionRowEntry> rows = sortedRows(manager);
            Security underlying = manager.getUnderlyingSecurity();
            // Only the sorter of the current mode is obtained, so the lazy sorters are built only
            // when their mode is used; NONE passes null and the manager shows its plain rows.
            manager.update(rows, groupMode == PositionGroupMode.ORDER_CHAINS ? orderChainsSorter.get().group(underlying, rows)
                    : groupMode == PositionGroupMode.CUSTOM ? customGroupsSorter.get().group(underlying, rows) : null,
                    tableState.isShowWorkingOrders());
            // In NONE mode each manager still runs update to refresh its statistics, but only its
            // rows are collected, for one sort across all underlyings below.
            if (groupMode == PositionGroupMode.NONE) {
                entries.addAll(rows);
            } else {
                entries.add(manager.getHeader());
                // A collapsed underlying contributes its header alone.
                if (manager.getHeader().isExpanded()) {
                    entries.addAll(manager.getVisibleRowEntries());
                }
            }
        }
        if (groupMode == PositionGroupMode.NONE) {
            entries.sort(comparator);
        }
        // Bonds always come after every underlying and are never grouped.
        entries.addAll(sortedBondRows());
        // Setting only on a change spares observers an event when the order is the same.
        if (!entries.equals(sortedEntries)) {
            sortedEntries.setAll(entries);
        }
    }

    private List<PositionTableRowManager> sortedRowManagers() {
        // Managers are ordered by comparing their header rows with the same comparator as the
        // position rows.
        return rowManagerMap.stream().sorted(Comparator.comparing(PositionTableRowManager::getHeader, comparator)).collect(Collectors.toList());
    }

    private List<PositionTablePositionRowEntry> sortedRows(PositionTableRowManager manager) {
        List<PositionTablePositionRowEntry> rows = manager.getPositionRows();
        // Sorts the manager's fresh copy, so the manager's own map order is unchanged.
        rows.sort(comparator);
        return rows;
    }

    private List<BondPositionTablePositionRowEntry> sortedBondRows() {
        return bondRowEntryMap.stream().sorted(comparator).collect(Collectors.toList());
    }
}
