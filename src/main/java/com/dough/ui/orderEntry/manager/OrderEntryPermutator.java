/*
 * Builds order entries from a list of option positions with closeAndOpen, which emits, for each
 * position in order, a closing leg and optionally an opening leg in a target option. forwardRolls
 * fetches the underlying's chain and picks targets by expiration. shiftStrikes picks targets along
 * each option's own strike list. closingStrategies only closes. Only rolls are priced, from
 * QuoteService quotes, and shift and closing results are returned already settled.
 */
package com.dough.ui.orderEntry.manager;

import com.dough.orderEntry.model.OptionExpirationFilterType;
import com.dough.orderEntry.util.OrderEntryUtil;
import com.dough.service.OptionChainService;
import com.dough.service.QuoteService;
import com.dough.trade.model.Action;
import com.dough.trade.model.OptionExpiration;
import com.dough.trade.model.OptionStrike;
import com.dough.trade.model.OptionStrikes;
import com.dough.trade.model.OrderEntry;
import com.dough.trade.model.OrderType;
import com.dough.trade.model.PositionEntry;
import com.dough.trade.model.Quote;
import com.dough.trade.model.Security;
import com.dough.trade.util.pricestep.PriceStepConfig;
import com.dough.trade.util.pricestep.PriceStepConfigUtil;
import com.dough.ui.model.OrderEntryResult;
import com.dough.ui.model.PermutationResult;
import com.dough.util.NumericFindingMode;
import com.dough.util.WrappedRequestState;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.function.Function;
import java.util.stream.Collectors;
import java.util.stream.LongStream;

import javax.inject.Inject;

import tasty.common.Quantity;

/**
 * Works out order entries from option positions: rolls to later expirations, strike shifts and
 * closing orders. A roll or shift closes every position and opens it again, same side and quantity,
 * in its new option.
 */
public class OrderEntryPermutator {
    private final OptionChainService optionChainService;
    private final QuoteService quoteService;

    @Inject
    public OrderEntryPermutator(OptionChainService optionChainService, QuoteService quoteService) {
        this.optionChainService = optionChainService;
        this.quoteService = quoteService;
    }

    /**
     * Rolls 1 to maxExpOut expirations out: roll n moves each option to the n-th expiration after
     * its own among those the filter accepts, at the nearest strike. It stops at the first roll that
     * some option can't make, so a result may have fewer rolls. Each roll is priced from its
     * legs' quotes.
     */
    public WrappedRequestState<PermutationResult> forwardRolls(OptionExpirationFilterType filter, List<PositionEntry> positions, int maxExpOut) {
        // The chain comes from the first position's underlying, so an empty list throws
        // IndexOutOfBoundsException here. A position on another underlying finds no expiration in
        // this chain, so the rolls then stop at once.
        return optionChainService.fetchOptionChain(positions.get(0).getUnderlyingSecurity()).thenApply(chain -> {
            // Sorting by date makes index steps - 1 in laterOption the steps-th expiration after
            // the option's own.
            List<OptionExpiration> expirations = chain.stream().filter(filter::accepts)
                .sorted(Comparator.comparing(OptionExpiration::getExpirationDate)).collect(Collectors.toList());
            List<OrderEntryResult> results = new ArrayList<>();
            for (int out = 1; out <= maxExpOut; out++) {
                int steps = out;
                List<Security> targets = map(positions, position -> laterOption(expirations, position.getSecurity(), steps));
                // A roll that needs n later expirations fails for every larger n too, so the loop
                // stops. For example, with three later expirations and maxExpOut 5, rolls 1 to 3
                // are built and out 4 breaks. A maxExpOut below 1 gives an empty result.
                if (targets.contains(null)) break;
                OrderEntry roll = closeAndOpen(positions, targets, Function.identity());
                // A roll left without a limit price by a missing quote is still added.
                price(roll);
                results.add(new OrderEntryResult(roll, "Roll " + out + " out"));
            }
            return new PermutationResult(results);
        });
    }

    /**
     * Orders that close all of the positions, half of them and one unit of their ratio (legs of 4
     * and 2 have 2 units), leaving out repeats.
     */
    public WrappedRequestState<PermutationResult> closingStrategies(List<PositionEntry> positions) {
        OrderEntry all = closeAndOpen(positions, null, Function.identity());
        // units is the entry's order quantity, and whole equals units only for whole numbers. For
        // example, 2.5 units give whole 2 and no parts.
        double units = all.getOrderQuantity().toDouble();
        long whole = (long) units;
        // Close All always comes first. With whole 4, the candidate parts 2 and 1 give "Close 2 of
        // 4" and "Close 1 of 4". With 2 they collapse to a single "Close 1 of 2". With 1, neither
        // part is between 0 and whole, so only Close All remains. Each leg's part is its quantity
        // divided by whole and multiplied by part; a leg of 4 with 2 units gives 2 for part 1.
        List<OrderEntryResult> results = new ArrayList<>(List.of(new OrderEntryResult(all, "Close All")));
        // Parts only of a whole number of units.
        LongStream.of(whole / 2, 1).distinct().filter(part -> whole == units && part > 0 && part < whole)
            .forEach(part -> results.add(new OrderEntryResult(
                closeAndOpen(positions, null, quantity -> quantity.divide((int) whole).multiply(Quantity.of(part))),
                "Close " + part + " of " + whole)));
        // Nothing is fetched or priced here, so the returned state is already settled.
        return WrappedRequestState.wrappedSuccess(new PermutationResult(results));
    }

    /** One order moving each option the given number of listed strikes up (or down when negative). */
    public WrappedRequestState<OrderEntry> shiftStrikes(List<PositionEntry> positions, int steps) {
        // Unlike forwardRolls, no chain is fetched: each option's own expiration supplies its
        // strikes. The result is not priced.
        List<Security> targets = map(positions, position -> shiftedOption(position.getSecurity(), steps));
        return targets.contains(null) ? WrappedRequestState.wrappedError("No strike " + steps + " away for every option")
            : WrappedRequestState.wrappedSuccess(closeAndOpen(positions, targets, Function.identity()));
    }

    /**
     * The net of the legs' mid prices for one unit of the order, on the price step, as a net debit
     * or credit. A leg without a mid price leaves the price unset.
     */
    private void price(OrderEntry entry) {
        double netCredit = OrderEntryUtil.getNetPrice(entry, leg -> {
            Quote quote = quoteService.getQuote(leg.getSecurity());
            return null == quote ? Double.NaN : quote.getMidPrice();
        });
        if (Double.isNaN(netCredit)) return;
        // A positive net becomes NET_CREDIT, and zero or a negative net becomes NET_DEBIT. The
        // limit price is always the absolute value.
        entry.setOrderType(netCredit > 0 ? OrderType.NET_CREDIT : OrderType.NET_DEBIT);
        // The limit is rounded on the grid PriceStepConfigUtil picks for this entry, passing
        // whether the entry counts as a complex order.
        entry.setLimitPrice(PriceStepConfigUtil.determineConfig(entry).round(Math.abs(netCredit), PriceStepConfig.isComplexOrder(entry)));
    }

    private static <T> List<T> map(List<PositionEntry> positions, Function<PositionEntry, T> function) {
        return positions.stream().map(function).collect(Collectors.toList());
    }

    /**
     * Closes the given part of each position and, when targets are given, opens its target in the
     * same quantity.
     */
    private static OrderEntry closeAndOpen(List<PositionEntry> positions, List<Security> targets, Function<Quantity, Quantity> part) {
        OrderEntry entry = new OrderEntry();
        for (int i = 0; i < positions.size(); i++) {
            PositionEntry position = positions.get(i);
            // The position's side picks both actions, so the reopened leg keeps that side. A long
            // closes with SELL_TO_CLOSE and reopens with BUY_TO_OPEN; a short does the reverse.
            boolean isLong = position.getPositionType().isLong();
            // The same part feeds both legs of a position, so the close and the open are equal in
            // size; targets is indexed like positions.
            Quantity quantity = part.apply(position.getQuantity());
            entry.addLeg(position.getSecurity(), isLong ? Action.SELL_TO_CLOSE : Action.BUY_TO_CLOSE, quantity);
            if (null != targets) {
                entry.addLeg(targets.get(i), isLong ? Action.BUY_TO_OPEN : Action.SELL_TO_OPEN, quantity);
            }
        }
        return entry;
    }

    /**
     * The option of the same underlying and side at the nearest strike, steps expirations later;
     * null when none.
     */
    private static Security laterOption(List<OptionExpiration> expirations, Security option, int steps) {
        // Only expirations of the same underlying that fall strictly after the option's date and
        // list strikes count. An option on its last expiration has none.
        List<OptionExpiration> later = expirations.stream()
            .filter(expiration -> expiration.getUnderlyingSecurity().equals(option.getUnderlyingSecurity())
                && expiration.getExpirationDate().after(option.getExpirationDate()) && !expiration.getStrikes().isEmpty())
            .collect(Collectors.toList());
        if (later.size() < steps) return null;
        // The target expiration's strikes are searched by strike price with
        // NumericFindingMode.CLOSEST. The security on the option's call or put side is then taken.
        return NumericFindingMode.CLOSEST.findObject(later.get(steps - 1).getStrikes(), option.getStrikePrice(),
            OptionStrike::getStrikePrice).getSecurity(option.getCallOrPut());
    }

    /** The option of the same side and expiration steps strikes away; null past the listed strikes. */
    private static Security shiftedOption(Security option, int steps) {
        OptionStrikes strikes = option.getOptionExpiration().getStrikes();
        for (int i = 0; i < strikes.size(); i++) {
            // The strike is found by exact price equality; an option whose strike isn't listed in
            // its expiration gives null.
            if (strikes.get(i).getStrikePrice() == option.getStrikePrice()) {
                int target = i + steps;
                // For example, with strikes 90, 95, 100 and 105 and an option at 100, steps 1
                // gives 105, and steps -3 reaches index -1 and gives null.
                return target < 0 || target >= strikes.size() ? null : strikes.get(target).getSecurity(option.getCallOrPut());
            }
        }
        return null;
    }
}
