/*
 * Keeps a display string in step with one price property of the current order entry, and lets
 * callers change that price by typed input or by fixed steps. The constructor watches the entry
 * property. On each entry change the listener on the old entry's price is torn down and a new one
 * is attached, so the text follows only the current entry's price; with no entry the text is "--".
 * Typed input and steps both switch the manager's input mode to PRICE before they write the price.
 * Steps use the manager's price step config, with a multiple of ten for a large step.
 */
package tasty.ui.orderentry.complex.bracket;

import com.dough.boule.BouleDoubleProperty;
import com.dough.boule.BouleObject;
import com.dough.boule.BouleReadOnlyProperty;
import com.dough.boule.BouleReadOnlyWrapperProperty;
import com.dough.boule.Key;
import com.dough.boule.TearDownable;
import com.dough.orderEntry.util.OrderEntryUtil;
import com.dough.trade.model.OrderEntry;
import com.dough.trade.util.pricestep.PriceStepConfig;
import com.dough.util.QuotePriceFormatter;

import java.util.function.Function;

import tasty.common.util.NumberUtil;
import tasty.ui.orderentry.complex.BracketOrderEntryManager;

/**
 * Handles stepping and formatting the price of a bracket order entry.
 */
public class BracketPriceStepHelper extends BouleObject {
    /**
     * Multiple passed to the step config when a large step is asked for; a normal step uses 1.
     */
    private final static int LARGE_MULTIPLE = 10;

    private final BracketOrderEntryManager manager;
    private final BouleReadOnlyProperty<OrderEntry> orderEntry;
    /**
     * Picks the price property of an entry that this helper shows and edits; it is applied afresh
     * on every use, so it must return the property of whatever entry it is given.
     */
    private final Function<OrderEntry, BouleDoubleProperty> priceSupplier;

    private final BouleReadOnlyWrapperProperty<String> text = new BouleReadOnlyWrapperProperty<>(this, Property.text);
    /**
     * Subscription to the current entry's price, kept so it can be torn down when the entry
     * changes; null while there is no entry.
     */
    private TearDownable priceListener;

    public BracketPriceStepHelper(BracketOrderEntryManager manager, BouleReadOnlyProperty<OrderEntry> orderEntry,
                                  Function<OrderEntry, BouleDoubleProperty> priceSupplier) {
        super();
        this.manager = manager;
        this.orderEntry = orderEntry;
        this.priceSupplier = priceSupplier;
        orderEntry.addListener((oldValue, newValue) -> handleOrderEntryChange(newValue));
        // The listener covers later changes only; this direct call sets the text for the entry
        // already present.
        handleOrderEntryChange(orderEntry.get());
    }

    private void handleOrderEntryChange(final OrderEntry newVal) {
        // Tearing down first stops the previous entry's price from still writing into the text
        // after the switch.
        if(null != priceListener) {
            priceListener.tearDown();
            priceListener = null;
        }
        if(null != newVal) {
            final BouleDoubleProperty price = priceSupplier.apply(newVal);
            // The lambda captures newVal, so each price update is formatted against the entry that
            // owns that price.
            priceListener = price.addSimpleListener(value -> updateText(newVal, value));
            updateText(newVal, price.getValue());
        } else {
            setText("--");
        }
    }
    private void updateText(final OrderEntry newVal, final Double value) {
        setText(toText(value, newVal));
    }

    public void updatePriceFromInput(final String input) {
        OrderEntry orderEntry = getOrderEntry();
        if(null == orderEntry) {
            return;
        }
        final BouleDoubleProperty price = priceSupplier.apply(orderEntry);
        // Parsing goes through the entry so its price format applies; input that does not give a
        // real number is ignored, leaving both the price and the input mode unchanged.
        final double rawPrice = QuotePriceFormatter.formatToDouble(input, orderEntry);
        if(NumberUtil.isReal(rawPrice)) {
            manager.setInputMode(BracketOrderEntryManager.InputMode.PRICE);
            price.setValue(rawPrice);
        }
    }

    private OrderEntry getOrderEntry() {
        return orderEntry.get();
    }

    private PriceStepConfig getPriceStepConfig() {
        return manager.getPriceStepConfig();
    }

    private void stepPrice(final boolean increment, final int multiple) {
        final OrderEntry orderEntry = getOrderEntry();
        // Nothing happens for an empty entry, so the input mode is not switched either.
        if(OrderEntryUtil.isEmpty(orderEntry)) {
            return;
        }
        manager.setInputMode(BracketOrderEntryManager.InputMode.PRICE);
        final BouleDoubleProperty price = priceSupplier.apply(orderEntry);
        final PriceStepConfig priceStepConfig = getPriceStepConfig();
        // The step size depends on whether the order is complex; e.g. a large increment calls
        // increment(current, complexOrder, 10) and writes the returned value back.
        final boolean complexOrder = PriceStepConfig.isComplexOrder(orderEntry);
        final double current = price.getValue();
        final double next = increment ? priceStepConfig.increment(current, complexOrder, multiple) :
                priceStepConfig.decrement(current, complexOrder, multiple);
        price.setValue(next);
    }

    private static int getMultiple(final boolean largeStep) {
        return largeStep ? LARGE_MULTIPLE : 1;
    }

    public void increment(final boolean largeStep) {
        stepPrice(true, getMultiple(largeStep));
    }

    public void decrement(final boolean largeStep) {
        stepPrice(false, getMultiple(largeStep));
    }

    private String toText(final double value, OrderEntry orderEntry) {
        return QuotePriceFormatter.format(value, orderEntry);
    }

    public String getText() {
        return text.get();
    }
    /**
     * Read-only view, so callers can observe the text but only this helper sets it.
     */
    public BouleReadOnlyProperty<String> textProperty() {
        return text.getReadOnlyProperty();
    }
    private void setText(final String text) {
        this.text.set(text);
    }

    /**
     * Key that names the text property for the Boule property wrapper.
     */
    enum Property implements Key {
        text
    }
}
