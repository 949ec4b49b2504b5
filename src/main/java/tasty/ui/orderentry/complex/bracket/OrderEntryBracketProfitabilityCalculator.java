/*
 * Singleton calculator for brackets whose source is a leg of an order entry. The percent result is
 * computed from the complex order's trigger order. The opening cost comes from the order that owns
 * the leg. The price step config is keyed on the take-profit entry's underlying security and on
 * whether its legs include options.
 */
package tasty.ui.orderentry.complex.bracket;

import com.dough.trade.BracketResult;
import com.dough.trade.MultiLegBracketService;
import com.dough.trade.model.ComplexOrderEntry;
import com.dough.trade.model.Cost;
import com.dough.trade.model.OrderEntry;
import com.dough.trade.model.OrderEntryLeg;
import com.dough.trade.model.SecurityEntry;
import com.dough.trade.util.SecurityEntriesUtil;
import com.dough.trade.util.pricestep.PriceStepConfig;
import com.dough.trade.util.pricestep.PriceStepConfigUtil;

import tasty.common.Percent;

public enum OrderEntryBracketProfitabilityCalculator implements BracketProfitabilityCalculator {
    INSTANCE;

    @Override
    public BracketResult calculateByPercent(final SecurityEntry sourceEntry, final OrderEntry closeAtProfitEntry, final OrderEntry stopLossEntry,
                                            final ComplexOrderEntry complexOrderEntry, Percent maxProfitPercent, Percent stopLossPercent) {
        // The notional multiplier comes from the trigger order's first leg.
        final OrderEntry triggerOrder = complexOrderEntry.getTriggerOrder();
        return MultiLegBracketService.compute(maxProfitPercent, stopLossPercent,
                getPriceStepConfig(closeAtProfitEntry), triggerOrder,
                getNotionalMultiplier(triggerOrder.getFirstLeg()), stopLossEntry);
    }

    @Override
    public Cost getOpeningCostGcd(final SecurityEntry sourceEntry) {
        // A source that is not an order entry leg yields null as the opening cost.
        if(!(sourceEntry instanceof OrderEntryLeg)) {
            return null;
        }
        return MultiLegBracketService.getOpeningCost(((OrderEntryLeg) sourceEntry).getOrderEntry());
    }

    @Override
    public PriceStepConfig getPriceStepConfig(OrderEntry closeAtProfitEntry) {
        return PriceStepConfigUtil.getPriceStepConfig(closeAtProfitEntry.getUnderlyingSecurity(),
                SecurityEntriesUtil.hasOptions(closeAtProfitEntry.getLegs()));
    }
}
