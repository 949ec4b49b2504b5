/*
 * Keeps the position table's rows in step with two arrays from the underlying position entries
 * manager: grouped entries per underlying security and bond position entries. The constructor
 * attaches an observer to each array. Each added grouped entry gets a row manager keyed by its
 * underlying security, and each bond entry gets a single row entry keyed by the entry itself.
 * Every batch of changes ends in a scheduled sort update. The sort manager shares both maps and
 * publishes the sorted rows that the UI, the expand/collapse toggle and CSV export read. A
 * throttled updater follows those sorted rows and switches the expand/collapse button icon to
 * match.
 */
package tasty.ui.position;

import androidx.annotation.NonNull;

import com.dough.boule.BouleArray;
import com.dough.boule.BouleObject;
import com.dough.boule.BouleReadOnlyProperty;
import com.dough.boule.BouleReadOnlyWrapperProperty;
import com.dough.boule.Key;
import com.dough.boule.TearDownable;
import com.dough.boule.util.BouleArrayObserver;
import com.dough.boule.util.BouleUtil;
import com.dough.runloop.RunLoopUpdater;
import com.dough.service.BondDetailsService;
import com.dough.trade.model.OrderStatus;
import com.dough.trade.model.PositionEntry;
import com.dough.trade.model.Security;
import com.dough.tw.net.AppTwSession;
import com.dough.ui.manager.UniquePositionEntries;
import com.dough.util.ArrayProxy;
import com.dough.util.ArrayProxyMap;
import com.dough.util.CsvExportHelper;
import com.dough.util.CsvWriter;
import com.dough.util.KeyAccessor;

import dagger.Lazy;
import dagger.Reusable;

import java.util.Collection;
import java.util.List;

import javax.inject.Inject;

import jsinterop.annotations.JsMethod;
import jsinterop.annotations.JsProperty;

import tasty.icon.FontIcon;
import tasty.icon.TastyworksIcon;
import tasty.runloop.RunLoop;
import tasty.ui.boule.table.BouleColumnTextBundleFactory;
import tasty.ui.orderstatus.UnderlyingWorkingOrderStatusesManager;
import tasty.ui.position.model.BasePositionRowEntry;
import tasty.ui.position.model.BondPositionTablePositionRowEntry;
import tasty.ui.position.model.PositionTableUniqueRowEntry;
import tasty.ui.position.model.SimpleWorkingOrderSummaryPositionTableRowEntry;
import tasty.ui.util.CsvUtil;

@Reusable
public class PositionManager extends BouleObject {

    /**
     * Builds the map that holds one row manager per underlying security, taking each key from the
     * row manager's own underlying security.
     */
    @NonNull
    static ArrayProxyMap<Security, PositionTableRowManager> createRowManagerMap() {

        return new ArrayProxyMap<>(PositionTableRowManager.class, new KeyAccessor<Security, PositionTableRowManager>() {
            @Override
            public Security get(PositionTableRowManager object) {
                return object.getUnderlyingSecurity();
            }

            @Override
            public void set(PositionTableRowManager object, Security value) {
                // The key is derived from the row manager, so the map can read keys but can never
                // reassign them.
                throw new UnsupportedOperationException();
            }
        }, ArrayProxyMap.noCreator());
    }

    public enum Property implements Key {
        expandCollapseButtonIcon
    }

    /**
     * Holds the header row of every live row manager; it gains and loses headers in the same loops
     * that fill and empty rowManagerMap.
     */
    protected final BouleArray<PositionTableUniqueRowEntry> uniqueRowEntries = new ArrayProxy<>();
    protected final UnderlyingPositionEntriesMapManager underlyingPositionEntriesMapManager;
    protected final UnderlyingWorkingOrderStatusesManager underlyingWorkingOrderStatusesManager;
    /**
     * This map is handed to the sort manager in the constructor, so adding or removing a row
     * manager here changes what the next sort sees.
     */
    protected final ArrayProxyMap<Security, PositionTableRowManager> rowManagerMap = createRowManagerMap();
    protected final PositionTableSortManager sortManager;
    protected final AppTwSession twSession;
    private final RunLoopUpdater expandCollapseIconButtonUpdater;
    /**
     * Starts as the expand icon and only changes once the throttled updater first runs.
     */
    private final BouleReadOnlyWrapperProperty<FontIcon> expandCollapseButtonIcon = new BouleReadOnlyWrapperProperty<>(this, Property.expandCollapseButtonIcon, TastyworksIcon.EXPAND_ROW);
    /**
     * Both callbacks ignore the index range and pass the whole batch on, so one sort update is
     * scheduled per batch rather than per item.
     */
    private final BouleArrayObserver<UniquePositionEntries> positionsObserver = new BouleArrayObserver<>(new BouleArrayObserver.Callback<UniquePositionEntries>() {
        @Override
        public void removedItems(List<UniquePositionEntries> items, int startIndex, int endIndex) {
            removeEntries(items);
        }

        @Override
        public void addedItems(List<UniquePositionEntries> items, int startIndex, int endIndex) {
            addEntries(items);
        }
    });
    private final BouleArrayObserver<PositionEntry> bondPositionsObserver = new BouleArrayObserver<>(new BouleArrayObserver.Callback<PositionEntry>() {
        @Override
        public void removedItems(List<PositionEntry> items, int startIndex, int endIndex) {
            removeBondEntries(items);
        }

        @Override
        public void addedItems(List<PositionEntry> items, int startIndex, int endIndex) {
            addBondEntries(items);
        }
    });

    private final PositionTableState tableState;
    private final Lazy<PositionPaginatedColumnsManager> columnsManager;
    private final BondDetailsService bondDetailsService;
    private final BouleColumnTextBundleFactory columnTextBundleFactory;
    private final PositionTableRowManagerFactory rowManagerFactory;
    /**
     * Bond rows are keyed by their PositionEntry, which lets removeBondEntries drop a row using
     * only the entry it was built from; the sort manager also reads this map.
     */
    private final ArrayProxyMap<PositionEntry, BondPositionTablePositionRowEntry> bondRowEntryMap = new ArrayProxyMap<>(BondPositionTablePositionRowEntry.class, BondPositionTablePositionRowEntry.KEY_ACCESSOR, ArrayProxyMap.noCreator());

    @Inject
    public PositionManager(
            UnderlyingPositionEntriesMapManager underlyingPositionEntriesMapManager,
            UnderlyingWorkingOrderStatusesManager underlyingWorkingOrderStatusesManager,
            RunLoop runLoop,
            AppTwSession appTwSession,
            Lazy<PositionTableSorterOrderChains> orderChainsSorterLazy,
            Lazy<PositionTableSorterCustomPositionGroups> customGroupsSorterLazy,
            PositionTableState tableState,
            Lazy<PositionPaginatedColumnsManager> columnsManager,
            BondDetailsService bondDetailsService,
            BouleColumnTextBundleFactory columnTextBundleFactory,
            PositionTableRowManagerFactory rowManagerFactory) {
        this.underlyingPositionEntriesMapManager = underlyingPositionEntriesMapManager;
        this.underlyingWorkingOrderStatusesManager = underlyingWorkingOrderStatusesManager;
        this.twSession = appTwSession;
        this.tableState = tableState;
        this.columnsManager = columnsManager;
        this.bondDetailsService = bondDetailsService;
        this.columnTextBundleFactory = columnTextBundleFactory;
        this.rowManagerFactory = rowManagerFactory;
        // The sort manager has to exist before the observers are given their sources, because the
        // add callbacks use it through createRowManager and scheduleSortUpdate, and the next line
        // needs its sorted entries.
        sortManager = new PositionTableSortManager(runLoop, null, tableState, rowManagerMap, orderChainsSorterLazy, customGroupsSorterLazy, bondRowEntryMap);
        // Runs updateExpandCollapseButtonIcon through the run loop's throttle (argument 33 ms),
        // triggered by the sorted entries array, so a burst of row changes produces far fewer icon
        // recomputations.
        expandCollapseIconButtonUpdater = RunLoopUpdater.wrap(runLoop.throttle(33L, this::updateExpandCollapseButtonIcon)).on(getSortedEntries());
        // Registered so the updater stops following the sorted entries when this manager is torn
        // down.
        registerForTearDown(expandCollapseIconButtonUpdater);
        BouleArray<UniquePositionEntries> entries = underlyingPositionEntriesMapManager.getEntries();
        positionsObserver.setSource(entries, true);
        BouleArray<PositionEntry> bondEntries = underlyingPositionEntriesMapManager.getBondEntries();
        bondPositionsObserver.setSource(bondEntries, true);
        // On tear-down the rows are removed and the long-lived arrays are no longer followed.
        registerForTearDown(() -> positionsObserver.setSource(null, true));
        registerForTearDown(() -> bondPositionsObserver.setSource(null, true));
    }

    public PositionTableSortManager getSortManager() {
        return sortManager;
    }

    @JsProperty
    public PositionTableState getPositionTableState() {
        return tableState;
    }

    @JsProperty
    public BouleArray<BasePositionRowEntry> getSortedEntries() {
        return sortManager.getSortedEntries();
    }

    @JsProperty
    public List<BasePositionRowEntry> getFlattenedEntriesCopy() {
        return sortManager.getFlattenedEntriesCopy();
    }

    /**
     * Removes the row manager for each entry's underlying security, drops its header from
     * uniqueRowEntries, and tears it down so its own subscriptions end.
     */
    @JsMethod
    protected void removeEntries(Collection<UniquePositionEntries> entriesToRemove) {
        for (UniquePositionEntries uniquePositionEntry : entriesToRemove) {
            Security underlyingSecurity = uniquePositionEntry.getUnderlyingSecurity();
            PositionTableRowManager rowManager = rowManagerMap.removeByKeyReturnValue(underlyingSecurity);
            uniqueRowEntries.remove(rowManager.getHeader());
            rowManager.tearDown();
        }

        scheduleSortUpdate();
    }

    @JsMethod
    protected void addEntries(Collection<UniquePositionEntries> entriesToAdd) {
        // Each new row manager receives the working order statuses for the same underlying, so the
        // row can show positions and working orders together.
        for (UniquePositionEntries uniquePositionEntry : entriesToAdd) {
            Security underlyingSecurity = uniquePositionEntry.getUnderlyingSecurity();
            BouleArray<OrderStatus> orderStatuses = underlyingWorkingOrderStatusesManager.get(underlyingSecurity);
            PositionTableRowManager rowManager = createRowManager(uniquePositionEntry, orderStatuses);
            rowManagerMap.add(rowManager);
            uniqueRowEntries.add(rowManager.getHeader());
        }

        scheduleSortUpdate();
    }

    /**
     * The PositionEntry itself is the key, so no lookup by security is needed.
     */
    private void removeBondEntries(Iterable<PositionEntry> entriesToRemove) {
        for (PositionEntry positionEntry : entriesToRemove) {
            bondRowEntryMap.removeByKey(positionEntry);
        }

        scheduleSortUpdate();
    }

    private void addBondEntries(Iterable<PositionEntry> entriesToAdd) {
        for (PositionEntry positionEntry : entriesToAdd) {
            // Bond rows are built with the bond details service, unlike grouped rows, which come
            // from the row manager factory.
            BondPositionTablePositionRowEntry bondRowEntry = PositionRowEntryUtil.buildBondPositionRowEntry(positionEntry, bondDetailsService);
            bondRowEntryMap.add(bondRowEntry);
        }

        scheduleSortUpdate();
    }

    @JsMethod
    public void scheduleSortUpdate() {
        sortManager.scheduleUpdate();
    }

    /**
     * Protected so a subclass can supply its own row manager; the sort manager is passed in so the
     * row manager can work with the shared sort.
     */
    @JsMethod
    @NonNull
    protected PositionTableRowManager createRowManager(UniquePositionEntries uniquePositionEntry, BouleArray<OrderStatus> orderStatuses) {

        return rowManagerFactory.create(uniquePositionEntry, orderStatuses, sortManager);
    }

    @JsProperty(name = "isFuturesEnabled")
    public boolean isFuturesEnabled() {
        return twSession.isFuturesEnabled();
    }

    @JsProperty
    public PositionPaginatedColumnsManager getColumnsManager() {
        return columnsManager.get();
    }

    /**
     * Combines three bindings into one TearDownable; calling getColumnsManager here creates the
     * lazy columns manager if it does not exist yet.
     */
    public TearDownable loadAndBindToPreference(PositionTablePreferences preferences) {
        return BouleUtil.multiTearDown(
                tableState.loadAndSaveToPreference(preferences),
                tableState.loadAndSaveToPositionPreferences(preferences),
                getColumnsManager().loadAndBindToPreference(preferences));
    }

    /**
     * Applies one direction to every header row: if any counted header is collapsed, all headers
     * expand; otherwise all collapse. For example, three headers with one collapsed all expand,
     * and three expanded headers all collapse. With no rows or with group mode NONE it does
     * nothing.
     */
    @JsMethod
    public void toggleExpandUnderlyings() {
        BouleArray<BasePositionRowEntry> items = getSortedEntries();
        if (items.isEmpty()) {
            return;
        }
        PositionGroupMode groupMode = tableState.getGroupMode();
        if (groupMode == PositionGroupMode.NONE) {
            return;
        }
        boolean anyCollapsed = isAnyCollapsed(items);
        items.stream().filter(BasePositionRowEntry::isHeader).forEach(anyCollapsed ? BasePositionRowEntry::expand : BasePositionRowEntry::collapse);
    }

    /**
     * Working order summary headers are left out of the check, so their state never decides the
     * direction; with no headers at all the result is false.
     */
    private boolean isAnyCollapsed(BouleArray<BasePositionRowEntry> items) {
        return items.stream().filter(rowEntry -> rowEntry.isHeader() && !(rowEntry instanceof SimpleWorkingOrderSummaryPositionTableRowEntry)).anyMatch(header -> !header.isExpanded());
    }

    /**
     * Shows the expand icon while any counted header is collapsed and the collapse icon otherwise,
     * which matches the direction toggleExpandUnderlyings would take next.
     */
    void updateExpandCollapseButtonIcon() {
        BouleArray<BasePositionRowEntry> items = getSortedEntries();
        boolean anyCollapsed = isAnyCollapsed(items);
        FontIcon icon = anyCollapsed ? TastyworksIcon.EXPAND_ROW : TastyworksIcon.COLLAPSE_ROW;
        setExpandCollapseButtonIcon(icon);
    }

    @JsMethod
    public BouleReadOnlyProperty<FontIcon> expandCollapseButtonIconProperty() {
        return expandCollapseButtonIcon.getReadOnlyProperty();
    }

    @NonNull
    public FontIcon getExpandCollapseButtonIcon() {
        return expandCollapseButtonIcon.get();
    }

    private void setExpandCollapseButtonIcon(FontIcon expandCollapseButtonIcon) {
        this.expandCollapseButtonIcon.set(expandCollapseButtonIcon);
    }

    /**
     * The filename is derived from the session's current account together with the "positions"
     * label.
     */
    @JsMethod
    public String createCsvExportFilename() {
        return CsvUtil.createExportCsvFilename(twSession.getCurrentAccount(), "positions");
    }

    /**
     * The helper is sized to the export's column count before the rows are written, and it is
     * returned so the caller can finish the export.
     */
    @JsMethod
    public CsvExportHelper exportToCsv(CsvWriter csvWriter) {
        CsvExportHelper helper = new CsvExportHelper(csvWriter, PositionExportToCsv.getColumnCount(this));
        PositionExportToCsv.exportToCsv(columnTextBundleFactory, helper, this);
        return helper;
    }

    /**
     * Returns the live map shared with the sort manager, not a copy.
     */
    public ArrayProxyMap<Security, PositionTableRowManager> getRowManagerMap() {
        return rowManagerMap;
    }
}
