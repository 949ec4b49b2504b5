/*
 * A draggable marker for one option leg on the curve. Dragging maps the pointer's x position to a
 * price on the strike ruler, snaps to the closest allowed strike, and replaces the leg's security
 * with that strike's option of the same call/put type. onDragStart has to succeed first: it builds
 * the candidate strikes from the leg's expiration, leaves out strikes already held by other option
 * sliders, and marks the curve as dragging. onDragEnd clears both. All dragging is refused while
 * an order is being edited. The natural-price text and the in-the-money flag come from helpers
 * tied to the leg.
 */
package tasty.ui.orderentry.curve;

import com.dough.boule.BouleBooleanReadOnlyProperty;
import com.dough.boule.BouleReadOnlyProperty;
import com.dough.trade.model.OptionExpiration;
import com.dough.trade.model.OptionStrike;
import com.dough.trade.model.OptionStrikes;
import com.dough.trade.model.OptionType;
import com.dough.trade.model.OrderEntryLeg;
import com.dough.trade.model.Security;
import com.dough.ui.orderEntry.manager.OrderEntryManager;
import com.dough.ui.orderEntry.manager.OrderEntryOptionChainState;
import com.dough.util.NumericFindingMode;

import dagger.assisted.Assisted;
import dagger.assisted.AssistedInject;

import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import jsinterop.annotations.JsMethod;
import jsinterop.annotations.JsProperty;

import tasty.common.util.LambdaUtil;
import tasty.common.util.NumberUtil;
import tasty.runloop.RunLoop;
import tasty.ui.orderentry.util.NaturalPriceHelper;
import tasty.ui.orderentry.util.OrderLegNaturalPriceHelper;

public class CurveOptionSlider extends BaseCurveOptionSlider implements CurveDraggableSlider {

	private final OrderEntryManager orderEntryManager;
	private final CurveTicksState curveTicksState;
	private final OrderEntryOptionChainState optionChainState;
	private OrderLegNaturalPriceHelper orderLegNaturalPriceHelper;
	private final CurveLegSlidersState curveLegSlidersState;
	/**
	 * Null outside a drag; onDragging treats null as no drag in progress and refuses to move.
	 */
	private List<OptionStrike> availableOptionStrikes;
	private final CurveITMHelper curveITMHelper;

	@AssistedInject
	CurveOptionSlider(
			OrderEntryManager orderEntryManager,
			RunLoop runLoop,
			CurveVisibleState curveVisibleState,
			CurveTicksState curveTicksState,
			OrderEntryOptionChainState optionChainState,
			OrderLegNaturalPriceHelper orderLegNaturalPriceHelper,
			@Assisted OrderEntryLeg optionLeg,
			@Assisted CurveLegSlidersState curveLegSlidersState,
			CurveITMHelper curveITMHelper) {
		super(runLoop, curveVisibleState, curveTicksState, optionLeg);
		this.orderEntryManager = orderEntryManager;
		this.curveTicksState = curveTicksState;
		this.optionChainState = optionChainState;
		this.orderLegNaturalPriceHelper = orderLegNaturalPriceHelper;
		this.curveLegSlidersState = curveLegSlidersState;
		this.curveITMHelper = curveITMHelper;

		// Has to run before the binding below, because that binding reads the leg back from this
		// helper.
		orderLegNaturalPriceHelper.setOrderEntryLeg(optionLeg);

		this.registerForTearDown(orderLegNaturalPriceHelper);

		// Keeps the in-the-money helper on whatever security the leg holds, including each
		// security set by onDragging.
		this.curveITMHelper.securityProperty().bind(orderLegNaturalPriceHelper.getOrderEntryLeg().securityProperty());

		this.registerForTearDown(curveITMHelper);
	}

	@Override
	public boolean isDraggable() {
		return !this.orderEntryManager.isEditOrder();
	}

	@Override
	public boolean onDragStart() {
		if (!isDraggable()) {
			return false;
		}

		// Gathers every option slider's security, then removes this slider's own security so its
		// current strike stays selectable. For example, with sliders on the 100, 105 and 110
		// calls, dragging the 105 leg skips 100 and 110 but can land on 105 again.
		Set<Security> securitiesToIgnore = this.curveLegSlidersState
				.getOptionSliders()
				.stream()
				.map(BaseCurveOptionSlider::getSecurity)
				.collect(Collectors.toSet())
				;

		Security initialSecurity = this.getSecurity();
		securitiesToIgnore.remove(initialSecurity);

		OptionExpiration optionExpiration = this.optionChainState.findOptionExpirationBySecurity( initialSecurity );

		// If no expiration matches the security, the drag does not start and the curve is not
		// marked as dragging.
		if (null == optionExpiration) {
			return false;
		}

		OptionStrikes strikes = optionExpiration.getStrikes();

		OptionType callOrPut = initialSecurity.getCallOrPut();

		// The filter checks only the security on this leg's call/put side, so a strike whose put
		// is held by another leg can still be offered to a call leg.
		this.availableOptionStrikes = strikes
				.stream()
				.filter(optionStrike -> {
					Security strikeSecurity = optionStrike.getSecurity(callOrPut);
					return !securitiesToIgnore.contains(strikeSecurity);
				})
				.collect(LambdaUtil.toArrayList(strikes));

		this.curveVisibleState.setOrderLegDragging(true);

		return true;
	}

	@Override
	public void onDragEnd() {
		this.availableOptionStrikes = null;
		this.curveVisibleState.setOrderLegDragging(false);
	}

	@Override
	public boolean onDragging(double layoutX) {
		double strikeColumnWidth = this.curveVisibleState.getColumnWidth();

		// A column width below 1 or an invalid x position gives no usable pixel-to-price mapping,
		// so the move is rejected without touching the leg.
		if (!isDraggable() || strikeColumnWidth < 1 || null == availableOptionStrikes || !NumberUtil.isValid(layoutX)) {
			return false;
		}

		StrikeRulerRange rulerRange = this.curveTicksState.getRulerRange();

		double price = rulerRange.pixelOffsetToPriceByCell(layoutX, strikeColumnWidth);

		// Picks the strike whose price is nearest the pointer's price. A position between two
		// columns therefore snaps to whichever strike is closer.
		OptionStrike optionStrike = NumericFindingMode.CLOSEST.findObject(availableOptionStrikes, price, OptionStrike::getStrikePrice);

		if (null == optionStrike) {
			return false;
		}

		// The call/put type is read from the current security on every move; it always matches the
		// type at drag start, because only same-type securities are ever set.
		Security nextSecurity = optionStrike.getSecurity(getSecurity().getCallOrPut());

		this.optionLeg.setSecurity(nextSecurity);

		return true;
	}

	@Override
	protected boolean determineIsVisible(ExpirationVisibilityMode currentMode) {
		// Option sliders are shown only in LEGS mode.
		return ExpirationVisibilityMode.LEGS == currentMode;
	}

	@Override
	protected int determineExpirationIndex(Security security) {
		return this.curveVisibleState.findOptionExpirationIndexBy(security);
	}

	@JsProperty
	public NaturalPriceHelper getNaturalPriceHelper() {
		return this.orderLegNaturalPriceHelper.getNaturalPriceHelper();
	}

	@JsMethod
	public BouleReadOnlyProperty<String> naturalPriceTextProperty() {
		return this.orderLegNaturalPriceHelper.naturalPriceTextProperty();
	}

	@JsMethod
	public BouleBooleanReadOnlyProperty isInTheMoneyProperty() {
		return this.curveITMHelper.isInTheMoneyProperty();
	}
}
