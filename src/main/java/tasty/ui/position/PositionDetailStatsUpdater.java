/*
 * Recomputes summary statistics for a bound array of position entries on a repeating run loop
 * interval. Results go into one SummaryPositionStatistics object, which callers read through the
 * getter. setPositionEntries detaches the updater from the old array, resets the remembered last
 * price, and then attaches to the new array and schedules a run. Passing null leaves the updater
 * detached and unscheduled. tearDown performs that detach first and then releases the updater
 * itself.
 */
package tasty.ui.position;

import com.dough.boule.BouleArray;
import com.dough.boule.TearDownable;
import com.dough.runloop.RunLoopUpdater;
import com.dough.trade.model.PositionEntry;
import com.dough.trade.position.SummaryPositionStatistics;
import com.dough.ui.manager.AccountStatisticsUpdateManager;

import tasty.runloop.RunLoop;

public class PositionDetailStatsUpdater implements TearDownable {
    private static final long CALC_INTERVAL = 1000;

    private final AccountStatisticsUpdateManager accountStatisticsUpdateManager;
    /**
     * Created once and passed to every CalcStats.update call. The getter always returns this same
     * reference, so holders see later updates without fetching it again.
     */
    private final SummaryPositionStatistics summaryPositionStatistics = new SummaryPositionStatistics(null);
    private final RunLoopUpdater statsUpdater;
    private BouleArray<PositionEntry> positionEntries;
    /**
     * NaN means no earlier price has been seen. CalcStats.update receives this value on each tick
     * and returns the value to keep for the next tick.
     */
    private double previousLastPrice = Double.NaN;

    public PositionDetailStatsUpdater(AccountStatisticsUpdateManager accountStatisticsUpdateManager, RunLoop runLoop) {
        this.accountStatisticsUpdateManager = accountStatisticsUpdateManager;
        statsUpdater = RunLoopUpdater.wrap(runLoop.interval(CALC_INTERVAL, this::calculateStats));
    }

    public void setPositionEntries(BouleArray<PositionEntry> positionEntries) {
        // Cancels any pending run and stops listening to the old array before the field is
        // replaced. Without this, the old array's changes would keep scheduling work for the new
        // set.
        if (null != this.positionEntries) {
            statsUpdater.cancel();
            statsUpdater.off(this.positionEntries);
        }
        this.positionEntries = positionEntries;
        // Reset so a price remembered from the previous entry set is never compared against the
        // new one.
        previousLastPrice = Double.NaN;

        // With null, the updater stays idle, and the statistics object keeps whatever values it
        // last held, since nothing here clears it.
        if (null != this.positionEntries) {
            statsUpdater.on(positionEntries);
            statsUpdater.schedule();
        }
    }

    public SummaryPositionStatistics getSummaryPositionStatistics() {
        return summaryPositionStatistics;
    }

    @Override
    public void tearDown() {
        // Detaching must come before the updater's own tearDown, because setPositionEntries calls
        // cancel and off on it.
        setPositionEntries(null);
        statsUpdater.tearDown();
    }

    private void calculateStats() {
        // Runs on each interval tick; the returned price becomes the input for the next tick.
        previousLastPrice = CalcStats
                .update(previousLastPrice, positionEntries, summaryPositionStatistics, accountStatisticsUpdateManager);
    }
}
