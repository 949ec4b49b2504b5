/*
 * Turns quote updates into change events. setUnderlyingStockQuote swaps which quote is observed
 * and fires once, and every later notification from that quote fires again. Events carry no
 * payload, so listeners read getUnderlyingStockQuote for the current quote.
 */
package com.dough.ui.orderEntry;

import com.dough.boule.Event;
import com.dough.boule.TearDownRegistry;
import com.dough.trade.model.UnderlyingQuote;
import com.dough.ui.manager.BaseChangedEventer;

import tasty.runloop.RunLoop;

/**
 * Fires an event when the market of the order entry's underlying moves: its quote is replaced or
 * any of its prices changes. The market data feed sets the quote.
 */
public class MarketChangedTracker extends BaseChangedEventer<Event> {
    private UnderlyingQuote underlyingStockQuote;
    private final TearDownRegistry quoteListener = new TearDownRegistry();

    public MarketChangedTracker(RunLoop runLoop) {
        super(runLoop);
    }

    public UnderlyingQuote getUnderlyingStockQuote() {
        return underlyingStockQuote;
    }

    public void setUnderlyingStockQuote(UnderlyingQuote quote) {
        // Dropping the old quote's observer first keeps a replaced quote from firing. It also
        // keeps a repeated set of the same quote from observing it twice.
        quoteListener.tearDown();
        underlyingStockQuote = quote;
        if (null != quote) {
            quoteListener.register(quote.addObserver(event -> changed()));
        }
        // Fires even when the new quote is null or is the one already held.
        changed();
    }

    @Override
    protected Event createEvent() {
        return new Event(this, null);
    }
}
