/*
 * Keeps the summary statistics of one underlying security's position rows up to date. The
 * constructor registers a weak wrapper of an observer with the account statistics update manager,
 * and each event recomputes the figures from the current position entries, carrying the last price
 * from one run to the next. When a group result is set and has visible groups, the summary is then
 * rebuilt from the ungrouped rows and those groups. Setters supply entries or a group result
 * between events, and tearDown unregisters the observer.
 */
package tasty.ui.position;

import com.dough.boule.Event;
import com.dough.boule.Observer;
import com.dough.boule.TearDownable;
import com.dough.boule.WeakObserver;
import com.dough.trade.model.PositionEntry;
import com.dough.trade.model.PositionGroup;
import com.dough.trade.model.Security;
import com.dough.trade.position.SimplePositionStatisticsAcc;
import com.dough.trade.position.SummaryPositionStatistics;
import com.dough.trade.util.SecurityEntriesUtil;
import com.dough.ui.manager.AccountStatisticsUpdateManager;

import java.util.List;

import tasty.ui.position.model.PositionTablePositionRowEntry;

public class PositionRowEntryStatsUpdater implements TearDownable {

    /**
     * Stays null until entries or a non-null group result are set.
     */
    private List<PositionEntry> positionEntries = null;

    private PositionTableSorterPositionGroupResult positionGroupResult;
    private final SummaryPositionStatistics summaryPositionStatistics;
    private final AccountStatisticsUpdateManager accountStatisticsUpdateManager;
    /**
     * Only the WeakObserver wrapping this lambda is registered with the manager; this field keeps
     * the lambda referenced from this object.
     */
    private final Observer<Event> accountStatsComputedObserver = (event -> calculateStats());
    private final WeakObserver<Event> weakAccountStatsComputedObserver = new WeakObserver<>(accountStatsComputedObserver);
    private final Security underlyingSecurity;
    /**
     * Passed into each CalcStats.update call and replaced by its result; it returns to NaN
     * whenever the entries change in content or quantity.
     */
    private double previousLastPrice = Double.NaN;

    public PositionRowEntryStatsUpdater(AccountStatisticsUpdateManager accountStatisticsUpdateManager, Security underlyingSecurity) {
        this.accountStatisticsUpdateManager = accountStatisticsUpdateManager;
        this.underlyingSecurity = underlyingSecurity;
        summaryPositionStatistics = new SummaryPositionStatistics(underlyingSecurity);
        accountStatisticsUpdateManager.addObserver(weakAccountStatsComputedObserver);
    }

    public SummaryPositionStatistics getSummaryPositionStatistics() {
        return summaryPositionStatistics;
    }

    @Override
    public void tearDown() {
        accountStatisticsUpdateManager.removeObserver(weakAccountStatsComputedObserver);
    }

    /**
     * Without a group result only the plain calculation runs; with one, the grouped path runs, and
     * either way the returned last price is stored.
     */
    private void calculateStats() {
        previousLastPrice = null == positionGroupResult
                ? calcStats()
                : calcStatsWithPositionGroups();
    }

    private double calcStats() {
        return CalcStats.update(previousLastPrice, positionEntries, summaryPositionStatistics, accountStatisticsUpdateManager);
    }

    /**
     * Runs the plain calculation first and then overwrites the summary from the grouped rows when
     * visible groups exist; the stored last price always comes from the plain calculation.
     */
    double calcStatsWithPositionGroups() {
        double lastPrice = calcStats();
        if (!positionGroupResult.visibleGroups.isEmpty()) {
            calcStatsWithPositionGroups(positionGroupResult.ungroupedPositionEntries, positionGroupResult.visibleGroups, summaryPositionStatistics);
        }
        return lastPrice;
    }

    /**
     * Each ungrouped row's entry and each visible group is added with weight 1.0; a null list is
     * skipped, and the accumulated totals are then written into the summary.
     */
    static void calcStatsWithPositionGroups(List<PositionTablePositionRowEntry> ungroupedPositionEntries, List<PositionGroup> visibleGroups, SummaryPositionStatistics summaryPositionStatistics) {
        SimplePositionStatisticsAcc acc = SimplePositionStatisticsAcc.singleUnderlying(summaryPositionStatistics.getUnderlyingSecurity());
        if (null != ungroupedPositionEntries) {
            for (PositionTablePositionRowEntry ungroupedPositionEntry : ungroupedPositionEntries) {
                acc.adjust(ungroupedPositionEntry.getPositionEntry(), 1.0);
            }
        }
        if (null != visibleGroups) {
            for (PositionGroup group : visibleGroups) {
                acc.adjust(group, 1.0);
            }
        }
        acc.apply(summaryPositionStatistics);
    }

    public List<PositionEntry> getPositionEntries() {
        return positionEntries;
    }

    /**
     * Resets the carried last price when the new list differs in content or quantity, then sets
     * the summary's formatting security to the one chosen for these entries and this underlying.
     */
    public void setPositionEntries(List<PositionEntry> positionEntries) {
        if (!SecurityEntriesUtil.isSameContentAndQuantity(this.positionEntries, positionEntries)) {
            previousLastPrice = Double.NaN;
        }
        this.positionEntries = positionEntries;
        Security targetSecurityForFormatting = PositionTableRowManager.determineTargetSecurityForFormatting(positionEntries, underlyingSecurity);
        summaryPositionStatistics.setSecurity(targetSecurityForFormatting);
    }

    @Deprecated
    public void setPositionGroups(List<PositionGroup> positionGroups) {
    }

    /**
     * A non-null result replaces the entries with its visible position entries; a null result
     * keeps the current entries but clears the group result, so the next event uses only the plain
     * calculation.
     */
    public void setPositionGroupResult(PositionTableSorterPositionGroupResult positionGroupResult) {
        if (null != positionGroupResult) {
            setPositionEntries(positionGroupResult.visiblePositionEntries);
        }
        this.positionGroupResult = positionGroupResult;
    }
}
