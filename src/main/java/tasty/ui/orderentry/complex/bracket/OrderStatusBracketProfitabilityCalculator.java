/*
 * Singleton calculator for brackets whose source is a leg of an order status. Both the
 * percent-based result and the opening cost come from the order status that owns the leg. The
 * opening cost is that status's limit cost.
 */
package tasty.ui.orderentry.complex.bracket;

import com.dough.trade.BracketResult;
import com.dough.trade.MultiLegBracketService;
import com.dough.trade.model.ComplexOrderEntry;
import com.dough.trade.model.Cost;
import com.dough.trade.model.OrderEntry;
import com.dough.trade.model.OrderStatusLeg;
import com.dough.trade.model.SecurityEntry;

import tasty.common.Percent;

public enum OrderStatusBracketProfitabilityCalculator implements BracketProfitabilityCalculator {
    INSTANCE;

    @Override
    public BracketResult calculateByPercent(final SecurityEntry sourceEntry, final OrderEntry closeAtProfitEntry,
                                            final OrderEntry stopLossEntry,
                                            final ComplexOrderEntry complexOrderEntry, Percent maxProfitPercent, Percent stopLossPercent) {
        // Callers must pass an OrderStatusLeg here, because the cast is made without a type check.
        final OrderStatusLeg orderStatusLeg = (OrderStatusLeg) sourceEntry;
        return MultiLegBracketService.compute(maxProfitPercent, stopLossPercent,
                getPriceStepConfig(closeAtProfitEntry), orderStatusLeg.getOrderStatus(),
                getNotionalMultiplier(orderStatusLeg), stopLossEntry);
    }

    @Override
    public Cost getOpeningCostGcd(final SecurityEntry sourceEntry) {
        // Any other source type yields a null opening cost.
        if(!(sourceEntry instanceof OrderStatusLeg)) {
            return null;
        }
        return ((OrderStatusLeg) sourceEntry).getOrderStatus().getLimitCost();
    }
}
