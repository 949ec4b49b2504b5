package com.dough.ui.orderEntry;

import com.dough.boule.Event;
import com.dough.boule.TearDownable;
import com.dough.trade.model.UnderlyingQuote;
import com.dough.ui.manager.BaseChangedEventer;

import tasty.runloop.RunLoop;

/**
 * Fires an event when the market of the order entry's underlying moves: its quote is replaced or
 * any of its prices changes. The market data feed sets the quote.
 */
public class MarketChangedTracker extends BaseChangedEventer<Event> {
    private UnderlyingQuote underlyingStockQuote;
    private TearDownable quoteListener;

    public MarketChangedTracker(RunLoop runLoop) {
        super(runLoop);
    }

    public UnderlyingQuote getUnderlyingStockQuote() {
        return underlyingStockQuote;
    }

    public void setUnderlyingStockQuote(UnderlyingQuote quote) {
        if (null != quoteListener) {
            quoteListener.tearDown();
            quoteListener = null;
        }
        underlyingStockQuote = quote;
        if (null != quote) {
            quoteListener = quote.addObserver(event -> changed());
        }
        changed();
    }

    @Override
    protected Event createEvent() {
        return new Event(this, null);
    }
}
