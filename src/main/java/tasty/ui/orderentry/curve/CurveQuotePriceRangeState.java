/*
 * Computes a quote price range for the curve's target expiration and turns it into a pixel offset
 * and width on the strike ruler for an overlay. A throttled scheduler reruns update when any of
 * these change: the loading state's ready flag, the range overlay preference, market or structure
 * change events, the target expiration, the ruler columns, or the column width. update requests
 * the range from QuotePriceRangeState and, when the request completes, stores the result and
 * recomputes the dimensions. Each change of the ready flag also clears the range at once. The
 * dimensions come from mapping the range's low and high prices to pixel offsets.
 */
package tasty.ui.orderentry.curve;

import com.dough.boule.BouleDoubleProperty;
import com.dough.boule.BouleDoubleReadOnlyProperty;
import com.dough.boule.BouleObject;
import com.dough.boule.BouleReadOnlyProperty;
import com.dough.boule.BouleReadOnlyWrapperProperty;
import com.dough.boule.Key;
import com.dough.net.AppSession;
import com.dough.preference.ui.OrderEntryViewPreferences;
import com.dough.runloop.RunLoopUpdater;
import com.dough.trade.model.OptionExpiration;
import com.dough.trade.model.QuotePriceRange;
import com.dough.ui.manager.BaseChangedEventer;
import com.dough.ui.orderEntry.MarketChangedTracker;
import com.dough.ui.orderEntry.StructureChangedTracker;
import com.dough.ui.orderEntry.manager.OrderEntryLoadingState;
import com.dough.ui.orderEntry.manager.QuotePriceRangeState;
import com.dough.util.WrappedRequestState;

import dagger.Reusable;

import javax.inject.Inject;

import jsinterop.annotations.JsMethod;

import tasty.runloop.RunLoop;
import tasty.runloop.Throttle;

@Reusable
public class CurveQuotePriceRangeState extends BouleObject {

	private final QuotePriceRangeState quotePriceRangeState;
	private final MarketChangedTracker marketChangedTracker;
    private final CurveDistributionState curveDistributionState;
    private final CurveVisibleState curveVisibleState;
    private final CurveTicksState curveTicksState;
    private final RunLoopUpdater scheduler;

	public enum Property implements Key {
		quotePriceRange,
		offset,
		width,
		;
	}

	private final BouleReadOnlyWrapperProperty<QuotePriceRange> quotePriceRange = new BouleReadOnlyWrapperProperty<>(this, Property.quotePriceRange);
    private final BouleDoubleProperty offset = new BouleDoubleProperty(this, Property.offset);
    private final BouleDoubleProperty width = new BouleDoubleProperty(this, Property.width);

	@Inject
	public CurveQuotePriceRangeState(
			RunLoop runLoop,
			AppSession appSession,
	    QuotePriceRangeState quotePriceRangeState,
	    OrderEntryLoadingState orderEntryLoadingState,
            MarketChangedTracker marketChangedTracker,
            StructureChangedTracker structureChangedTracker,
	    CurveDistributionState curveDistributionState,
	    CurveTicksState curveTicksState,
			CurveVisibleState curveVisibleState) {

		// Throttled with a value of 33, so many triggers arriving together lead to one range
		// request.
		this.scheduler = RunLoopUpdater.wrap(new Throttle(runLoop, 33, this::update));
		this.quotePriceRangeState = quotePriceRangeState;
		this.marketChangedTracker = marketChangedTracker;
        this.curveDistributionState = curveDistributionState;
        this.curveVisibleState = curveVisibleState;
        this.curveTicksState = curveTicksState;

        // Fires immediately on any ready change, true or false, so a range from before the change
        // is cleared before the throttled update asks for a new one.
        orderEntryLoadingState.addObserver(OrderEntryLoadingState.Property.ready, e -> setQuotePriceRangePrivate(null));

        scheduler
            .on(orderEntryLoadingState, OrderEntryLoadingState.Property.ready)
            .on(appSession.getOrderEntryViewPreferences(), OrderEntryViewPreferences.Property.rangeOverlayType)
            .on((BaseChangedEventer) marketChangedTracker)
            .on((BaseChangedEventer) structureChangedTracker)
            .on(curveDistributionState, CurveDistributionState.Property.targetOptionExpiration)
            .on(curveTicksState, CurveTicksState.Property.columns)
            .on(curveVisibleState.columnWidthProperty());

        this.registerForTearDown(scheduler);

        // Offset and width are recomputed when the range value changes. Ruler and column width
        // changes, which may leave the range equal, recompute them in the scheduled update.
        this.quotePriceRange.addSimpleListener(priceRange -> updateDimensions(priceRange));
	}

	/**
	 * Lets callers force a recomputation when none of the watched sources changed.
	 */
	public void schedule() {
		this.scheduler.schedule();
	}

    protected void update() {
	    OptionExpiration
            targetOptionExpiration = curveDistributionState.getTargetOptionExpiration();

	    // With no target expiration the range is cleared; the value listener then runs
	    // updateDimensions, which sets the width to 0.
	    if (null == targetOptionExpiration) {
	        setQuotePriceRangePrivate(null);
	        return;
        }

        // The range is based on the underlying stock quote held by the market tracker and on the
        // chosen expiration.
        WrappedRequestState<QuotePriceRange> requestState = this.quotePriceRangeState.calculateRange(
        		this.marketChangedTracker.getUnderlyingStockQuote(),
                targetOptionExpiration);

        // Results are applied in the order requests complete, so if several requests are in
        // flight, the last one to finish decides the range.
        requestState.addCompleteListener((state) -> {
            setQuotePriceRangePrivate(requestState.getValue());
            updateDimensions(getQuotePriceRange());
        });
    }

    private void updateDimensions(QuotePriceRange priceRange) {
        StrikeRulerRange strikeRulerRange = curveTicksState.getRulerRange();

        // Only the width is reset; the offset keeps its last value, so a width of 0 is what marks
        // that there is no range.
        if (null == priceRange || null == strikeRulerRange) {
            setWidth(0);
            return;
        }

        double columnWidth = curveVisibleState.getColumnWidth();

        // For example, if a low of 95 maps to 120 px and a high of 105 maps to 300 px, the offset
        // becomes 120 and the width 180. If the high maps left of the low, the width comes out
        // negative.
        double lowerX = strikeRulerRange.priceToPixelOffsetByCellSize(priceRange.getLow(), columnWidth);
        double highX = strikeRulerRange.priceToPixelOffsetByCellSize(priceRange.getHigh(), columnWidth);

        setOffset(lowerX);
        setWidth(highX - lowerX);
    }

    public QuotePriceRange getQuotePriceRange() {
        return quotePriceRange.get();
    }
    
    @JsMethod
    public BouleReadOnlyProperty<QuotePriceRange> quotePriceRangeProperty() {
        return quotePriceRange.getReadOnlyProperty();
    }

    @Deprecated
    public void setQuotePriceRange(QuotePriceRange quotePriceRange){
        // Goes through the same setter as update, so the value listener recomputes offset and
        // width when the value changes.
        setQuotePriceRangePrivate(quotePriceRange);
    }

    private void setQuotePriceRangePrivate(QuotePriceRange quotePriceRange) {
        this.quotePriceRange.set(quotePriceRange);
    }

    public double getOffset() {
        return offset.getValue();
    }
    
    @JsMethod
    public BouleDoubleReadOnlyProperty offsetProperty() {
        return offset.getReadOnlyProperty();
    }

    private void setOffset(double offset) {
        this.offset.setValue(offset);
    }

    public double getWidth() {
        return width.getValue();
    }
    
    @JsMethod
    public BouleDoubleReadOnlyProperty widthProperty(){
        return width.getReadOnlyProperty();
    }

    private void setWidth(double width) {
        this.width.setValue(width);
    }
}
