/*
 * Adds implied volatility and beta to a quote as plain fields rather than observable properties,
 * so their setters trigger no events.
 */
package com.dough.trade.model;

/** The quote of an underlying: a stock, index, future or crypto that options are listed on. */
public class UnderlyingQuote extends Quote {
    private double impliedVolatility = Double.NaN;
    /**
     * Defaults to 1, so until a beta is known the underlying counts as moving with the market.
     */
    private double beta = 1;

    public UnderlyingQuote(Security security) {
        super(security);
    }

    /** The annual implied volatility of its options, as a fraction (0.25 for 25%); NaN until known. */
    public double getImpliedVolatility() {
        return impliedVolatility;
    }

    public void setImpliedVolatility(double impliedVolatility) {
        this.impliedVolatility = impliedVolatility;
    }

    /** How far it moves, relative to its price, per relative move of the market; 1 until known. */
    public double getBeta() {
        return beta;
    }

    public void setBeta(double beta) {
        this.beta = beta;
    }
}
