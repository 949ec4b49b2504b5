/*
 * Keeps a curve slider in step with one option order-entry leg. The constructor subscribes to the
 * leg's security, the leg's action and the visible expirations, and also runs the security and
 * action handlers once so the slider starts from the leg's current values. A security change moves
 * the slider to the strike price and recomputes the expiration index through the subclass's
 * determineExpirationIndex. An action change sets the position type, the closing-leg flag and the
 * indicator type. Every listener registration is handed to registerForTearDown.
 */
package tasty.ui.orderentry.curve;

import com.dough.boule.BouleBooleanProperty;
import com.dough.boule.BouleBooleanReadOnlyProperty;
import com.dough.boule.Key;
import com.dough.trade.model.Action;
import com.dough.trade.model.OrderEntryLeg;
import com.dough.trade.model.PositionType;
import com.dough.trade.model.Security;

import jsinterop.annotations.JsMethod;
import jsinterop.annotations.JsProperty;

import tasty.runloop.RunLoop;

public abstract class BaseCurveOptionSlider extends CurveLegSlider {

    protected final OrderEntryLeg optionLeg;

    /**
     * True when the leg's action closes a position; it is written only from handleActionChange and
     * exposed read-only through closingLegProperty.
     */
    private final BouleBooleanProperty closingLeg = new BouleBooleanProperty(this, Property.closingLeg);

    BaseCurveOptionSlider(
        RunLoop runLoop,
        CurveVisibleState curveVisibleState,
        CurveTicksState curveTicksState,
        OrderEntryLeg optionLeg
    ){
        super(runLoop, curveVisibleState, curveTicksState);
        this.optionLeg = optionLeg;

        registerForTearDown(optionLeg.securityProperty().addSimpleListener(this::handleSecurityChange));
        // Applies the leg's current security right away; the listener registered above covers
        // later changes.
        handleSecurityChange(optionLeg.getSecurity());

        registerForTearDown(optionLeg.actionProperty().addSimpleListener(this::handleActionChange));
        handleActionChange(optionLeg.getAction());

        registerForTearDown(
                curveVisibleState.visibleExpirationsProperty()
                        .addSimpleListener(given -> updateExpirationIndex(getSecurity()))
        );

        updateVisible(curveVisibleState.getCurrentMode());
    }

    /**
     * This is reached from this base constructor before any subclass constructor body has run, so
     * implementations must not rely on subclass fields being set yet.
     */
    protected abstract int determineExpirationIndex(Security security);

    private void handleSecurityChange(Security security) {
        setPricePosition(security.getStrikePrice());
        updateExpirationIndex(security);
    }

    protected void updateExpirationIndex(Security security) {
        setExpirationIndex( determineExpirationIndex(security) );
    }

    private void handleActionChange(Action action) {
        PositionType positionType = action.getPositionType();
        setPositionType(positionType);

        setClosingLeg(action.isClose());

        // The indicator type is read from the leg itself rather than from the action argument.
        setIndicatorType(optionLeg.isLong());
    }

    @JsProperty
    public OrderEntryLeg getOptionLeg() {
        return optionLeg;
    }

    @JsProperty
    public Security getSecurity() {
        return optionLeg.getSecurity();
    }

    public boolean isClosingLeg() {
        return closingLeg.get();
    }

    @JsMethod
    public BouleBooleanReadOnlyProperty closingLegProperty() {
        return closingLeg.getReadOnlyProperty();
    }

    private void setClosingLeg(boolean closingLeg) {
        this.closingLeg.setValue(closingLeg);
    }

    public enum Property implements Key {
        closingLeg,
    }
}
