/*
 * Builds a log-normal distribution of a future price from today's price, an annual implied
 * volatility and a number of days.
 */
package com.dough.math.util;

import com.dough.trade.model.UnderlyingQuote;
import com.tastyworks.optiontheoretical.distribution.LogNormalDistribution;

/**
 * Where a quote's price may be after some days: log-normal around today's price, with the spread
 * of its annual implied volatility over that time (a 365-day year, no drift).
 */
public class DistributionHelper {
    public static final double DAYS_PER_YEAR = 365;

    private final LogNormalDistribution logNormalDistribution;

    DistributionHelper(double price, double impliedVolatility, double days) {
        // E.g. 0.18 over 30 days: sigma = 0.18 × sqrt(30/365) ≈ 0.18 × 0.2867 ≈ 0.0516, and 0 days
        // give sigma 0. The price must be positive for Math.log; for 410 the log-mean is ln 410 −
        // 0.0516²/2 ≈ 6.0162 − 0.0013 = 6.0148.
        double sigma = impliedVolatility * Math.sqrt(days / DAYS_PER_YEAR);
        // The mean of the logarithm is set so that the expected price stays today's price.
        logNormalDistribution = new LogNormalDistribution(Math.log(price) - sigma * sigma / 2, sigma);
    }

    /**
     * @param impliedVolatility annual, as a fraction (0.25 for 25%)
     * @param days              days ahead, fractions of a day allowed
     */
    public static DistributionHelper withQuotePercentAndDaysFraction(UnderlyingQuote quote, double impliedVolatility,
                                                                     double days) {
        // The volatility comes from the argument, not from the quote; only the price, via
        // getMidOrLast(), is taken from the quote.
        return new DistributionHelper(quote.getMidOrLast(), impliedVolatility, days);
    }

    public LogNormalDistribution getLogNormalDistribution() {
        return logNormalDistribution;
    }
}
