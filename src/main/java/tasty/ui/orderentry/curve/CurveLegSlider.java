/*
 * Provides the shared state of an order-leg slider as observable properties: price, pixel offset,
 * expiration row, side, marker and visibility. A throttled updater keeps the pixel offset in step
 * with the price, the ruler and the column width. A mode listener recomputes visibility through
 * the subclass's determineIsVisible. Subclasses write through the protected setters, and views
 * read the getters and read-only properties.
 */
package tasty.ui.orderentry.curve;

import com.dough.boule.BouleBooleanProperty;
import com.dough.boule.BouleBooleanReadOnlyProperty;
import com.dough.boule.BouleDoubleProperty;
import com.dough.boule.BouleDoubleReadOnlyProperty;
import com.dough.boule.BouleObject;
import com.dough.boule.BouleProperty;
import com.dough.boule.Key;
import com.dough.runloop.RunLoopUpdater;
import com.dough.trade.model.PositionType;

import tasty.runloop.RunLoop;

/**
 * The base of the sliders that mark an order leg on the curve: its price, its expiration row, its
 * side, and whether the current mode shows it. Its pixel offset follows the price and the ruler.
 */
public abstract class CurveLegSlider extends BouleObject implements CurveOffscreenIndicatorMeta {

    /** How the slider's marker is drawn. */
    public enum IndicatorType {
        /**
         * Chosen by setIndicatorType from the leg's long flag.
         */
        LONG,
        SHORT,
    }

    public enum Property implements Key {
        pricePosition,
        leftOffset,
        expirationIndex,
        positionType,
        indicatorType,
        visible,
    }

    protected final CurveVisibleState curveVisibleState;

    /**
     * Price and offset start as NaN and the expiration index as -1, so a new slider has no place
     * until a subclass sets one.
     */
    private final BouleDoubleProperty pricePosition = new BouleDoubleProperty(this, Property.pricePosition, Double.NaN);
    private final BouleDoubleProperty leftOffset = new BouleDoubleProperty(this, Property.leftOffset, Double.NaN);
    private final BouleProperty<Integer> expirationIndex = new BouleProperty<>(this, Property.expirationIndex, -1);
    private final BouleProperty<PositionType> positionType = new BouleProperty<>(this, Property.positionType);
    private final BouleProperty<IndicatorType> indicatorType = new BouleProperty<>(this, Property.indicatorType);
    private final BouleBooleanProperty visible = new BouleBooleanProperty(this, Property.visible);

    /** Subclasses call {@link #updateVisible} once they are set up; later mode changes do it here. */
    CurveLegSlider(RunLoop runLoop, CurveVisibleState curveVisibleState, CurveTicksState curveTicksState) {
        this.curveVisibleState = curveVisibleState;
        // Reruns when the price, the ruler range or the column width changes. Through CurveUtil it
        // gives NaN while there is no ruler.
        registerForTearDown(RunLoopUpdater.wrap(runLoop.throttle(33, () -> leftOffset.set(
                CurveUtil.findLeftOffsetByPrice(curveTicksState.getRulerRange(), curveVisibleState, getPricePosition()))))
                .on(pricePosition, curveTicksState.rulerRangeProperty(), curveVisibleState.columnWidthProperty()));
        // Visibility is not computed in this constructor because determineIsVisible is abstract.
        // Called here, it would read subclass fields that are not yet assigned.
        registerForTearDown(curveVisibleState.currentModeProperty().addSimpleListener(this::updateVisible));
    }

    protected abstract boolean determineIsVisible(ExpirationVisibilityMode currentMode);

    /**
     * Public callers pass the current mode. Subclasses call it after changing what their
     * visibility depends on.
     */
    protected void updateVisible(ExpirationVisibilityMode currentMode) {
        visible.set(determineIsVisible(currentMode));
    }

    @Override
    public double getPricePosition() {
        return pricePosition.getValue();
    }

    public BouleDoubleReadOnlyProperty pricePositionProperty() {
        return pricePosition.getReadOnlyProperty();
    }

    /**
     * Changing the price triggers the offset updater above.
     */
    protected void setPricePosition(double price) {
        pricePosition.set(price);
    }

    /** The pixel offset of the price on the ruler; NaN without a ruler. */
    public double getLeftOffset() {
        return leftOffset.getValue();
    }

    protected void setExpirationIndex(int index) {
        expirationIndex.set(index);
    }

    protected void setPositionType(PositionType type) {
        positionType.set(type);
    }

    /**
     * true maps to LONG and false to SHORT.
     */
    protected void setIndicatorType(boolean isLong) {
        indicatorType.set(isLong ? IndicatorType.LONG : IndicatorType.SHORT);
    }

    public boolean isVisible() {
        return visible.get();
    }

    public BouleBooleanReadOnlyProperty visibleProperty() {
        return visible.getReadOnlyProperty();
    }
}
