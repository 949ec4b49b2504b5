/*
 * Bundles the beta quote, the furthest expiration and the time that determinePopInputs gathers.
 * PortfolioPopService reads them as public final fields to size a projection.
 */
package com.dough.pop;

import com.dough.trade.model.UnderlyingQuote;

import java.util.Date;

/** What a profit/loss projection of some positions rests on. */
public class PopInputs {
    /** The quote whose price the projection is drawn against; null without one. */
    public final UnderlyingQuote betaQuote;
    /** The latest expiration among the option positions; null without options. */
    public final Date furthestExpiration;
    /** When the inputs were taken, in epoch milliseconds. */
    public final long time;

    public PopInputs(UnderlyingQuote betaQuote, Date furthestExpiration, long time) {
        this.betaQuote = betaQuote;
        this.furthestExpiration = furthestExpiration;
        this.time = time;
    }
}
