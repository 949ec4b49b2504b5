/*
 * Keeps one underlying's position rows in step with its unique position entries and builds the
 * list of rows shown below its header. Changes to the entries, to the header's or a group header's
 * expansion and to the working orders only schedule a sort-manager update; the sort manager then
 * calls update with the sorted rows and the grouping result, which refreshes group statistics and
 * patches visibleRowEntries in place. tearDown stops the registered observers and the stats
 * updater.
 */
package tasty.ui.position;

import com.dough.boule.ArrayEvent;
import com.dough.boule.BouleArray;
import com.dough.boule.TearDownRegistry;
import com.dough.boule.TearDownable;
import com.dough.service.QuoteService;
import com.dough.trade.model.OrderStatus;
import com.dough.trade.model.PositionEntry;
import com.dough.trade.model.PositionGroup;
import com.dough.trade.model.Security;
import com.dough.trade.model.UnderlyingQuote;
import com.dough.trade.position.SummaryPositionStatistics;
import com.dough.ui.manager.AccountStatisticsUpdateManager;
import com.dough.ui.manager.UniquePositionEntries;
import com.dough.util.ArrayProxy;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import tasty.ui.position.model.BasePositionRowEntry;
import tasty.ui.position.model.PositionTableGroupHeaderRowEntry;
import tasty.ui.position.model.PositionTablePositionRowEntry;
import tasty.ui.position.model.PositionTableRowEntry;
import tasty.ui.position.model.PositionTableUniqueRowEntry;
import tasty.ui.position.model.SimpleWorkingOrderSummaryPositionTableRowEntry;

/**
 * The rows of one underlying: its header, its positions, its groups' headers and its working
 * orders' header. Changes ask the sort manager for an update, which sets the visible rows.
 */
public class PositionTableRowManager implements TearDownable {
    private final UniquePositionEntries uniquePositionEntries;
    private final BouleArray<OrderStatus> orderStatuses;
    private final PositionTableSortManager sortManager;
    private final AccountStatisticsUpdateManager statisticsManager;
    private final QuoteService quoteService;
    private final PositionTableUniqueRowEntry header = new PositionTableUniqueRowEntry(this);
    private final SimpleWorkingOrderSummaryPositionTableRowEntry workingOrdersRow;
    private final PositionRowEntryStatsUpdater statsUpdater;
    private final ArrayProxy<PositionTableRowEntry> visibleRowEntries = new ArrayProxy<>();
    /**
     * Insertion order is kept so getPositionRows returns rows in the order the entries arrived;
     * the sort manager re-sorts that copy.
     */
    private final Map<PositionEntry, PositionTablePositionRowEntry> positionRows = new LinkedHashMap<>();
    /**
     * Group headers are reused across updates so each keeps its expanded state; update trims the
     * map to the visible groups.
     */
    private final Map<PositionGroup, PositionTableGroupHeaderRowEntry> groupHeaders = new HashMap<>();
    private final TearDownRegistry tearDownRegistry = new TearDownRegistry();

    public PositionTableRowManager(UniquePositionEntries uniquePositionEntries, BouleArray<OrderStatus> orderStatuses,
                                   PositionTableSortManager sortManager, AccountStatisticsUpdateManager statisticsManager,
                                   QuoteService quoteService) {
        this.uniquePositionEntries = uniquePositionEntries;
        this.orderStatuses = orderStatuses;
        this.sortManager = sortManager;
        this.statisticsManager = statisticsManager;
        this.quoteService = quoteService;
        // Built after the fields are set, because getUnderlyingSecurity reads
        // uniquePositionEntries.
        workingOrdersRow = new SimpleWorkingOrderSummaryPositionTableRowEntry(getUnderlyingSecurity(), orderStatuses);
        statsUpdater = new PositionRowEntryStatsUpdater(statisticsManager, getUnderlyingSecurity());
        // Existing entries are added before the array observer is registered; later changes arrive
        // through updateRows.
        uniquePositionEntries.getEntries().forEach(this::addRow);
        tearDownRegistry.register(uniquePositionEntries.getEntries().addArrayObserver(this::updateRows));
        tearDownRegistry.register(header.addObserver(BasePositionRowEntry.Property.expanded, event -> sortManager.scheduleUpdate()));
        tearDownRegistry.register(orderStatuses.addArrayObserver(event -> sortManager.scheduleUpdate()));
    }

    /** The one security that all entries hold, else the underlying. */
    public static Security determineTargetSecurityForFormatting(List<PositionEntry> entries, Security underlyingSecurity) {
        // For example two entries of the same security give that security; mixed securities, an
        // empty list or null give the underlying.
        boolean oneSecurity = null != entries && !entries.isEmpty() && entries.stream().map(PositionEntry::getSecurity).distinct().count() == 1;
        return oneSecurity ? entries.get(0).getSecurity() : underlyingSecurity;
    }

    public Security getUnderlyingSecurity() {
        return uniquePositionEntries.getUnderlyingSecurity();
    }

    /** Null until the caller puts the underlying's quote. */
    public UnderlyingQuote getUnderlyingQuote() {
        return (UnderlyingQuote) quoteService.getQuote(getUnderlyingSecurity());
    }

    public PositionTableUniqueRowEntry getHeader() {
        return header;
    }

    public SummaryPositionStatistics getStatistics() {
        return statsUpdater.getSummaryPositionStatistics();
    }

    public BouleArray<PositionTableRowEntry> getVisibleRowEntries() {
        return visibleRowEntries;
    }

    public List<PositionTablePositionRowEntry> getPositionRows() {
        // A copy, so callers can sort it without touching the map.
        return new ArrayList<>(positionRows.values());
    }

    private void addRow(PositionEntry entry) {
        // The row gets a supplier, so it reads the underlying's quote at the time it asks.
        positionRows.put(entry, new PositionTablePositionRowEntry(entry, this::getUnderlyingQuote));
    }

    private void updateRows(ArrayEvent<PositionEntry> event) {
        // Removals run before additions, so an entry both removed and added in one event ends with
        // a fresh row.
        event.toRemovedIterable().forEach(positionRows::remove);
        event.toAddedIterable().forEach(this::addRow);
        // Visible rows are not touched here; they change only when the sort manager calls update.
        sortManager.scheduleUpdate();
    }

    /**
     * Without a group result, the rows alone; with one, each group's header (its statistics
     * updated) and its rows while expanded, then the rows in no group. Working orders come last.
     */
    void update(List<PositionTablePositionRowEntry> rows, PositionTableSorterPositionGroupResult result, boolean showWorkingOrders) {
        List<PositionTableRowEntry> visible = new ArrayList<>();
        statsUpdater.setPositionGroupResult(result);
        if (null == result) {
            visible.addAll(rows);
            // Without groups, the header statistics cover all of the given rows.
            statsUpdater.setPositionEntries(rows.stream().map(PositionTablePositionRowEntry::getPositionEntry).collect(Collectors.toList()));
        } else {
            // Headers of groups that are no longer visible are dropped; a group that comes back
            // gets a new header from createGroupHeader.
            groupHeaders.keySet().retainAll(result.visibleGroups);
            for (PositionGroup group : result.visibleGroups) {
                PositionTableGroupHeaderRowEntry groupHeader = groupHeaders.computeIfAbsent(group, this::createGroupHeader);
                // NaN is passed as the previous price and the returned last price is not kept.
                CalcStats.update(Double.NaN, group.getEntries(), groupHeader.getStatistics(), statisticsManager);
                // A row belongs to a group when one of the group's members has that row's entry as
                // its source, compared by identity; rows keep their sorted order.
                groupHeader.setChildEntries(rows.stream().filter(row -> group.getEntries().stream()
                        .anyMatch(member -> member.getSource() == row.getPositionEntry())).collect(Collectors.toList()));
                visible.add(groupHeader);
                if (groupHeader.isExpanded()) {
                    visible.addAll(groupHeader.getChildEntries());
                }
            }
            // Rows in no group follow all group headers and their children.
            visible.addAll(result.ungroupedPositionEntries);
        }
        // The working orders row shows only when enabled and there is at least one working order.
        if (showWorkingOrders && !orderStatuses.isEmpty()) {
            visible.add(workingOrdersRow);
        }
        if (!visible.equals(visibleRowEntries)) {
            // Only the rows that come, go or move are reported, so that rows staying in view keep
            // what their observers hold for them (such as the profit/loss graph's selection).
            visibleRowEntries.removeIf(row -> !visible.contains(row));
            for (int i = 0; i < visible.size(); i++) {
                PositionTableRowEntry row = visible.get(i);
                if (i >= visibleRowEntries.size() || visibleRowEntries.get(i) != row) {
                    visibleRowEntries.remove(row);
                    visibleRowEntries.add(i, row);
                }
            }
        }
    }

    private PositionTableGroupHeaderRowEntry createGroupHeader(PositionGroup group) {
        PositionTableGroupHeaderRowEntry groupHeader = new PositionTableGroupHeaderRowEntry(group, statisticsManager.getStatistics(group));
        // Expanding or collapsing a group changes which rows are visible, so it schedules an
        // update.
        groupHeader.addObserver(BasePositionRowEntry.Property.expanded, event -> sortManager.scheduleUpdate());
        return groupHeader;
    }

    @Override
    public void tearDown() {
        tearDownRegistry.tearDown();
        statsUpdater.tearDown();
    }
}
