/*
 * Values one position at a beta price in three steps. underlyingPriceAt maps the beta price to the
 * position's underlying, and unitValueAt values one unit at that price. profitLossAt then compares
 * that value with the average open price and scales the difference by quantity and multipliers.
 * The beta quote and target date can be replaced after construction, so one calculator can serve
 * repeated projections, while the position and underlying quote stay fixed.
 */
package com.dough.pop;

import com.dough.math.util.DistributionHelper;
import com.dough.trade.model.Cost;
import com.dough.trade.model.OptionType;
import com.dough.trade.model.PositionEntry;
import com.dough.trade.model.Quote;
import com.dough.trade.model.Security;
import com.dough.trade.model.UnderlyingQuote;

import java.util.Date;
import java.util.function.ToDoubleFunction;

import tasty.common.Quantity;

/**
 * A position's theoretical profit or loss, against its average open price, on a target date when
 * the beta quote is at a price. Equities and futures move with their underlying's price; options
 * are priced with the Black-Scholes model (no interest rate, so it serves futures options too) at
 * the underlying's implied volatility, and at their intrinsic value once expired.
 */
public class PositionEntryPopCalculator {
    /**
     * Milliseconds in a year of DistributionHelper.DAYS_PER_YEAR days, used to turn a time gap
     * into the years the option model takes.
     */
    private static final double YEAR_MS = DistributionHelper.DAYS_PER_YEAR * PortfolioPopService.DAY_MS;

    private final PositionEntry positionEntry;
    private final UnderlyingQuote underlyingQuote;
    private final double notionalMultiplier;
    private UnderlyingQuote betaQuote;
    private Date targetDateForward;

    public PositionEntryPopCalculator(PositionEntry positionEntry, UnderlyingQuote underlyingQuote,
                                      UnderlyingQuote betaQuote, Date targetDateForward, Quantity notionalMultiplier) {
        this.positionEntry = positionEntry;
        this.underlyingQuote = underlyingQuote;
        this.betaQuote = betaQuote;
        this.targetDateForward = targetDateForward;
        // Read once as a double, so the Quantity passed in is not kept.
        this.notionalMultiplier = notionalMultiplier.toDouble();
    }

    public void setBetaQuote(UnderlyingQuote betaQuote) {
        this.betaQuote = betaQuote;
    }

    /** Without a target date, options are valued at their expiration. */
    public void setTargetDateForward(Date targetDateForward) {
        this.targetDateForward = targetDateForward;
    }

    /** The profit as a credit, the loss as a debit, when the beta quote is at the price. */
    public Cost profitLossAt(double betaPrice) {
        // For example, an equity opened at 50 and valued at 55, with a quantity of 10 and both
        // multipliers 1, gives (55 - 50) × 10 = 50.
        double perUnit = unitValueAt(underlyingPriceAt(betaPrice)) - positionEntry.getAveragePrice();
        double pl = perUnit * positionEntry.getQuantity().toDouble() * positionEntry.getSecurity().getMultiplier()
                * notionalMultiplier;
        // A short position gains what a long one loses, so the sign flips before the value becomes
        // a credit or debit.
        return Cost.fromSignedValue(positionEntry.getPositionType().isLong() ? pl : - pl);
    }

    /**
     * The beta quote's price itself for its own underlying (or without a beta quote); otherwise the
     * underlying's price moved by its beta times the beta quote's relative move.
     */
    double underlyingPriceAt(double betaPrice) {
        // Without a beta quote, every position treats the beta price as its own underlying's
        // price.
        if (null == betaQuote || betaQuote.getSecurity().equals(positionEntry.getUnderlyingSecurity())) {
            return betaPrice;
        }
        // For example, a beta quote at 400 moving to 420 is a move of 0.05. An underlying at 50
        // with a beta of 1.2 then goes to 50 × 1.06 = 53. Without an underlying quote the result
        // is NaN.
        double betaMove = betaPrice / betaQuote.getMidOrLast() - 1;
        return quoteValue(Quote::getMidOrLast) * (1 + quoteValue(UnderlyingQuote::getBeta) * betaMove);
    }

    /** The underlying quote's field, NaN without a quote. */
    private double quoteValue(ToDoubleFunction<UnderlyingQuote> field) {
        return null == underlyingQuote ? Double.NaN : field.applyAsDouble(underlyingQuote);
    }

    private double unitValueAt(double underlyingPrice) {
        Security security = positionEntry.getSecurity();
        if (! security.getAssetType().isOptionLike()) {
            return underlyingPrice;
        }
        // With no target date the time is zero years, so an option is worth its intrinsic value. A
        // target date past expiration also gives zero or negative years.
        double years = null == targetDateForward ? 0
                : (security.getExpirationDate().getTime() - targetDateForward.getTime()) / YEAR_MS;
        return optionPrice(security.getCallOrPut(), underlyingPrice, security.getStrikePrice(), years,
                           quoteValue(UnderlyingQuote::getImpliedVolatility));
    }

    /** The Black-Scholes price without interest; the intrinsic value when no time is left. */
    static double optionPrice(OptionType type, double price, double strike, double years, double volatility) {
        int sign = type == OptionType.CALL ? 1 : -1;
        // This also catches negative times. For example, at a price of 90 and a strike of 100, a
        // put is worth 10 and a call 0.
        if (years <= 0) {
            return Math.max(0, sign * (price - strike));
        }
        double deviation = volatility * Math.sqrt(years);
        // This is d1 = (ln(S/K) + σ²t/2) / (σ√t) with no rate term, and d2 lies one deviation
        // lower.
        double d1 = (Math.log(price / strike) + deviation * deviation / 2) / deviation;
        double d2 = d1 - deviation;
        // The sign turns the call's S·N(d1) − K·N(d2) into the put's K·N(−d2) − S·N(−d1).
        return sign * (price * normalCdf(sign * d1) - strike * normalCdf(sign * d2));
    }

    /** The standard normal distribution function (Abramowitz and Stegun 26.2.17, error below 1e-7). */
    static double normalCdf(double x) {
        // The polynomial gives the upper tail for |x|, and symmetry gives the result for negative
        // x.
        double t = 1 / (1 + 0.2316419 * Math.abs(x));
        double poly = t * (0.319381530 + t * (-0.356563782 + t * (1.781477937 + t * (-1.821255978 + t * 1.330274429))));
        double tail = Math.exp(-x * x / 2) / Math.sqrt(2 * Math.PI) * poly;
        // At x = 0, t is 1 and the tail comes to about 0.5, so both branches give 0.5.
        return x >= 0 ? 1 - tail : tail;
    }
}
