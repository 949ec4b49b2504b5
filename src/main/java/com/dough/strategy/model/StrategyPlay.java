/*
 * Classifies a list of entries once, when of is called, and keeps the resulting strategy. classify
 * keeps the option entries, sorts them by strike and encodes each option's type and side in a
 * string. It then matches the option count and that string against the named strategies.
 */
package com.dough.strategy.model;

import com.dough.trade.model.SecurityEntry;

import java.util.Comparator;
import java.util.List;
import java.util.stream.Collectors;

/** The strategy that a set of entries forms. */
public class StrategyPlay {
    private final Strategy strategy;

    private StrategyPlay(Strategy strategy) {
        this.strategy = strategy;
    }

    public static StrategyPlay of(List<? extends SecurityEntry> entries) {
        return new StrategyPlay(classify(entries));
    }

    public Strategy getStrategy() {
        return strategy;
    }

    /**
     * NONE without entries; options of one expiration may form a named strategy, anything else is
     * CUSTOM. Quantities don't count.
     */
    static Strategy classify(List<? extends SecurityEntry> entries) {
        if (entries.isEmpty()) {
            return Strategy.NONE;
        }
        // Sorting by strike fixes the order of the codes in the shape string, which the checks
        // below compare position by position.
        List<SecurityEntry> options = entries.stream().filter(entry -> entry.getAssetType().isOptionLike())
                .sorted(Comparator.comparingDouble(entry -> entry.getSecurity().getStrikePrice())).collect(Collectors.toList());
        // Type and side of each option by strike, such as "CS" for a short call.
        String shape = options.stream().map(entry -> entry.getSecurity().getCallOrPut().name().charAt(0)
                + (entry.getPositionType().isLong() ? "L" : "S")).collect(Collectors.joining());
        // Expirations are compared with OptionExpiration equality.
        boolean oneExpiration = options.stream().map(entry -> entry.getSecurity().getOptionExpiration()).distinct().count() == 1;
        // Any entry that is not an option makes the list CUSTOM, and so does more than one
        // expiration.
        if (options.size() < entries.size() || !oneExpiration) {
            return Strategy.CUSTOM;
        }
        if (options.size() == 1) {
            // For example, a single long put gives the name LONG_PUT.
            return Strategy.valueOf((options.get(0).getPositionType().isLong() ? "LONG_" : "SHORT_") + options.get(0).getSecurity().getCallOrPut());
        }
        if (options.size() == 2) {
            // Characters 0 and 2 are the two options' types, and 1 and 3 their sides. A long call
            // with a short call at another strike is a vertical, and a long call with a long put
            // at one strike is a straddle.
            boolean sameType = shape.charAt(0) == shape.charAt(2);
            boolean sameSide = shape.charAt(1) == shape.charAt(3);
            boolean sameStrike = options.get(0).getSecurity().getStrikePrice() == options.get(1).getSecurity().getStrikePrice();
            if (sameType && !sameSide && !sameStrike) {
                return Strategy.VERTICAL;
            }
            if (!sameType && sameSide) {
                return sameStrike ? Strategy.STRADDLE : Strategy.STRANGLE;
            }
        }
        // Only four options, by rising strike a long put, short put, short call and long call,
        // make an iron condor. Two-option shapes that matched nothing above also end here as
        // CUSTOM.
        return "PLPSCSCL".equals(shape) ? Strategy.IRON_CONDOR : Strategy.CUSTOM;
    }
}
