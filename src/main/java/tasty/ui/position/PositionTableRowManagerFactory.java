/*
 * Supplies each per-underlying PositionTableRowManager with the shared statistics manager and
 * quote service, so callers pass only what differs per underlying: its unique entries, its working
 * orders and the table's sort manager.
 */
package tasty.ui.position;

import com.dough.boule.BouleArray;
import com.dough.service.QuoteService;
import com.dough.trade.model.OrderStatus;
import com.dough.ui.manager.AccountStatisticsUpdateManager;
import com.dough.ui.manager.UniquePositionEntries;

import javax.inject.Inject;

/** Makes the row manager of each underlying. */
public class PositionTableRowManagerFactory {
    private final AccountStatisticsUpdateManager statisticsManager;
    private final QuoteService quoteService;

    @Inject
    public PositionTableRowManagerFactory(AccountStatisticsUpdateManager statisticsManager, QuoteService quoteService) {
        this.statisticsManager = statisticsManager;
        this.quoteService = quoteService;
    }

    public PositionTableRowManager create(UniquePositionEntries uniquePositionEntries, BouleArray<OrderStatus> orderStatuses,
                                          PositionTableSortManager sortManager) {
        // Each call makes a new manager that observes its inputs; the caller tears it down to drop
        // those observers.
        return new PositionTableRowManager(uniquePositionEntries, orderStatuses, sortManager, statisticsManager, quoteService);
    }
}
