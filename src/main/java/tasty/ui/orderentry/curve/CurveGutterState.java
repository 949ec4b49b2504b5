/*
 * Works out which price range of the curve is on screen, and which flags, option sliders and stock
 * slider lie beyond each edge of it. The view supplies its scroll offset and viewport length. A
 * throttled updater combines these with the ruler range and column width into the lowest and
 * highest visible prices and the current tick index. It then schedules a second throttled updater,
 * which sorts the off-screen items into left and right gutter lists. Neither does work unless the
 * loading state is ready: the first is scheduled or cancelled when readiness changes, and the
 * second returns early.
 */
package tasty.ui.orderentry.curve;

import com.dough.boule.BouleArray;
import com.dough.boule.BouleDoubleProperty;
import com.dough.boule.BouleDoubleReadOnlyProperty;
import com.dough.boule.BouleObject;
import com.dough.boule.Key;
import com.dough.runloop.RunLoopUpdater;
import com.dough.ui.orderEntry.StructureChangedTracker;
import com.dough.ui.orderEntry.manager.OrderEntryLoadingState;
import com.dough.util.ArrayProxy;

import dagger.Reusable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.Consumer;

import javax.inject.Inject;

import jsinterop.annotations.JsMethod;
import jsinterop.annotations.JsProperty;

import tasty.runloop.RunLoop;

@Reusable
public class CurveGutterState extends BouleObject {

    public enum Property implements Key {
        viewportLength,
        positionOffsetLength,
        currentTick,
        stockSlider

    }

    /**
     * Visible price bounds are written by updateCurrentTickIndex and read by updateIndicators, so
     * the indicators always use the bounds of the latest tick pass; both are zero until the first
     * pass.
     */
    private double lowestVisiblePrice = 0.;
    private double highestVisiblePrice = 0.;

    private final BouleDoubleProperty viewPortLength = new BouleDoubleProperty(this, Property.viewportLength);
    private final BouleDoubleProperty positionOffsetLength = new BouleDoubleProperty(this, Property.positionOffsetLength);
    private final BouleDoubleProperty currentTickIndex = new BouleDoubleProperty(this, Property.currentTick);
    private final OrderEntryLoadingState orderEntryLoadingState;

    private final BouleArray<CurveOffscreenIndicatorMeta> curveGutterLeftIndicators = new ArrayProxy<>();
    private final BouleArray<CurveOffscreenIndicatorMeta> curveGutterRightIndicators = new ArrayProxy<>();

    private final CurveTicksState curveTicksState;
    private final CurveVisibleState curveVisibleState;
    private final CurveStockSlider stockSlider;
    private final CurveLegSlidersState curveLegSlidersState;
    private final CurveFlagsState curveFlagsState;
    private final CurveLastPriceTickerState curveLastPriceTickerState;
    private final RunLoopUpdater indicatorsUpdater;

    @Inject
    public CurveGutterState(
            OrderEntryLoadingState orderEntryLoadingState,
            CurveFlagsState curveFlagsState,
            RunLoop runLoop,
            CurveTicksState curveTicksState,
            CurveVisibleState curveVisibleState,
            CurveLegSlidersState curveLegSlidersState,
            CurveStockSlider curveStockSlider,
            StructureChangedTracker structureChangedTracker,
            CurveLastPriceTickerState curveLastPriceTickerState
    ) {
        this.orderEntryLoadingState = orderEntryLoadingState;
        this.curveTicksState = curveTicksState;
        this.curveVisibleState = curveVisibleState;
        this.stockSlider = curveStockSlider;
        this.curveLegSlidersState = curveLegSlidersState;
        this.curveFlagsState = curveFlagsState;
        this.curveLastPriceTickerState = curveLastPriceTickerState;


        // Throttled so that bursts of offset, viewport, ruler, column-width or ticker changes are
        // merged into fewer recomputations.
        RunLoopUpdater currentTickUpdater = RunLoopUpdater.wrap(
                runLoop.throttle(33, this::updateCurrentTickIndex)
        )
                .on(curveTicksState.rulerRangeProperty())
                .on(curveVisibleState.columnWidthProperty())
                .on(positionOffsetLength)
                .on(viewPortLength)
                .on(curveLastPriceTickerState.leftOffsetProperty());
        registerForTearDown(currentTickUpdater);

        // When the state becomes ready, a tick pass is forced even if no input changed; when it
        // stops being ready, a pending pass is dropped.
        registerForTearDown(orderEntryLoadingState.readyProperty().addBooleanListener(ready -> {
            if (ready) currentTickUpdater.schedule();
            else currentTickUpdater.cancel();
        }));

        // Every tick update schedules this, so indicators are computed from the bounds of the
        // latest tick update even when the tick index stays. Flag, slider and structure changes
        // also trigger it.
        indicatorsUpdater = registerForTearDown(
                RunLoopUpdater.wrap(
                        runLoop.throttle(33, this::updateIndicators)
                )
                        .on(currentTickIndex)
                        .on(stockSlider.visibleProperty())
                        .on(stockSlider.pricePositionProperty())
                        .on(structureChangedTracker)
                        .on(curveFlagsState.getFlags())
                        .on(curveLegSlidersState.getOptionSliders())
                        .on(orderEntryLoadingState.readyProperty())
        );
    }


    private void updateCurrentTickIndex() {
        //@TODO will we have case where this range is null and we had an existing currentTickIndex?
        //prob should gaurd for that.
        //perhaps dont clear ticks, just stop reading
        if (curveTicksState.getRulerRange() == null) return;
        StrikeRulerRange strikeRulerRange = curveTicksState.getRulerRange();

        double cellSize = curveVisibleState.getColumnWidth();
        double halfCellSize = cellSize / 2.;

        /* Convert y pixelOffset to priceOffset on the grid */
        double lowestOffset = positionOffsetLength.getValue() - halfCellSize;
        double highestOffset = lowestOffset + viewPortLength.getValue() + cellSize;
        // Each pixel bound is converted to a price on the ruler's cell grid.
        lowestVisiblePrice = strikeRulerRange.pixelOffsetToPriceByCell(lowestOffset, cellSize);
        highestVisiblePrice = strikeRulerRange.pixelOffsetToPriceByCell(highestOffset, cellSize);
        curveLastPriceTickerState.updateShowGutterProperties(lowestOffset, highestOffset);
        // The tick index follows the lowest visible price, not the centre of the view.
        setCurrentTickIndex(
                strikeRulerRange.findCurveTickIndexForPrice(lowestVisiblePrice)
        );
        indicatorsUpdater.schedule();
    }

    /**
     * Updates the indicators to have the correct list of curve-indicator meta data for the gutter.
     */
    public static void updateIndicatorsCoreLogic(
            BouleArray<CurveFlag<?>> flags,
            BouleArray<CurveOptionSlider> optionSliders,
            BouleArray<CurveOffscreenIndicatorMeta> curveGutterLeftIndicators,
            BouleArray<CurveOffscreenIndicatorMeta> curveGutterRightIndicators,
            CurveStockSlider stockSlider,
            double lowestVisiblePrice,
            double highestVisiblePrice
    ) {

        curveGutterLeftIndicators.clear();

        List<CurveOffscreenIndicatorMeta> tempLeftIndicators = new ArrayList<>();
        List<CurveOffscreenIndicatorMeta> tempRightIndicators = new ArrayList<>();

        // An item goes left when its price is below the lowest visible price and right when it is
        // above the highest. An item inside the range goes to neither list. So does one with a NaN
        // price, since every comparison with NaN is false.
        Consumer<CurveOffscreenIndicatorMeta> consumer = entry -> {
            double pricePosition = entry.getPricePosition();

            if (pricePosition < lowestVisiblePrice) {
                tempLeftIndicators.add(entry);
            }

            if (pricePosition > highestVisiblePrice) {
                tempRightIndicators.add(entry);
            }
        };

        flags.forEach(consumer);
        optionSliders.forEach(consumer);
        // A hidden stock slider is never given a gutter indicator.
        if (stockSlider.isVisible()) {
            consumer.accept(stockSlider);
        }

        // The left list is sorted in the items' natural order and the right list in the reverse of
        // it, as defined by CurveOffscreenIndicatorMeta's comparison.
        Collections.sort(tempLeftIndicators);
        Collections.sort(tempRightIndicators, Collections.reverseOrder());

        // Each gutter list is replaced as a whole with the freshly sorted contents.
        curveGutterLeftIndicators.setAll(tempLeftIndicators);
        curveGutterRightIndicators.setAll(tempRightIndicators);

    }

    private void updateIndicators() {

        // Readiness is checked here as well, because this updater can also be triggered by flag,
        // slider or structure changes while the state is not ready.
        if (!orderEntryLoadingState.isReady()) return;

        updateIndicatorsCoreLogic(
                curveFlagsState.getFlags(),
                curveLegSlidersState.getOptionSliders(),
                curveGutterLeftIndicators,
                curveGutterRightIndicators,
                stockSlider,
                lowestVisiblePrice,
                highestVisiblePrice
        );

    }


    private void setCurrentTickIndex(double value) {
        currentTickIndex.setValue(value);
    }

    /**
     * Read-only to callers; only updateCurrentTickIndex writes it, and each write triggers the
     * indicators updater.
     */
    @JsMethod
    public BouleDoubleReadOnlyProperty currentTickIndexProperty() {
        return currentTickIndex.getReadOnlyProperty();
    }

    @JsProperty
    public BouleArray<CurveOffscreenIndicatorMeta> getCurveGutterLeftIndicators() {
        return curveGutterLeftIndicators;
    }

    @JsProperty
    public BouleArray<CurveOffscreenIndicatorMeta> getCurveGutterRightIndicators() {
        return curveGutterRightIndicators;
    }

    /**
     * Set from the view; each change triggers the throttled tick update.
     */
    @JsProperty
    public void setPositionOffsetLength(double value) {
        this.positionOffsetLength.setValue(value);
    }

    /**
     * Set from the view; each change triggers the throttled tick update.
     */
    @JsProperty
    public void setViewportLength(double value) {
        this.viewPortLength.setValue(value);
    }
}
