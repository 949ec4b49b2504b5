/*
 * Singleton calculator for brackets on an existing position. The percent computation takes the
 * PositionEntry directly. It is the only shown implementation that also supplies a current value,
 * so computeByPrice receives both the cost per quantity and the current value per quantity.
 */
package tasty.ui.orderentry.complex.bracket;

import com.dough.trade.BracketResult;
import com.dough.trade.MultiLegBracketService;
import com.dough.trade.model.ComplexOrderEntry;
import com.dough.trade.model.Cost;
import com.dough.trade.model.OrderEntry;
import com.dough.trade.model.PositionEntry;
import com.dough.trade.model.SecurityEntry;

import tasty.common.Percent;

public enum PositionEntryBracketProfitabilityCalculator implements BracketProfitabilityCalculator {
    INSTANCE;

    @Override
    public BracketResult calculateByPercent(final SecurityEntry sourceEntry, final OrderEntry closeAtProfitEntry,
                                            final OrderEntry stopLossEntry,
                                            final ComplexOrderEntry complexOrderEntry, final Percent maxProfitPercent,
                                            final Percent stopLossPercent) {
        // Non-position sources get BracketResult.NONE rather than null, so callers still receive a
        // result object.
        if(!(sourceEntry instanceof PositionEntry)) {
            return BracketResult.NONE;
        }
        return MultiLegBracketService.compute(maxProfitPercent, stopLossPercent,
                getPriceStepConfig(closeAtProfitEntry), (PositionEntry) sourceEntry,
                stopLossEntry);
    }

    @Override
    public Cost getOpeningCostGcd(final SecurityEntry sourceEntry) {
        if(!(sourceEntry instanceof PositionEntry)) {
            return null;
        }
        // Per-quantity cost of the position serves as the opening cost.
        return ((PositionEntry) sourceEntry).getCostPerQuantity();
    }

    @Override
    public Cost getCurrentValueGcd(final SecurityEntry sourceEntry) {
        if(!(sourceEntry instanceof PositionEntry)) {
            return null;
        }
        // Per-quantity current value, used only on the price-based path in calculateWithPrice.
        return ((PositionEntry) sourceEntry).getCurrentValuePerQuantity();
    }
}
