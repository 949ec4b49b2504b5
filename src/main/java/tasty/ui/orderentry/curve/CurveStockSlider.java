/*
 * Runs the single slider for the order's underlying leg. Every structure or market change runs
 * update, which finds the first leg on the underlying, moves the price to the underlying quote,
 * copies the leg's side and recomputes visibility. Visibility needs both such a leg and LEGS mode.
 */
package tasty.ui.orderentry.curve;

import com.dough.trade.model.OrderEntry;
import com.dough.trade.model.OrderEntryLeg;
import com.dough.trade.model.UnderlyingQuote;
import com.dough.ui.orderEntry.MarketChangedTracker;
import com.dough.ui.orderEntry.StructureChangedTracker;
import com.dough.ui.orderEntry.manager.OrderEntryManager;

import javax.inject.Inject;

import tasty.runloop.RunLoop;

/**
 * The slider of the order's leg on the underlying itself, at the underlying's mid or last price.
 * Shown in LEGS mode while the order has such a leg.
 */
public class CurveStockSlider extends CurveLegSlider {

    private final OrderEntryManager orderEntryManager;
    private final MarketChangedTracker marketChangedTracker;
    /**
     * Null while the order has no leg on the underlying. It is rewritten on every update.
     */
    private OrderEntryLeg stockLeg;

    @Inject
    public CurveStockSlider(RunLoop runLoop, CurveVisibleState curveVisibleState, CurveTicksState curveTicksState,
                            OrderEntryManager orderEntryManager, StructureChangedTracker structureChangedTracker,
                            MarketChangedTracker marketChangedTracker) {
        super(runLoop, curveVisibleState, curveTicksState);
        this.orderEntryManager = orderEntryManager;
        this.marketChangedTracker = marketChangedTracker;
        // Both structure and market changes run the same full update.
        registerForTearDown(structureChangedTracker.addObserver(event -> update()));
        registerForTearDown(marketChangedTracker.addObserver(event -> update()));
        update();
    }

    private void update() {
        OrderEntry orderEntry = orderEntryManager.getOrderEntry();
        // Only the first underlying leg is used. A null order entry gives null.
        stockLeg = null == orderEntry ? null
                : orderEntry.getLegs().stream().filter(OrderEntryLeg::isUnderlying).findFirst().orElse(null);
        UnderlyingQuote quote = marketChangedTracker.getUnderlyingStockQuote();
        // The price follows the quote even without a stock leg. It is NaN when there is no quote.
        setPricePosition(null == quote ? Double.NaN : quote.getMidOrLast());
        // Without a leg, the side and marker keep their last values, and only the visibility below
        // hides the slider.
        if (null != stockLeg) {
            setPositionType(stockLeg.getPositionType());
            setIndicatorType(stockLeg.isLong());
        }
        // Called after stockLeg is assigned, which the base class needs before its visibility can
        // be right.
        updateVisible(curveVisibleState.getCurrentMode());
    }

    @Override
    protected boolean determineIsVisible(ExpirationVisibilityMode currentMode) {
        return null != stockLeg && ExpirationVisibilityMode.LEGS == currentMode;
    }
}
