/*
 * Computes the exit levels of a bracket for an order or a position, either from profit and loss
 * percents or back from prices already set. Both public percent entries reduce their source to a
 * positive per-unit opening price and a cost effect, then share one private compute that rounds
 * through the price-step config. computeByPrice takes its basis from costs and does no rounding.
 * Every path ends in result, which gives the closing orders the effect opposite to the opening one
 * and rounds the percents to two decimals.
 */
package com.dough.trade;

import com.dough.orderEntry.util.OrderEntryUtil;
import com.dough.trade.model.Cost;
import com.dough.trade.model.CostEffect;
import com.dough.trade.model.Order;
import com.dough.trade.model.OrderEntry;
import com.dough.trade.model.PositionEntry;
import com.dough.trade.util.pricestep.PriceStepConfig;

import java.math.BigDecimal;
import java.math.RoundingMode;

import tasty.common.Percent;
import tasty.common.Quantity;
import tasty.common.util.NumberUtil;

/**
 * Works out a bracket's closing prices from the opening price and the profit and loss percents,
 * or the percents from the closing prices. A long (debit) source takes profit above the opening
 * price and stops out below it; a short (credit) one the other way round. The methods return null
 * when there is no opening price or percent to work from.
 */
public final class MultiLegBracketService {

    private MultiLegBracketService() {
    }

    /**
     * From an order entry's working price or an order status's limit price, the opening price that
     * the price mode works from too. Percents of a price move don't depend on the notional
     * multiplier, which only turns points into money.
     */
    public static BracketResult compute(Percent maxProfitPercent, Percent stopLossPercent, PriceStepConfig config,
                                        Order source, Quantity notionalMultiplier, OrderEntry stopLossEntry) {
        return compute(maxProfitPercent, stopLossPercent, config, getOpeningPrice(source), source.getCostEffect(),
                stopLossEntry);
    }

    /**
     * From the net opening price of the positions that the stop-loss entry's legs close, per unit
     * of that order: closing at their average prices brings in what opening them cost. A leg's
     * position is looked up in the given position's account; the given position stands for its own
     * security.
     */
    public static BracketResult compute(Percent maxProfitPercent, Percent stopLossPercent, PriceStepConfig config,
                                        PositionEntry positionEntry, OrderEntry stopLossEntry) {
        // The net price is signed. A negative value is read below as a credit opening, and its
        // absolute value becomes the opening price.
        double openingDebit = OrderEntryUtil.getNetPrice(stopLossEntry, leg -> {
            // A leg on the given position's own security uses that entry directly instead of a
            // lookup in the account. A leg with no matching position gives NaN as its price.
            PositionEntry closed = leg.getSecurity().equals(positionEntry.getSecurity()) ? positionEntry
                    : positionEntry.getAccount().getPosition().findPositionEntry(leg.getSecurity());
            return null == closed ? Double.NaN : closed.getAveragePrice();
        });
        return compute(maxProfitPercent, stopLossPercent, config, Math.abs(openingDebit),
                openingDebit < 0 ? CostEffect.CREDIT : CostEffect.DEBIT, stopLossEntry);
    }

    private static BracketResult compute(Percent maxProfitPercent, Percent stopLossPercent, PriceStepConfig config,
                                         double openingPrice, CostEffect openingEffect, OrderEntry stopLossEntry) {
        // Writing the test as !(openingPrice > 0) rejects NaN as well as zero and negative prices,
        // so each of them returns null.
        if (null == maxProfitPercent || null == stopLossPercent || !(openingPrice > 0)) {
            return null;
        }
        // sign sets the direction. For a debit opening, profit lies above the opening price and
        // the stop below it; for a credit, the reverse. Example: a 2.00 debit with 50% profit and
        // a 25% stop gives 2.00*1.5 = 3.00 and 2.00*0.75 = 1.50 before rounding; as a credit, the
        // same inputs give 1.00 and 2.50.
        int sign = openingEffect == CostEffect.CREDIT ? -1 : 1;
        boolean complexOrder = PriceStepConfig.isComplexOrder(stopLossEntry);
        double profitLimit = config.round(openingPrice * (1 + sign * maxProfitPercent.getPercent() / 100), complexOrder);
        double stopTrigger = config.round(openingPrice * (1 - sign * stopLossPercent.getPercent() / 100), complexOrder);
        double stopLimit = OrderEntryUtil.isStopLimit(stopLossEntry) ? stopLimit(config, complexOrder, sign, stopTrigger) : Double.NaN;
        // Clamping keeps a credit's profit target from going negative. Example: 120% on a 2.00
        // credit gives -0.40, which becomes 0, and result then reports the percent as 100%, not
        // the 120% asked for.
        return result(openingPrice, sign, Math.max(0, profitLimit), Math.max(0, stopTrigger), stopLimit);
    }

    /**
     * From the prices set on the closing orders, against the per-unit opening cost (without one,
     * the per-unit current value stands in): the percents come from the prices these costs were
     * worked out from, whatever the quantities, and the take-profit keeps its own price. A stop
     * limit order without a limit price gets one a step past the trigger.
     */
    public static BracketResult computeByPrice(Cost closeLimitCost, double stopTriggerPrice, double stopLimitPrice,
                                               boolean stopLimit, PriceStepConfig config, Cost currentValue,
                                               Cost openingCost, Quantity size) {
        // The opening cost is used only when it has a nonzero amount. Otherwise the current value
        // stands in, negated so that its credit or debit sense is turned around before it picks
        // the sign below.
        Cost basis = null != openingCost && openingCost.getValue() > 0 ? openingCost
                : null == currentValue ? null : currentValue.negate();
        // The basis needs a positive per-unit price. A cost built from a plain amount or a sum has
        // a NaN price, so it returns null here.
        if (null == basis || !(basis.getPrice() > 0) || null == closeLimitCost) {
            return null;
        }
        int sign = basis.isCredit() ? -1 : 1;
        // A stop market order gets NaN. A stop limit order keeps a given limit price that
        // NumberUtil.isValid accepts; otherwise its limit is derived from the trigger, treated as
        // not complex.
        double limit = !stopLimit ? Double.NaN
                : NumberUtil.isValid(stopLimitPrice) ? stopLimitPrice : stopLimit(config, false, sign, stopTriggerPrice);
        // Unlike compute, the take-profit price and the stop trigger pass through here without
        // clamping or rounding.
        return result(basis.getPrice(), sign, closeLimitCost.getPrice(), stopTriggerPrice, limit);
    }

    /** What opening the order entry costs at its working price. */
    public static Cost getOpeningCost(OrderEntry orderEntry) {
        return OrderEntryUtil.getTotalCost(orderEntry);
    }

    /** The stop's limit a step on the losing side of the trigger, so that it fills once triggered. */
    private static double stopLimit(PriceStepConfig config, boolean complexOrder, int sign, double stopTrigger) {
        // A debit opening loses as the price falls, so its stop limit goes one step below the
        // trigger. A credit opening's stop limit goes one step above.
        return sign > 0 ? config.decrement(stopTrigger, complexOrder, 1) : config.increment(stopTrigger, complexOrder, 1);
    }

    private static BracketResult result(double openingPrice, int sign, double profitLimit, double stopTrigger,
                                        double stopLimit) {
        // The closing effect is the opposite of the opening one: a debit opening closes for a
        // credit.
        CostEffect closingEffect = sign > 0 ? CostEffect.CREDIT : CostEffect.DEBIT;
        // Profit percent is sign*(limit-open)/open and stop percent is sign*(open-trigger)/open.
        // Example: a debit opening at 2.00 with limit 3.00 and trigger 1.50 gives 50% and 25%.
        // Both are positive when the prices sit on their expected sides.
        return new BracketResult(Cost.of(PriceStepConfig.clean(profitLimit), closingEffect),
                percent(sign * (profitLimit - openingPrice) / openingPrice), PriceStepConfig.clean(stopTrigger),
                PriceStepConfig.clean(stopLimit), percent(sign * (openingPrice - stopTrigger) / openingPrice));
    }

    private static double getOpeningPrice(Order source) {
        // An order entry uses its working price. A sent order uses its limit price, which is NaN
        // when it has none and then makes compute return null.
        return source instanceof OrderEntry ? OrderEntryUtil.getWorkingPrice((OrderEntry) source) : source.getLimitPrice();
    }

    private static Percent percent(double fraction) {
        // BigDecimal.valueOf works from the double's shortest decimal text, and the value is then
        // rounded half up to two places. Example: a fraction of 0.123456 gives 12.35%.
        return Percent.fromPercent(BigDecimal.valueOf(fraction * 100).setScale(2, RoundingMode.HALF_UP).doubleValue());
    }
}
