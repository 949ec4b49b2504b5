/*
 * Holds two observable values that a loader writes and views read: a ready flag and the
 * underlying's quote. Each value is a property keyed by Property, and only read-only views of them
 * leave the class, so the public setters are the one way to change them. Nothing here ties one
 * value to the other.
 */
package com.dough.ui.orderEntry.manager;

import com.dough.boule.BouleBooleanProperty;
import com.dough.boule.BouleBooleanReadOnlyProperty;
import com.dough.boule.BouleObject;
import com.dough.boule.BouleReadOnlyProperty;
import com.dough.boule.BouleReadOnlyWrapperProperty;
import com.dough.boule.Key;
import com.dough.trade.model.UnderlyingQuote;

import javax.inject.Inject;

/**
 * Whether the order entry's data has loaded, and the quote of its underlying. The loader sets
 * both; the views wait for ready.
 */
public class OrderEntryLoadingState extends BouleObject {

    public enum Property implements Key {
        ready,
        underlyingQuote,
    }

    private final BouleBooleanProperty ready = new BouleBooleanProperty(this, Property.ready);
    /**
     * Created without a start value, unlike the expirations property of the option chain state,
     * which passes an empty list.
     */
    private final BouleReadOnlyWrapperProperty<UnderlyingQuote> underlyingQuote =
            new BouleReadOnlyWrapperProperty<>(this, Property.underlyingQuote);

    @Inject
    public OrderEntryLoadingState() {
    }

    public boolean isReady() {
        return ready.get();
    }

    public BouleBooleanReadOnlyProperty readyProperty() {
        return ready.getReadOnlyProperty();
    }

    public void setReady(boolean ready) {
        this.ready.set(ready);
    }

    /** Null until known. */
    public UnderlyingQuote getUnderlyingQuote() {
        return underlyingQuote.get();
    }

    public BouleReadOnlyProperty<UnderlyingQuote> underlyingQuoteProperty() {
        return underlyingQuote.getReadOnlyProperty();
    }

    public void setUnderlyingQuote(UnderlyingQuote quote) {
        underlyingQuote.set(quote);
    }
}
