package com.dough.trade.model;

/** The quote of an underlying: a stock, index, future or crypto that options are listed on. */
public class UnderlyingQuote extends Quote {
    public UnderlyingQuote(Security security) {
        super(security);
    }
}
