/*
 * Tracks where the underlying's last trade price sits on the curve's strike ruler, and which way
 * that price last moved, so a price ticker can be placed over the curve. A throttled updater
 * reruns updatePriceIndicatorState when the ruler range or column width changes, or when the
 * current quote's last price or last direction changes. That method turns the last price into a
 * horizontal pixel offset through CurveUtil and copies the direction. A listener on the
 * underlying-quote property moves the updater's per-quote subscriptions from the old quote to the
 * new one. updateShowGutterProperties compares the stored offset with a given lowest and highest
 * offset and sets at most one of the two gutter flags.
 */
package tasty.ui.orderentry.curve;

import com.dough.boule.BouleBooleanProperty;
import com.dough.boule.BouleDoubleProperty;
import com.dough.boule.BouleDoubleReadOnlyProperty;
import com.dough.boule.BouleObject;
import com.dough.boule.BouleReadOnlyProperty;
import com.dough.boule.BouleReadOnlyWrapperProperty;
import com.dough.boule.Key;
import com.dough.runloop.RunLoopUpdater;
import com.dough.trade.model.NumericDirection;
import com.dough.trade.model.Quote;
import com.dough.trade.model.UnderlyingQuote;
import com.dough.ui.orderEntry.manager.OrderEntryLoadingState;

import dagger.Reusable;

import javax.inject.Inject;

import jsinterop.annotations.JsMethod;

import tasty.runloop.RunLoop;

@Reusable
public class CurveLastPriceTickerState extends BouleObject {

	/**
	 * Throttled with a value of 33, so a burst of ruler, width or quote changes leads to a single
	 * recomputation instead of one per change.
	 */
	private final RunLoopUpdater priceIndicatorUpdater;

	private final CurveTicksState curveTicksState;
	private final CurveVisibleState curveVisibleState;

	/**
	 * Holds the latest value of the underlying-quote property, and is null until a quote is
	 * present.
	 */
	private UnderlyingQuote currentUnderlyingQuote;

	enum Property implements Key {
		underlyingLastDirection,
		leftOffset,
        showInRightGutter,
        showInLeftGutter,
		;
	}

	private final BouleBooleanProperty showInLeftGutter = new BouleBooleanProperty(this, Property.showInLeftGutter, false);
    private final BouleBooleanProperty showInRightGutter = new BouleBooleanProperty(this, Property.showInRightGutter, false);
    private final BouleDoubleProperty leftOffset = new BouleDoubleProperty( this, Property.leftOffset );
	private final BouleReadOnlyWrapperProperty<NumericDirection> underlyingLastDirection = new BouleReadOnlyWrapperProperty<>(this, Property.underlyingLastDirection);

	@Inject
	public CurveLastPriceTickerState(
			RunLoop runLoop,
			OrderEntryLoadingState orderEntryLoadingState,
			CurveTicksState curveTicksState,
			CurveVisibleState curveVisibleState) {
		this(
		        runLoop,
                orderEntryLoadingState.underlyingQuoteProperty(),
				curveTicksState,
				curveVisibleState);
	}

	CurveLastPriceTickerState(
			RunLoop runLoop,
			BouleReadOnlyProperty<UnderlyingQuote> underlyingQuoteProperty,
			CurveTicksState curveTicksState,
			CurveVisibleState curveVisibleState) {
		this.curveTicksState = curveTicksState;
		this.curveVisibleState = curveVisibleState;

		// Ruler range and column width are watched for the lifetime of the object; subscriptions
		// to a particular quote are added and removed in setUnderlyingQuote.
		this.priceIndicatorUpdater = RunLoopUpdater.wrap(runLoop.throttle(33, this::updatePriceIndicatorState))
				.on(curveTicksState.rulerRangeProperty())
				.on(curveVisibleState.columnWidthProperty())
		;
		registerForTearDown(priceIndicatorUpdater);

		// Seeds state from the property's current value before the listener exists; passing null
		// as the old value means nothing is unsubscribed on this first call.
		this.setUnderlyingQuote(null, underlyingQuoteProperty.get());

		registerForTearDown(underlyingQuoteProperty.addListener(
				(oldValue, newValue) ->
					setUnderlyingQuote(oldValue, newValue)
				)
		);
	}

	private void updatePriceIndicatorState() {
		// While there is no quote, leftOffset and the direction keep whatever values they last
		// had.
		if (currentUnderlyingQuote == null) {
			return;
		}

		this.setLeftOffset(
				CurveUtil.findLeftOffsetByPrice(
						this.curveTicksState.getRulerRange(),
						this.curveVisibleState,
						currentUnderlyingQuote.getLast())
		);

		this.underlyingLastDirection.set(currentUnderlyingQuote.getLastDirection());
	}

	private void setUnderlyingQuote(UnderlyingQuote oldValue, UnderlyingQuote newValue) {
		// Unsubscribes from the replaced quote first, so its later ticks stop driving this
		// indicator.
		if (oldValue != null) {
			priceIndicatorUpdater
					.off(oldValue, Quote.Property.last)
					.off(oldValue, Quote.Property.lastDirection)
			;
		}
		this.currentUnderlyingQuote = newValue;
		if (newValue != null) {
			// Also schedules an update right away, so the offset reflects the new quote without
			// waiting for one of its fields to change.
			priceIndicatorUpdater
					.on(newValue, Quote.Property.last)
					.on(newValue, Quote.Property.lastDirection)
					.schedule()
			;
		}

	}

    /**
     * Compares the offset with the bounds and sets at most one flag. For example, with bounds 0
     * and 500, an offset of -10 sets left only, 250 clears both, and 500 sets right only. The left
     * test runs first, so it wins when the bounds overlap.
     */
    void updateShowGutterProperties(double lowestOffset, double highestOffset) {
        if (this.leftOffset.getValue() <= lowestOffset) {
            showInLeftGutter.setValue(true);
            showInRightGutter.setValue(false);
        } else if (this.leftOffset.getValue() >= highestOffset) {
            showInRightGutter.setValue(true);
            showInLeftGutter.setValue(false);
        } else {
            showInRightGutter.setValue(false);
            showInLeftGutter.setValue(false);
        }
    }

	private void setLeftOffset(Double offset) {
		leftOffset.setValue( offset );
	}
    
    @JsMethod
    public BouleBooleanProperty showInRightGutterProperty(){
        return showInRightGutter;
    }

    @JsMethod
    public BouleBooleanProperty showInLeftGutterProperty() {
        return showInLeftGutter;
    }

    public boolean isShowInLeftGutter() {
        return showInLeftGutterProperty().getValue();
    }

    public boolean isShowInRightGutter() {
        return showInRightGutterProperty().getValue();
    }

	public double getLeftOffset() {
		return leftOffsetProperty().getValue();
	}

	/**
	 * Exposes a read-only view, so only updatePriceIndicatorState can change the direction.
	 */
	@JsMethod
	public BouleReadOnlyProperty<NumericDirection> underlyingLastDirectionProperty() {
		return underlyingLastDirection.getReadOnlyProperty();
	}

	@JsMethod
	public BouleDoubleReadOnlyProperty leftOffsetProperty() {
		return leftOffset.getReadOnlyProperty();
	}
}
