/*
 * Pairs a strike price with its call and its put securities.
 */
package com.dough.trade.model;

/** One strike of an expiration with its call and put. */
public class OptionStrike {
    private final double strikePrice;
    private final Security call;
    private final Security put;

    public OptionStrike(double strikePrice, Security call, Security put) {
        this.strikePrice = strikePrice;
        this.call = call;
        this.put = put;
    }

    public double getStrikePrice() {
        return strikePrice;
    }

    public Security getSecurity(OptionType callOrPut) {
        // Any value other than CALL, null included, returns the put.
        return callOrPut == OptionType.CALL ? call : put;
    }
}
