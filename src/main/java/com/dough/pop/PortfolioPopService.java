/*
 * Turns a beta quote and the inputs from PopUtil into a price range for a projection, and sums the
 * calculators' profit or loss at a price. createPortfolioInputs works out the days ahead from the
 * furthest expiration and the inputs' time. It then widens the quote's price by its volatility
 * over that time. plForTarget gives every calculator the same price and adds each result into the
 * caller's builder.
 */
package com.dough.pop;

import com.dough.math.util.DistributionHelper;
import com.dough.trade.model.CostBuilder;
import com.dough.trade.model.UnderlyingQuote;

import java.util.List;

import javax.inject.Inject;

/** The price range and spread of a profit/loss projection, and its profit or loss at a price. */
public class PortfolioPopService {
    /** The range reaches this many standard deviations of the log price to either side. */
    static final double STANDARD_DEVIATIONS = 3;
    /** Projections without options, or past their expiration, look one day ahead. */
    static final double MIN_DAYS = 1;
    /**
     * Milliseconds in a day, 86,400,000, used to turn gaps between times into days.
     */
    static final double DAY_MS = 24 * 60 * 60 * 1000;

    /** The price range, annual implied volatility and days ahead of a projection. */
    public static class Inputs {
        public final double minPrice;
        public final double maxPrice;
        public final double impliedVolatility;
        public final double daysToFurthestExpiration;

        public Inputs(double minPrice, double maxPrice, double impliedVolatility, double daysToFurthestExpiration) {
            this.minPrice = minPrice;
            this.maxPrice = maxPrice;
            this.impliedVolatility = impliedVolatility;
            this.daysToFurthestExpiration = daysToFurthestExpiration;
        }
    }

    @Inject
    public PortfolioPopService() {
    }

    /**
     * The range spans three standard deviations of the beta quote's price, at its implied
     * volatility, up to the furthest expiration. Null without a beta quote with a price and a
     * volatility.
     */
    public Inputs createPortfolioInputs(UnderlyingQuote betaQuote, PopInputs popInputs) {
        // The negated comparisons also reject NaN prices and volatilities.
        if (null == betaQuote || ! (betaQuote.getMidOrLast() > 0) || ! (betaQuote.getImpliedVolatility() > 0)) {
            return null;
        }
        double price = betaQuote.getMidOrLast();
        double volatility = betaQuote.getImpliedVolatility();
        // An expiration less than a day away, or already past, still looks one day ahead.
        double days = null == popInputs.furthestExpiration ? MIN_DAYS
                : Math.max(MIN_DAYS, (popInputs.furthestExpiration.getTime() - popInputs.time) / DAY_MS);
        // When days equal DistributionHelper.DAYS_PER_YEAR and the volatility is 0.3, the spread
        // is 3 × 0.3 = 0.9, so a price of 100 spans about 40.66 to 245.96.
        double spread = STANDARD_DEVIATIONS * volatility * Math.sqrt(days / DistributionHelper.DAYS_PER_YEAR);
        // Exponentiating keeps the minimum above zero and makes the range symmetric in log price,
        // not in price.
        return new Inputs(price * Math.exp(- spread), price * Math.exp(spread), volatility, days);
    }

    /** Adds every calculator's profit (as a credit) or loss (as a debit) at the beta quote's price. */
    public static void plForTarget(CostBuilder acc, List<PositionEntryPopCalculator> calculators, double price) {
        for (PositionEntryPopCalculator calculator : calculators) {
            // acc keeps whatever it already held, so the caller starts it empty to get one price's
            // total.
            acc.adjust(calculator.profitLossAt(price));
        }
    }
}
