// Stands in for the market-data service that streams quotes from the backend: it serves the quotes
// that the caller puts, one per security.
package com.dough.service;

import com.dough.trade.model.Quote;
import com.dough.trade.model.Security;

import java.util.HashMap;
import java.util.Map;

import javax.inject.Inject;

public class QuoteService {
    private final Map<Security, Quote> quotes = new HashMap<>();

    @Inject
    public QuoteService() {
    }

    /** Serves the quote for its security from now on, in place of any earlier one. */
    public void putQuote(Quote quote) {
        quotes.put(quote.getSecurity(), quote);
    }

    /** The quote put for the security, or null. */
    public Quote getQuote(Security security) {
        return quotes.get(security);
    }
}
