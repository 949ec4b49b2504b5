/*
 * Recomputes a summary statistics object from scratch: an accumulator for the statistics'
 * underlying sums the entries, is applied to the statistics, and then the market fields are set
 * from the manager's current margin requirement and last price of the underlying.
 */
package tasty.ui.position;

import com.dough.trade.model.NumericDirection;
import com.dough.trade.model.PositionEntry;
import com.dough.trade.model.Security;
import com.dough.trade.position.SimplePositionStatisticsAcc;
import com.dough.trade.position.SummaryPositionStatistics;
import com.dough.ui.manager.AccountStatisticsUpdateManager;

import java.util.List;

public final class CalcStats {
    private CalcStats() {
    }

    /**
     * Sums the entries into the statistics, with their underlying's margin requirement and last
     * price and its move from the previous one. Returns the last price, the next previous one.
     */
    public static double update(double previousLastPrice, List<? extends PositionEntry> entries,
                                SummaryPositionStatistics statistics, AccountStatisticsUpdateManager manager) {
        Security underlying = statistics.getUnderlyingSecurity();
        SimplePositionStatisticsAcc acc = SimplePositionStatisticsAcc.singleUnderlying(underlying);
        if (null != entries) {
            entries.forEach(entry -> acc.adjust(entry, 1.0));
            // When the statistics carry no underlying, the first entry's underlying is used for
            // the market lookups; the accumulator was still built with null.
            underlying = null == underlying && !entries.isEmpty() ? entries.get(0).getUnderlyingSecurity() : underlying;
        }
        acc.apply(statistics);
        // Without any underlying, both market values are NaN.
        double lastPrice = null == underlying ? Double.NaN : manager.getLastPrice(underlying);
        double marginRequirement = null == underlying ? Double.NaN : manager.getMarginRequirement(underlying);
        // The direction compares the caller's previous last price with the new one; callers keep
        // the returned price to pass in next time.
        statistics.setMarket(marginRequirement, lastPrice, NumericDirection.of(previousLastPrice, lastPrice));
        return lastPrice;
    }
}
