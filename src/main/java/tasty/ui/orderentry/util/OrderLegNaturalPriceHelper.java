/*
 * Wires an order leg to a NaturalPriceHelper and publishes a formatted text of its price. A change
 * to the leg's security or action looks up that security's quote and points the helper at it with
 * the action's side; any change of the natural price reformats the text with the leg's current
 * security.
 */
package tasty.ui.orderentry.util;

import com.dough.boule.BouleObject;
import com.dough.boule.BouleReadOnlyProperty;
import com.dough.boule.BouleReadOnlyWrapperProperty;
import com.dough.boule.Key;
import com.dough.service.QuoteService;
import com.dough.trade.model.OrderEntryLeg;
import com.dough.trade.model.Security;
import com.dough.util.QuotePriceFormatter;

import javax.inject.Inject;

/**
 * The natural price of an order leg, from the quote of its security for its side, and the price as
 * the security quotes it. Follows the leg's security and action.
 */
public class OrderLegNaturalPriceHelper extends BouleObject {

    public enum Property implements Key {
        naturalPriceText,
    }

    private final QuoteService quoteService;
    private final NaturalPriceHelper naturalPriceHelper = registerForTearDown(new NaturalPriceHelper());
    private final BouleReadOnlyWrapperProperty<String> naturalPriceText =
            new BouleReadOnlyWrapperProperty<>(this, Property.naturalPriceText, QuotePriceFormatter.NO_PRICE);
    private OrderEntryLeg orderEntryLeg;

    @Inject
    public OrderLegNaturalPriceHelper(QuoteService quoteService) {
        this.quoteService = quoteService;
        // Registered in the constructor so the text follows every quote tick, not only leg
        // changes.
        registerForTearDown(naturalPriceHelper.naturalPriceProperty().addObserver(event -> updateText()));
    }

    /** Set once. */
    public void setOrderEntryLeg(OrderEntryLeg leg) {
        this.orderEntryLeg = leg;
        // These observers stay until tear down, so each call adds another pair.
        registerForTearDown(leg.addObserver(OrderEntryLeg.Property.security, event -> updateQuote()));
        registerForTearDown(leg.addObserver(OrderEntryLeg.Property.action, event -> updateQuote()));
        updateQuote();
    }

    private void updateQuote() {
        naturalPriceHelper.setQuote(quoteService.getQuote(orderEntryLeg.getSecurity()), orderEntryLeg.getAction().isBuy());
        // The text is refreshed here as well, since a new security can change the formatting while
        // the price itself is unchanged.
        updateText();
    }

    private void updateText() {
        // Before a leg is set the security passed to the formatter is null.
        Security security = null == orderEntryLeg ? null : orderEntryLeg.getSecurity();
        naturalPriceText.set(QuotePriceFormatter.format(naturalPriceHelper.getNaturalPrice(), security));
    }

    public OrderEntryLeg getOrderEntryLeg() {
        return orderEntryLeg;
    }

    public NaturalPriceHelper getNaturalPriceHelper() {
        return naturalPriceHelper;
    }

    public BouleReadOnlyProperty<String> naturalPriceTextProperty() {
        return naturalPriceText.getReadOnlyProperty();
    }
}
