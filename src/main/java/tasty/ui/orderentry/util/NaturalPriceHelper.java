/*
 * Publishes the natural price as an observable property: setQuote swaps the followed quote and
 * side, and every event of that quote recomputes the price from its current ask or bid.
 */
package tasty.ui.orderentry.util;

import com.dough.boule.BouleDoubleProperty;
import com.dough.boule.BouleDoubleReadOnlyProperty;
import com.dough.boule.BouleObject;
import com.dough.boule.Key;
import com.dough.boule.TearDownRegistry;
import com.dough.trade.model.Quote;

/**
 * The natural price of one side of a quote: the ask when buying, the bid when selling, kept
 * current as the quote moves. NaN without a quote.
 */
public class NaturalPriceHelper extends BouleObject {

    public enum Property implements Key {
        naturalPrice,
    }

    private final BouleDoubleProperty naturalPrice = new BouleDoubleProperty(this, Property.naturalPrice, Double.NaN);
    private Quote quote;
    private boolean buy;
    private final TearDownRegistry quoteListener = registerForTearDown(new TearDownRegistry());

    /** Follows the quote, which may be null, for the side. */
    public void setQuote(Quote quote, boolean buy) {
        // Drops the observer on the previous quote first, so its events no longer overwrite the
        // price once another quote is followed.
        quoteListener.tearDown();
        this.quote = quote;
        this.buy = buy;
        if (null != quote) {
            quoteListener.register(quote.addObserver(event -> update()));
        }
        // Runs at once so the property shows the new quote or side, or NaN for a null quote,
        // without waiting for a quote event.
        update();
    }

    private void update() {
        naturalPrice.set(null == quote ? Double.NaN : buy ? quote.getAsk() : quote.getBid());
    }

    public double getNaturalPrice() {
        return naturalPrice.getValue();
    }

    public BouleDoubleReadOnlyProperty naturalPriceProperty() {
        return naturalPrice.getReadOnlyProperty();
    }
}
