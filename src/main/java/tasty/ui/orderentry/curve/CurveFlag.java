/*
 * Represents one curve flag for a security entry. Two run-loop updaters recompute the flag's text
 * and price position from a delegate. The delegate is built by a factory chosen in the static
 * constructors and picks what the updaters follow. Both updaters are registered for tear-down, so
 * tearing the flag down stops them.
 */
package tasty.ui.orderentry.curve;

import com.dough.boule.BouleDoubleProperty;
import com.dough.boule.BouleObject;
import com.dough.boule.BouleReadOnlyWrapperProperty;
import com.dough.boule.Key;
import com.dough.runloop.RunLoopUpdater;
import com.dough.trade.model.OrderStatusLeg;
import com.dough.trade.model.PositionEntry;
import com.dough.trade.model.Quote;
import com.dough.trade.model.SecurityEntry;

import java.util.function.Function;

import tasty.runloop.RunLoop;

/**
 * A flag on the curve for a position or a leg of a working order. Its delegate picks its type,
 * price position and text, and puts on the updaters what they follow.
 */
public class CurveFlag<T extends SecurityEntry> extends BouleObject implements CurveOffscreenIndicatorMeta {

    /**
     * Returned by the delegate, which picks working or position and stock or option.
     */
    public enum FlagType {
        STOCK_WORKING,
        OPTION_WORKING,
        STOCK_POSITION,
        OPTION_POSITION,
    }

    public enum Property implements Key {
        text,
        pricePosition,
    }

    private final T securityEntry;
    private final BouleReadOnlyWrapperProperty<String> text = new BouleReadOnlyWrapperProperty<>(this, Property.text);
    /**
     * NaN until the first price update runs, which the offscreen ordering treats as having no
     * place on the curve.
     */
    private final BouleDoubleProperty pricePosition = new BouleDoubleProperty(this, Property.pricePosition, Double.NaN);
    /**
     * Package-visible so the delegate can attach the values each updater follows.
     */
    final RunLoopUpdater textUpdater;
    final RunLoopUpdater pricePositionUpdater;
    private final CurveFlagSecurityEntryDelegate<T> delegate;

    /** Both values are worked out at the next pump of the run loop, then again on each change. */
    private CurveFlag(RunLoop runLoop, T securityEntry,
                      Function<CurveFlag<T>, CurveFlagSecurityEntryDelegate<T>> delegateFactory) {
        this.securityEntry = securityEntry;
        // Throttled so a burst of changes leads to at most one recompute per 33 ms window.
        textUpdater = registerForTearDown(RunLoopUpdater.wrap(runLoop.throttle(33, this::updateText)));
        pricePositionUpdater = registerForTearDown(RunLoopUpdater.wrap(runLoop.throttle(33, this::updatePricePosition)));
        // The delegate is created only after both updaters exist, because the factory receives
        // this flag and may attach to them. Built earlier, it would see null updaters.
        delegate = delegateFactory.apply(this);
        // These first schedules produce the initial text and price position.
        textUpdater.schedule();
        pricePositionUpdater.schedule();
    }

    public static CurveFlag<PositionEntry> position(RunLoop runLoop, PositionEntry position) {
        return new CurveFlag<>(runLoop, position, CurveFlagSecurityEntryDelegate::createPositionFlagDelegate);
    }

    /** A stock order that isn't limit-like follows the underlying's quote, which may be null. */
    public static CurveFlag<OrderStatusLeg> working(RunLoop runLoop, OrderStatusLeg leg, Quote underlyingQuote) {
        // Legs on the underlying get the stock delegate with the quote. Every other leg gets the
        // option delegate.
        Function<CurveFlag<OrderStatusLeg>, CurveFlagSecurityEntryDelegate<OrderStatusLeg>> factory = leg.isUnderlying()
                ? flag -> CurveFlagSecurityEntryDelegate.createStockWorkingFlagDelegate(flag, underlyingQuote)
                : CurveFlagSecurityEntryDelegate::createOptionWorkingFlagDelegate;
        return new CurveFlag<>(runLoop, leg, factory);
    }

    private void updateText() {
        text.set(delegate.deriveFlagText());
    }

    private void updatePricePosition() {
        pricePosition.set(delegate.calcPricePosition());
    }

    public T getSecurityEntry() {
        return securityEntry;
    }

    public boolean isUnderlying() {
        return securityEntry.isUnderlying();
    }

    public FlagType getFlagType() {
        return delegate.getFlagType();
    }

    public String getText() {
        return text.get();
    }

    @Override
    public double getPricePosition() {
        // Read as a primitive double, so it is NaN before the first update and never null.
        return pricePosition.getValue();
    }
}
