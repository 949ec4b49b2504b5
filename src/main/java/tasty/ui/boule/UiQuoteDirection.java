/*
 * Builds the ask and bid fields through UiQuote.price, so both format with the quote's own
 * security.
 */
package tasty.ui.boule;

import com.dough.trade.model.Quote;

/** The price fields of a quote's two sides: the ask that buyers pay and the bid that sellers get. */
public final class UiQuoteDirection {
    public static final UiBouleBaseField<Double, Quote> ASK = UiQuote.price(Quote::getAsk);
    public static final UiBouleBaseField<Double, Quote> BID = UiQuote.price(Quote::getBid);

    private UiQuoteDirection() {
    }
}
