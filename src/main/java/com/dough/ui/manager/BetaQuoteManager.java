/*
 * Holds one observable quote, looked up from the quote service when a security is set. Readers get
 * a read-only view, so only setBetaSecurity changes it.
 */
package com.dough.ui.manager;

import com.dough.boule.BouleObject;
import com.dough.boule.BouleProperty;
import com.dough.boule.Key;
import com.dough.boule.ReadOnlyProperty;
import com.dough.service.QuoteService;
import com.dough.trade.model.Security;
import com.dough.trade.model.UnderlyingQuote;

import javax.inject.Inject;

/** The quote that positions of several underlyings are beta-weighted against, such as an index fund's. */
public class BetaQuoteManager extends BouleObject {
    /**
     * The key that names the property to observers.
     */
    enum Property implements Key {
        betaQuote
    }

    private final QuoteService quoteService;
    private final BouleProperty<UnderlyingQuote> betaQuote = new BouleProperty<>(this, Property.betaQuote);

    @Inject
    public BetaQuoteManager(QuoteService quoteService) {
        this.quoteService = quoteService;
    }

    /** Weights against the security's quote; null stops weighting. */
    public void setBetaSecurity(Security security) {
        // The service's quote for the security must be an UnderlyingQuote, or the cast throws
        // ClassCastException. A null quote from the service stores null, just as a null security
        // does.
        betaQuote.set(null == security ? null : (UnderlyingQuote) quoteService.getQuote(security));
    }

    public ReadOnlyProperty<UnderlyingQuote> betaQuoteProperty() {
        return betaQuote;
    }
}
