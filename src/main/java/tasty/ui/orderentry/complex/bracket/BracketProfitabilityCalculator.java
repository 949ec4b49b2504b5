/*
 * Defines how a bracket result is computed for a take-profit and stop-loss pair on a source entry.
 * Implementations supply the percent-based computation and the opening cost. Defaults supply the
 * price step config, the notional multiplier and a null current value. calculateWithPrice chooses
 * between the two paths: with a valid stop trigger price it calls
 * MultiLegBracketService.computeByPrice, and otherwise it falls back to calculateByPercent.
 */
package tasty.ui.orderentry.complex.bracket;

import androidx.annotation.NonNull;

import com.dough.orderEntry.util.OrderEntryUtil;
import com.dough.trade.BracketResult;
import com.dough.trade.MultiLegBracketService;
import com.dough.trade.model.ComplexOrderEntry;
import com.dough.trade.model.Cost;
import com.dough.trade.model.FuturesContract;
import com.dough.trade.model.OrderEntry;
import com.dough.trade.model.SecurityEntry;
import com.dough.trade.util.pricestep.PriceStepConfig;
import com.dough.trade.util.pricestep.PriceStepConfigUtil;

import tasty.common.Percent;
import tasty.common.Quantity;
import tasty.common.util.NumberUtil;

/**
 * Calculates profitability of a take profit and stop loss combination for a given source entry.
 */
public interface BracketProfitabilityCalculator {
    /**
     * Percent-based computation supplied by each implementation; it is also the fallback that
     * calculateWithPrice uses.
     */
    BracketResult calculateByPercent(final SecurityEntry sourceEntry, final OrderEntry closeAtProfitEntry, final OrderEntry stopLossEntry,
                                     final ComplexOrderEntry complexOrderEntry, Percent maxProfitPercent, Percent stopLossPercent);

    /**
     * Computes the result from the stop trigger price, falling back to the percent based calculation when no valid
     * stop trigger price is set.
     */
    default BracketResult calculateWithPrice(final SecurityEntry sourceEntry,
                                             final OrderEntry closeAtProfitEntry, final OrderEntry stopLossEntry,
                                             final ComplexOrderEntry complexOrderEntry,
                                             final Percent maxProfitPercent,
                                             final Percent stopLossPercent) {
        double stopTriggerPrice = stopLossEntry.getStopTriggerPrice();
        if(!NumberUtil.isValid(stopTriggerPrice)) {
            return calculateByPercent(sourceEntry, closeAtProfitEntry, stopLossEntry, complexOrderEntry, maxProfitPercent, stopLossPercent);
        }
        // The stop-limit flag is passed with the stop entry's limit price. The last argument is
        // the deliverable quantity times the notional multiplier, e.g. 2 units with a multiplier
        // of 50 give 100.
        return MultiLegBracketService.computeByPrice(closeAtProfitEntry.getLimitCost(), stopTriggerPrice, stopLossEntry.getLimitPrice(),
                OrderEntryUtil.isStopLimit(stopLossEntry), getPriceStepConfig(closeAtProfitEntry),
                getCurrentValueGcd(sourceEntry),
                getOpeningCostGcd(sourceEntry), sourceEntry.getDeliverableQuantity().multiply(getNotionalMultiplier(sourceEntry)));
    }
    /**
     * Default looks the config up from the take-profit entry itself; implementations may override
     * it.
     */
    default PriceStepConfig getPriceStepConfig(final OrderEntry closeAtProfitEntry) {
        return PriceStepConfigUtil.determineConfig(closeAtProfitEntry);
    }

    @NonNull
    default Quantity getNotionalMultiplier(SecurityEntry sourceEntry) {
        return FuturesContract.lookupNotionalMultiplier(sourceEntry.getSecurity());
    }

    /**
     * The shown implementations return null for a source entry of a type they do not handle, and
     * that null is passed on to computeByPrice.
     */
    Cost getOpeningCostGcd(SecurityEntry sourceEntry);

    /**
     * Default null means computeByPrice receives no current value unless an implementation
     * overrides this.
     */
    default Cost getCurrentValueGcd(SecurityEntry sourceEntry) {
        return null;
    }
}
