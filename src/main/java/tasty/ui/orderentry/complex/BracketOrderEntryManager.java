/*
 * Drives a bracket order editor: one source (an order being entered, a live order, or one or more
 * positions) plus two closing orders, one that takes profit and one that stops a loss, grouped in
 * a complex order. Each public startBracketOrder overload checks the source, builds the complex
 * order, sets the entries and source mode, then resumes and recalculates at once. After that,
 * property observers re-run recalculate on a throttle whenever a price, percent, order type or the
 * source changes. Each result is written back into the closing orders under a temporary pause. The
 * visual mode moves from NONE through EDIT to CONFIRM, where preflight and placement go to the
 * complex order service.
 */
package tasty.ui.orderentry.complex;

import com.dough.boule.BouleArray;
import com.dough.boule.BouleBooleanProperty;
import com.dough.boule.BouleBooleanReadOnlyProperty;
import com.dough.boule.BouleObject;
import com.dough.boule.BouleProperty;
import com.dough.boule.BouleReadOnlyProperty;
import com.dough.boule.BouleReadOnlyWrapperProperty;
import com.dough.boule.ChangeEvent;
import com.dough.boule.Key;
import com.dough.boule.Observer;
import com.dough.boule.ReadOnlyProperty;
import com.dough.boule.WeakObserver;
import com.dough.boule.computed.DerivedProperty;
import com.dough.boule.util.BouleUtil;
import com.dough.net.AppSession;
import com.dough.orderEntry.model.OrderEntryPricing;
import com.dough.orderEntry.model.PreflightResult;
import com.dough.orderEntry.util.ComplexOrderUtil;
import com.dough.orderEntry.util.OrderEntryUtil;
import com.dough.orderEntry.util.QuantityMutationUtil;
import com.dough.preference.trading.BracketOrderPreferences;
import com.dough.runloop.RunLoopUpdater;
import com.dough.text.OrderStatusFormatter;
import com.dough.trade.BracketResult;
import com.dough.trade.model.Action;
import com.dough.trade.model.AssetType;
import com.dough.trade.model.ComplexOrderEntry;
import com.dough.trade.model.ComplexOrderType;
import com.dough.trade.model.Cost;
import com.dough.trade.model.CostBuilder;
import com.dough.trade.model.CostEffect;
import com.dough.trade.model.FuturesContract;
import com.dough.trade.model.Order;
import com.dough.trade.model.OrderEntry;
import com.dough.trade.model.OrderEntryLeg;
import com.dough.trade.model.OrderStatus;
import com.dough.trade.model.OrderStatusLeg;
import com.dough.trade.model.OrderType;
import com.dough.trade.model.PositionEntry;
import com.dough.trade.model.SecurityEntry;
import com.dough.trade.model.TimeInForce;
import com.dough.trade.model.TradeSession;
import com.dough.trade.service.ComplexOrderEntryService;
import com.dough.trade.service.OrderTypesCalculator;
import com.dough.trade.util.SecurityEntriesUtil;
import com.dough.trade.util.StopLimitOrderHelper;
import com.dough.trade.util.TimeInForceUtil;
import com.dough.trade.util.TwSymbolUtil;
import com.dough.trade.util.pricestep.PriceStepConfig;
import com.dough.trade.util.pricestep.PriceStepConfigUtil;
import com.dough.ui.orderEntry.StructureChangedEvent;
import com.dough.ui.orderEntry.StructureChangedTracker;
import com.dough.ui.orderEntry.manager.OrderEntryLegHelper;
import com.dough.ui.orderEntry.manager.OrderEntryManager;
import com.dough.ui.orderEntry.manager.OrderEntryMutationHelper;
import com.dough.ui.orderEntry.manager.OrderEntryPreferenceHelper;
import com.dough.ui.orderEntry.manager.OrderEntryPricingState;
import com.dough.util.ArrayProxy;
import com.dough.util.ImmutableList;
import com.dough.util.NumberFormatUtil;
import com.dough.util.RequestState;

import dagger.Reusable;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.OptionalLong;
import java.util.Set;
import java.util.function.DoubleConsumer;

import javax.inject.Inject;

import tasty.common.Percent;
import tasty.common.Quantity;
import tasty.common.util.CollectionUtil;
import tasty.common.util.NullSafeUtil;
import tasty.common.util.StringUtil;
import tasty.runloop.InitialDelayThrottle;
import tasty.runloop.RunLoop;
import tasty.runloop.ScheduleOnce;
import tasty.ui.orderentry.complex.bracket.BracketPriceStepHelper;
import tasty.ui.orderentry.complex.bracket.BracketProfitabilityCalculator;
import tasty.ui.orderentry.complex.bracket.BracketProfitabilityCalculatorFactory;
import tasty.ui.util.PercentStepperHelper;

/**
 * Manages the state of the bracket order entry UI.
 */
@Reusable
public class BracketOrderEntryManager extends BouleObject {

    /**
     * Returned as-is by getStopOrderTypes for the stop-loss order type selector.
     */
    private static final List<OrderType> STOP_ORDER_TYPES = ImmutableList.of(OrderType.STOP_LIKE);

    /**
     * Initial delay handed to both throttled updaters, so a burst of property changes inside this
     * window produces one recalculation or one time-in-force pass.
     */
    public static final long UPDATE_INTERVAL = 33;
    private final RunLoop runLoop;
    private final OrderEntryManager orderEntryManager;
    /**
     * Shared pricing state of the regular order entry; its limit-price lock is set while the
     * trigger's limit is edited and while confirming, and it supplies the price steps in
     * ORDER_ENTRY mode.
     */
    private final OrderEntryPricingState orderEntryPricingState;
    private final StructureChangedTracker structureChangedTracker;
    private final ComplexOrderEntryService complexOrderEntryService;
    private final OrderEntryPreferenceHelper orderEntryPreferenceHelper;

    private final TradeSession tradeSession;
    /**
     * Plain field rather than a Boule property; setValidationMessages fires the change event by
     * hand. Holds the messages collected by validationChecks, empty when nothing failed.
     */
    private List<String> validationMessages = Collections.emptyList();

    /**
     * NONE after a clear, EDIT while a bracket is being built or changed, CONFIRM between
     * beginConfirmation and cancelConfirmation or a completed placement.
     */
    public enum VisualMode {
        NONE, EDIT, CONFIRM
    }

    /**
     * Chooses which BracketProfitabilityCalculator method recalculate calls. Order-entry sources
     * start in PRICE, while order-status and position sources start in PERCENT.
     */
    public enum InputMode {
        PERCENT, PRICE
    }

    /**
     * Keys for change events. Some name Boule properties; complexOrderEntry, validationMessages,
     * inputMode and closingOnly name plain fields whose setters fire events through willTrigger
     * and trigger.
     */
    public enum Property implements Key {
        triggerEntry, sourceEntry, validationMessages, closeAtProfitEntry, stopLossEntry, complexOrderEntry,
        maxProfitPercent, stopLossPercent, inputMode, sourceMode, bracketResult, paused, closingOnly,
        stopOrderTypeSelectorDisabled, startingPointDescription, showBracketButton, stopLimitInputFieldVisible,
        triggerTimeInForceOptions, closeAtProfitTimeInForceOptions, stopLossTimeInForceOptions,
        tradeCost, totalCost, sourceModePositionEntry, preflightResult,
        visualMode, viewState, confirmDisabled, confirmDisabledByTime, errorMessage, orderInFlight
    }

    /**
     * First element of sourceEntries, kept in sync by the array listener set up in the
     * constructor; null when the array is empty.
     */
    private final BouleReadOnlyWrapperProperty<SecurityEntry> sourceEntry =
            new BouleReadOnlyWrapperProperty<>(this, Property.sourceEntry);

    /**
     * All legs or positions the bracket is built from. Only the first one becomes sourceEntry, but
     * isBracketOrderLong and the order-status branch of handleSourceModeChange read from it too.
     */
    private final BouleArray<SecurityEntry> sourceEntries = new ArrayProxy<>();

    /**
     * The opening order of an OTOCO bracket; null for order-status and position sources, which
     * close existing holdings without a trigger.
     */
    private final BouleReadOnlyWrapperProperty<OrderEntry> triggerEntry =
            new BouleReadOnlyWrapperProperty<>(this, Property.triggerEntry);
    private final BouleReadOnlyWrapperProperty<OrderEntry> closeAtProfitEntry =
            new BouleReadOnlyWrapperProperty<>(this, Property.closeAtProfitEntry);
    private final BouleReadOnlyWrapperProperty<OrderEntry> stopLossEntry =
            new BouleReadOnlyWrapperProperty<>(this, Property.stopLossEntry);
    /**
     * Plain field, so its change events come only from setComplexOrderEntry. preflight and
     * sendBracketOrder act on it, and validationChecks requires it to be non-null.
     */
    private ComplexOrderEntry complexOrderEntry;
    private final BouleProperty<Percent> maxProfitPercent = new BouleProperty<>(this, Property.maxProfitPercent);
    private final BouleProperty<Percent> stopLossPercent = new BouleProperty<>(this, Property.stopLossPercent);
    /**
     * Plain field; setInputMode fires an event only on a real change, and that event schedules the
     * pricing updater.
     */
    private InputMode inputMode = InputMode.PRICE;
    private final BouleReadOnlyWrapperProperty<BracketOrderSourceMode> sourceMode =
            new BouleReadOnlyWrapperProperty<BracketOrderSourceMode>(this, Property.sourceMode);

    /**
     * While true, recalculate returns without computing. The paused observer cancels or schedules
     * the pricing updater on each change.
     */
    private final BouleBooleanProperty paused = new BouleBooleanProperty(this, Property.paused);
    /**
     * Pause state saved by the bracket result before-observer and restored by the after-observer,
     * so writing a result does not leave the manager paused if it was running.
     */
    private boolean previousPauseState;
    /**
     * Records that the order-entry limit price was already locked when confirmation began, so
     * cancelConfirmation unlocks it only if beginConfirmation was the one that locked it.
     */
    private boolean wasLimitPriceLocked;

    /**
     * Setting this runs the before-observer, which copies the prices and percents into the closing
     * orders, and then the after-observer, which restores the pause state.
     */
    private final BouleReadOnlyWrapperProperty<BracketResult> bracketResult =
            new BouleReadOnlyWrapperProperty<>(this, Property.bracketResult);

    /**
     * Strong reference that the weak wrapper points at; it forwards each tracker event to
     * handleStructureChange.
     */
    private final Observer<StructureChangedEvent> structureChangedEventObserver =
            event -> handleStructureChange(event);
    /**
     * Held in a field so the {@link WeakObserver} isn't garbage collected.
     *
     * @see #structureChangedEventObserver
     */
    @SuppressWarnings("FieldCanBeLocal")
    private final WeakObserver<StructureChangedEvent> weakStructureChangedEventObserver =
            new WeakObserver<>(structureChangedEventObserver);

    /**
     * Registered on the quantity of the current source entry, which may be a PositionEntry or an
     * OrderEntryLeg, so both closing orders follow that quantity.
     */
    private final Observer<ChangeEvent> legQuantityObserver = event -> handleLegQuantityChange(event);
    /**
     * Held in a field so the {@link WeakObserver} isn't garbage collected.
     *
     * @see #legQuantityObserver
     */
    @SuppressWarnings("FieldCanBeLocal")
    private final WeakObserver<ChangeEvent> weakLegQuantityObserver =
            new WeakObserver<>(legQuantityObserver);

    /**
     * Throttled trigger for recalculate. It watches the input mode, both percents and the source
     * entry, plus the price and type properties of whichever closing and trigger entries are
     * current.
     */
    private final RunLoopUpdater pricingUpdater;
    /**
     * Throttled trigger for updateTimeInForce, subscribed to the time-in-force properties of the
     * current trigger and closing entries.
     */
    private final RunLoopUpdater timeInForceUpdater;
    /**
     * Collapses several source mode changes in one run-loop pass into a single
     * handleSourceModeChange call.
     */
    private final ScheduleOnce sourceModeChangedScheduler;

    /**
     * True when the bracket is started from an existing order status or position.
     */
    private boolean closingOnly = false;

    /**
     * Starts enabled; the updater below disables it when a stop-market order is not allowed for
     * the current stop-loss entry.
     */
    private final BouleBooleanProperty stopOrderTypeSelectorDisabled =
            new BouleBooleanProperty(this, Property.stopOrderTypeSelectorDisabled, false);

    /**
     * Runs once per run-loop pass after the stop-loss entry changes.
     */
    private final RunLoopUpdater stopOrderTypeSelectorDisabledUpdater;
    private final BouleReadOnlyWrapperProperty<String> startingPointDescription =
            new BouleReadOnlyWrapperProperty<>(this, Property.startingPointDescription);

    private final BouleBooleanProperty showBracketButton =
            new BouleBooleanProperty(this, Property.showBracketButton);

    private final StopLimitOrderHelper stopLimitOrderHelper;
    private final OrderEntryLegHelper orderEntryLegHelper;
    private final AppSession appSession;
    private final OrderEntryMutationHelper orderEntryMutationHelper;

    /**
     * Price stepper for the trigger's limit. Any manual edit through it first marks the
     * order-entry limit price as locked in the shared pricing state.
     */
    private final BracketPriceStepHelper triggerOrderLimitPrice =
            new BracketPriceStepHelper(this, triggerEntry, OrderEntry::limitPriceProperty) {
                @Override
                public void updatePriceFromInput(String input) {
                    // Locks before delegating, so the lock is already in place when the new price
                    // is applied.
                    lockLimitPrice();
                    super.updatePriceFromInput(input);
                }

                @Override
                public void increment(boolean largeStep) {
                    lockLimitPrice();
                    super.increment(largeStep);
                }

                @Override
                public void decrement(boolean largeStep) {
                    lockLimitPrice();
                    super.decrement(largeStep);
                }

                private void lockLimitPrice() {
                    orderEntryPricingState.setLimitPriceLocked(true);
                }
            };

    /**
     * Like the other helpers below, this one is given the wrapper property of its entry and the
     * accessor for the one price it edits, rather than a fixed entry.
     */
    private final BracketPriceStepHelper triggerOrderStopTrigger =
            new BracketPriceStepHelper(this, triggerEntry, OrderEntry::stopTriggerProperty);

    private final BracketPriceStepHelper closeAtProfitOrderLimitPrice =
            new BracketPriceStepHelper(this, closeAtProfitEntry, OrderEntry::limitPriceProperty);

    private final BracketPriceStepHelper stopLossOrderStopTrigger =
            new BracketPriceStepHelper(this, stopLossEntry, OrderEntry::stopTriggerProperty);

    private final BracketPriceStepHelper stopLossOrderLimitPrice =
            new BracketPriceStepHelper(this, stopLossEntry, OrderEntry::limitPriceProperty);

    private final PercentStepperHelper closeAtProfitPercent =
            PercentStepperHelper.create(
                    BracketOrderPreferences.DEFAULT_UNDERLYING_PROFIT,
                    Percent.ONE,
                    Percent.ONE,
                    Percent.fromPercent(500)
            );

    /**
     * Profit percent input. Its default is replaced per asset type in setDefaultPercents, it steps
     * by one percent, its floor is zero and it has no upper bound.
     */
    private final PercentStepperHelper maxProfitPercentStepper = PercentStepperHelper.create(
            BracketOrderPreferences.DEFAULT_UNDERLYING_PROFIT,
            Percent.ONE,
            Percent.ZERO,
            null,
            NumberFormatUtil::percent);



    /**
     * Loss percent input with the same step, floor and missing ceiling as the profit stepper; its
     * default is also replaced per asset type.
     */
    private final PercentStepperHelper stopLostPercentStepper = PercentStepperHelper.create(
            BracketOrderPreferences.DEFAULT_UNDERLYING_LOSS,
            Percent.ONE,
            Percent.ZERO,
            null,
            NumberFormatUtil::percent
    );

    /**
     * Recomputed on every recalculate: true only when a stop-loss entry exists and its order type
     * is STOP_LIMIT.
     */
    private final BouleBooleanProperty stopLimitInputFieldVisible =
            new BouleBooleanProperty(this, Property.stopLimitInputFieldVisible, true);

    /**
     * Choices offered per order, refilled by updateTimeInForce from the trigger entry and the
     * order in question; empty lists until the first pass.
     */
    private final BouleReadOnlyWrapperProperty<List<TimeInForce>> triggerTimeInForceOptions =
            new BouleReadOnlyWrapperProperty<>(this, Property.triggerTimeInForceOptions, Collections.emptyList());

    private final BouleReadOnlyWrapperProperty<List<TimeInForce>> closeAtProfitTimeInForceOptions =
            new BouleReadOnlyWrapperProperty<>(this, Property.closeAtProfitTimeInForceOptions, Collections.emptyList());

    private final BouleReadOnlyWrapperProperty<List<TimeInForce>> stopLossTimeInForceOptions =
            new BouleReadOnlyWrapperProperty<>(this, Property.stopLossTimeInForceOptions, Collections.emptyList());

    /**
     * Per-unit cost of the source. It is set directly for order-status and position sources and
     * bound to the order entry's limit cost in ORDER_ENTRY mode.
     */
    private final BouleReadOnlyWrapperProperty<Cost> tradeCost =
            new BouleReadOnlyWrapperProperty<>(this, Property.tradeCost);

    /**
     * Total cost of the source, set directly or bound to the pricing state's total in ORDER_ENTRY
     * mode.
     */
    private final BouleReadOnlyWrapperProperty<Cost> totalCost =
            new BouleReadOnlyWrapperProperty<>(this, Property.totalCost);

    /**
     * Mirrors whether the source mode is POSITION_ENTRY; the quantity-field-disabled and
     * trade-price-note accessors both return it.
     */
    private final BouleBooleanProperty sourceModePositionEntry =
            new BouleBooleanProperty(this, Property.sourceModePositionEntry, false);

    /**
     * Result of the latest preflight, published only once that request completes. It is set back
     * to null on every new bracket result, on cancelled confirmation and after a placement
     * completes.
     */
    private final BouleReadOnlyWrapperProperty<PreflightResult> preflightResult =
            new BouleReadOnlyWrapperProperty<>(this, Property.preflightResult);

    /**
     * Starts with no value until the first start or clear sets it.
     */
    private final BouleReadOnlyWrapperProperty<VisualMode> visualMode =
            new BouleReadOnlyWrapperProperty<>(this, Property.visualMode);

    /**
     * True during the confirmation pause configured in the order entry view preferences.
     */
    private final BouleBooleanProperty confirmDisabledByTime =
            new BouleBooleanProperty(this, Property.confirmDisabledByTime, false);

    /**
     * Detailed status of the last failed placement, reset to null whenever a placement completes.
     */
    private final BouleReadOnlyWrapperProperty<String> errorMessage =
            new BouleReadOnlyWrapperProperty<>(this, Property.errorMessage);

    /**
     * Set before a placement request and reset when it completes; sendBracketOrder refuses a
     * second send while it is true.
     */
    private final BouleBooleanProperty orderInFlight =
            new BouleBooleanProperty(this, Property.orderInFlight, false);

    /**
     * True if either the confirmation pause is running or an order is in flight, and recomputed
     * when either of those two keys changes.
     */
    private final DerivedProperty<Boolean, BracketOrderEntryManager> confirmDisabled =
            new DerivedProperty<>(
                    this, Property.confirmDisabled, false,
                    manager -> manager.isConfirmDisabledByTime() || manager.isOrderInFlight(),
                    Property.confirmDisabledByTime, Property.orderInFlight);


    /**
     * Wires every observer at construction, so the manager reacts to order entry, structure and
     * account changes without any start call.
     */
    @Inject
    public BracketOrderEntryManager(
            RunLoop runLoop,
            OrderEntryManager orderEntryManager,
            OrderEntryPricingState orderEntryPricingState,
            StructureChangedTracker structureChangedTracker,
            ComplexOrderEntryService complexOrderEntryService,
            OrderEntryPreferenceHelper orderEntryPreferenceHelper,
            TradeSession tradeSession,
            OrderTypesCalculator orderTypesCalculator,
            StopLimitOrderHelper stopLimitOrderHelper,
            OrderEntryLegHelper orderEntryLegHelper,
            AppSession appSession,
            OrderEntryMutationHelper orderEntryMutationHelper) {
        this.runLoop = runLoop;
        this.orderEntryManager = orderEntryManager;
        this.orderEntryPricingState = orderEntryPricingState;
        this.structureChangedTracker = structureChangedTracker;
        this.complexOrderEntryService = complexOrderEntryService;
        this.orderEntryPreferenceHelper = orderEntryPreferenceHelper;
        this.tradeSession = tradeSession;
        this.stopLimitOrderHelper = stopLimitOrderHelper;
        this.orderEntryLegHelper = orderEntryLegHelper;
        this.appSession = appSession;
        this.orderEntryMutationHelper = orderEntryMutationHelper;

        // Added through the weak wrapper, so the tracker does not keep this manager alive.
        structureChangedTracker.addObserver(weakStructureChangedEventObserver);

        // Re-checks which stop order types the source allows under the stop-loss entry's current
        // time in force. It returns without change until both a source and a stop-loss entry
        // exist.
        stopOrderTypeSelectorDisabledUpdater = RunLoopUpdater.wrap(new ScheduleOnce(runLoop, () -> {
            SecurityEntry sourceEntry = getSourceEntry();
            OrderEntry stopLossEntry = getStopLossEntry();
            if (null == stopLossEntry || null == sourceEntry) {
                return;
            }
            final Set<OrderType> orderTypes = orderTypesCalculator.forEntry(
                    sourceEntry, stopLossEntry.getTimeInForce());
            // A stop-market stop loss is kept only when the calculator allows STOP_MARKET and the
            // stop-loss order has a single leg. Otherwise the selector is locked and the order is
            // forced to STOP_LIMIT; for example, any spread stop loss always ends as STOP_LIMIT.
            if (orderTypes.contains(OrderType.STOP_MARKET) && stopLossEntry.isSingleLeg()) {
                setStopOrderTypeSelectorDisabled(false);
            } else {
                setStopOrderTypeSelectorDisabled(true);
                stopLossEntry.setOrderType(OrderType.STOP_LIMIT);
            }
        })).on(this, Property.stopLossEntry);

        // A null or empty array gives a null source entry, which in turn stops recalculate.
        sourceEntries.addSimpleArrayListener(entries -> {
            SecurityEntry firstEntry = null != entries && !entries.isEmpty() ? entries.getFirstObject() : null;
            setSourceEntry(firstEntry);
        });

        // If the source entry changes, make sure that we're watch the leg quantatites and updating the close
        // entry order quantities when they change to stay in sync
        addObserver(Property.sourceEntry, event -> {
            // Detaches from the previous source before attaching to the new one, so at most one
            // source's quantity drives the closing orders.
            if (null != event.getOldValue()) {
                removeQuantityObserver((SecurityEntry) event.getOldValue());
            }
            final SecurityEntry sourceEntry = getSourceEntry();
            if (null == sourceEntry) {
                return;
            }
            addQuantityObserver(sourceEntry);
            // Each new source resets both percents to the preferences for its asset type, so
            // values typed for an earlier source are not carried over.
            setDefaultPercents(orderEntryPreferenceHelper, sourceEntry);
        });

        // The throttle delays the first run by UPDATE_INTERVAL, so a start that sets several
        // properties causes one recalculation rather than one per setter.
        pricingUpdater = new RunLoopUpdater(new InitialDelayThrottle(
                runLoop, UPDATE_INTERVAL, this::recalculate));
        pricingUpdater.on(this, Property.inputMode, Property.maxProfitPercent,
                Property.stopLossPercent, Property.sourceEntry);

        timeInForceUpdater = new RunLoopUpdater(new InitialDelayThrottle(
                runLoop, UPDATE_INTERVAL, this::updateTimeInForce
        ));

        // Moves the limit-price and time-in-force subscriptions from the old closing entry to the
        // new one, so edits on a replaced entry no longer trigger recalculation.
        closeAtProfitEntry.addListener((oldValue, newValue) -> {
            if (null != oldValue) {
                pricingUpdater.off(oldValue.limitPriceProperty());
                timeInForceUpdater.off(oldValue.timeInForceProperty());
            }

            if (null != newValue) {
                pricingUpdater.on(newValue.limitPriceProperty());
                timeInForceUpdater.on(newValue.timeInForceProperty());
            }

            // Scheduled even when the new value is null, so the option lists are refreshed after a
            // clear too.
            timeInForceUpdater.schedule();
        });

        // Besides moving the subscriptions, this hands the new stop-loss entry, possibly null, to
        // the shared stop-limit helper.
        stopLossEntry.addListener((oldValue, newValue) -> {
            if (null != oldValue) {
                pricingUpdater.off(oldValue.limitPriceProperty(), oldValue.stopTriggerProperty(), oldValue.orderTypeProperty());
                timeInForceUpdater.off(oldValue.timeInForceProperty());
            }
            if (null != newValue) {
                pricingUpdater.on(newValue.limitPriceProperty(), newValue.stopTriggerProperty(), newValue.orderTypeProperty());
                timeInForceUpdater.on(newValue.timeInForceProperty());
            }
            stopLimitOrderHelper.setOrderEntry(newValue);
            timeInForceUpdater.schedule();
        });

        // Uses the key-based overload to watch the order type, both prices, the time in force and
        // the good-til date of the trigger.
        triggerEntry.addListener((oldValue, newValue) -> {
            if (null != oldValue) {
                pricingUpdater.off(oldValue,
                        OrderEntry.Property.orderType,
                        OrderEntry.Property.limitPrice,
                        OrderEntry.Property.stopTriggerPrice);

                timeInForceUpdater.off(oldValue,
                        OrderEntry.Property.timeInForce,
                        OrderEntry.Property.goodTilCanceledAt);
            }

            if (null != newValue) {
                pricingUpdater.on(newValue,
                        OrderEntry.Property.orderType,
                        OrderEntry.Property.limitPrice,
                        OrderEntry.Property.stopTriggerPrice);

                timeInForceUpdater.on(newValue,
                        OrderEntry.Property.timeInForce,
                        OrderEntry.Property.goodTilCanceledAt);
            }

            timeInForceUpdater.schedule();
        });

        // Pausing drops any pending recalculation; resuming schedules one, so changes made while
        // paused are picked up afterwards.
        addObserver(Property.paused, event -> {
            boolean paused = (Boolean) event.getNewValue();
            if (paused) {
                pricingUpdater.cancel();
            } else {
                pricingUpdater.schedule();
            }
        });

        // Follows order-entry replacement only while the bracket is built from the order entry. An
        // empty entry clears the bracket, and any other entry rebuilds it from scratch.
        orderEntryManager.addObserver(OrderEntryManager.Property.orderEntry, event -> {
            if (getSourceMode() != BracketOrderSourceMode.ORDER_ENTRY) {
                return;
            }
            final OrderEntry orderEntry = orderEntryManager.getOrderEntry();
            if (OrderEntryUtil.isEmpty(orderEntry)) {
                clear(BracketOrderSourceMode.ORDER_ENTRY);
            } else {
                startBracketOrder(orderEntry);
            }

        });

        // Source mode changes are handled on the run loop rather than inline, so the source
        // entries and the complex order set later in the same start call are already in place.
        sourceModeChangedScheduler = runLoop.scheduleOnce(this::handleSourceModeChange);
        sourceMode.addObserver(event -> sourceModeChangedScheduler.schedule());
        // Decides on each structure change whether the bracket button is offered. The null check
        // must come first, since canStartBracketOrder throws on a null order.
        structureChangedTracker.addObserver(newValue -> {
            final OrderEntry orderEntry = orderEntryManager.getOrderEntry();

            if (null == orderEntry) {
                setShowBracketButton(false);
                return;
            }

            // Hidden when the order fails any bracket check or when an existing order is being
            // edited.
            final RequestState rs = canStartBracketOrder(orderEntry);
            boolean displayBracketButton = rs.isLoaded() && !orderEntryManager.isEditOrder();
            setShowBracketButton(displayBracketButton);
        });

        // Two-way link between the steppers and the percent properties: typing in a stepper sets
        // the property, and a computed result pushed into the property updates the stepper's
        // input.
        maxProfitPercentStepper.inputPercentProperty().addSimpleListener(percent -> setMaxProfitPercent(percent));
        maxProfitPercent.addSimpleListener(maxProfitPercentStepper::setInputPercent);
        stopLostPercentStepper.inputPercentProperty().addSimpleListener(percent -> setStopLossPercent(percent));
        stopLossPercent.addSimpleListener(stopLostPercentStepper::setInputPercent);

        // Before the new result is stored, the manager is paused so the price writes below, which
        // fire the pricing updater's subscriptions, cannot re-enter recalculate.
        bracketResult.addBeforeObserver(event -> {
            previousPauseState = isPaused();

            if (!isPaused()) {
                pause();
            }

            BracketResult bracketResult = (BracketResult) event.getNewValue();

            // A null result, as from clear, writes nothing into the closing orders.
            if (null != bracketResult) {
                // The profit limit is read through getValue, whereas the stop-loss trigger and
                // limit are set as given.
                getCloseAtProfitEntry().setLimitPrice(bracketResult.profitLimit.getValue());
                final OrderEntry stopLossEntry = getStopLossEntry();
                stopLossEntry.setStopTriggerPrice(bracketResult.stopLossTrigger);
                stopLossEntry.setLimitPrice(bracketResult.stopLossLimit);
                // In percent mode a small drift is ignored, so the user's own profit percent
                // survives rounding. With 20 entered, a result of 22 keeps 20 and a result of 26
                // replaces it with 26. In price mode the percent always follows the result.
                if (getInputMode() == InputMode.PERCENT) {
                    Percent currentMaxProfit = getMaxProfitPercent();

                    if (null == currentMaxProfit ||
                            Math.abs(currentMaxProfit.getPercent() - bracketResult.profitPercent.getPercent()) > 5) {
                        setMaxProfitPercent(bracketResult.profitPercent);
                    }
                } else {
                    setMaxProfitPercent(bracketResult.profitPercent);
                }
                // The stop-loss percent is always replaced, with no tolerance.
                setStopLossPercent(bracketResult.stopLossPercent);
            }
        });

        // Drops the recalculation queued by the writes above, restores the saved pause state and
        // discards the preflight that no longer matches the prices. Restoring false fires the
        // paused observer, which schedules a fresh recalculation.
        bracketResult.addObserver(event -> {
            pricingUpdater.cancel();
            setPaused(previousPauseState);
            setPreflightResult(null);
        });

        // A new account while confirming needs a new preflight, because preflight runs against the
        // current account.
        tradeSession.currentAccountProperty().addObserver(event -> {
            if (getVisualMode() == VisualMode.CONFIRM) {
                preflight();
            }
        });
    }

    /**
     * Updates the header text and both cost properties to match the new source mode. A null mode
     * clears the whole bracket.
     */
    private void handleSourceModeChange() {
        final BracketOrderSourceMode sourceMode = getSourceMode();
        setSourceModePositionEntry(sourceMode == BracketOrderSourceMode.POSITION_ENTRY);
        if (null == sourceMode) {
            setStartingPointDescription(null);
            setTradeCost(null);
            setTotalCost(null);
            clear();
            return;
        }

        // Each branch reads the source entry by casting it to the type of object that the matching
        // start method puts into the source entries.
        switch (sourceMode) {
            case ORDER_STATUS:
                OrderStatusLeg leg = (OrderStatusLeg) getSourceEntry();
                OrderStatus orderStatus = leg.getOrderStatus();
                setStartingPointDescription(TwSymbolUtil.INSTANCE.translate(orderStatus.getUnderlyingSecurity()) + " Order " +
                        OrderStatusFormatter.formatOrderNumber(orderStatus));
                setTradeCost(orderStatus.getAverageFillCost());
                setTotalCost(orderStatus.getTotalFilledCost());
                break;

            case POSITION_ENTRY:
                PositionEntry positionEntry = (PositionEntry) getSourceEntry();
                setStartingPointDescription(TwSymbolUtil.INSTANCE.translate(positionEntry.getSecurity().getUnderlyingSecurity()) +
                        " Position");
                setTradeCost(positionEntry.getCostPerQuantity());
                setTotalCost(positionEntry.getCost());
                break;

            default:
                // Order entry
                setStartingPointDescription("Order Entry");
                // Unlike the other branches, order-entry costs are bound to live values; the
                // setters used by the other modes unbind first, so switching mode replaces these
                // bindings.
                tradeCost.bind(BouleUtil.nestedProperty(
                        orderEntryManager.orderEntryProperty(), OrderEntry::limitCostProperty
                ));

                totalCost.bind(orderEntryPricingState.orderEntryPricingProperty().thenApply(pricing ->
                        NullSafeUtil.apply(pricing, OrderEntryPricing::getTotalCost)));

        }
    }

    /**
     * The default is set on the stepper before the percent itself, so the stepper already knows
     * its default when the percent listener pushes the new input to it.
     */
    private void setDefaultPercents(OrderEntryPreferenceHelper orderEntryPreferenceHelper, SecurityEntry sourceEntry) {
        final AssetType assetType = sourceEntry.getAssetType();
        Percent maxProfit = orderEntryPreferenceHelper.getProfitTargetPercentFor(assetType);
        maxProfitPercentStepper.setDefaultPercent(maxProfit);
        setMaxProfitPercent(maxProfit);
        Percent stopLoss = orderEntryPreferenceHelper.getStopLossPercentFor(assetType);
        stopLostPercentStepper.setDefaultPercent(stopLoss);
        setStopLossPercent(stopLoss);
    }


    /**
     * Applies a GTC trigger order to the closing orders and refreshes the time in force options.
     */
    private void updateTimeInForce() {
        // A GTC trigger forces both closing orders to GTC before the option lists are rebuilt, so
        // the rebuilt lists are based on the updated entries.
        final OrderEntry triggerEntry = getTriggerEntry();
        if (null != triggerEntry && TimeInForce.GTC == triggerEntry.getTimeInForce()) {
            NullSafeUtil.accept(getCloseAtProfitEntry(), entry -> entry.setTimeInForce(TimeInForce.GTC));
            NullSafeUtil.accept(getStopLossEntry(), entry -> entry.setTimeInForce(TimeInForce.GTC));
        }

        // The trigger entry is passed as both arguments to compute its own options; it may be null
        // for closing-only brackets.
        setTriggerTimeInForceOptions(TimeInForceUtil.determineTimeInForceOptions(triggerEntry, triggerEntry));
        setCloseAtProfitTimeInForceOptions(TimeInForceUtil.determineTimeInForceOptions(triggerEntry, getCloseAtProfitEntry()));
        setStopLossTimeInForceOptions(TimeInForceUtil.determineTimeInForceOptions(triggerEntry, getStopLossEntry()));

    }

    /**
     * Removes the quantity observer from the given source entry.
     *
     * @see #legQuantityObserver
     * @see #weakLegQuantityObserver
     */
    private void removeQuantityObserver(SecurityEntry oldSourceEntry) {
        // Only PositionEntry and OrderEntryLeg sources carry an observed quantity; for any other
        // type of source this method and addQuantityObserver do nothing.
        if (oldSourceEntry instanceof PositionEntry) {
            final PositionEntry positionEntry = (PositionEntry) oldSourceEntry;
            positionEntry.removeObserver(PositionEntry.Property.quantity, weakLegQuantityObserver);
        } else if (oldSourceEntry instanceof OrderEntryLeg) {
            final OrderEntryLeg leg = (OrderEntryLeg) oldSourceEntry;
            leg.removeObserver(OrderEntryLeg.Property.quantity, weakLegQuantityObserver);
        }
    }

    private void addQuantityObserver(SecurityEntry newSourceEntry) {
        if (newSourceEntry instanceof PositionEntry) {
            final PositionEntry positionEntry = (PositionEntry) newSourceEntry;
            positionEntry.addObserver(PositionEntry.Property.quantity, weakLegQuantityObserver);
        } else if (newSourceEntry instanceof OrderEntryLeg) {
            final OrderEntryLeg leg = (OrderEntryLeg) newSourceEntry;
            leg.addObserver(OrderEntryLeg.Property.quantity, weakLegQuantityObserver);
        }
    }

    /**
     * Requires a complex order to exist. Only the trigger order is checked, so closing-only
     * brackets always end with an empty message list.
     */
    private void validationChecks() {
        final List<String> messages = new ArrayList<>();

        final ComplexOrderEntry complexOrderEntry = getComplexOrderEntry();
        final OrderEntry triggerOrder = complexOrderEntry.getTriggerOrder();
        if (null != triggerOrder) {
            final RequestState canStartBracketOrderRs = canStartBracketOrder(triggerOrder);
            if (canStartBracketOrderRs.isError()) {
                messages.add(canStartBracketOrderRs.getErrorMessage());
            }
        }
        setValidationMessages(messages);
    }

    /**
     * If the order entry changed in the view, we start over if the full order complex order can't be determined.
     */
    private void handleStructureChange(StructureChangedEvent event) {
        // A null order entry clears only an order-entry bracket, because clear with a mode leaves
        // brackets of other modes untouched.
        if (null == event.getOrderEntry()) {
            clear(BracketOrderSourceMode.ORDER_ENTRY);
            return;
        }

        // Structure changes of the order entry are ignored for brackets built from an order status
        // or a position.
        if (getSourceMode() != BracketOrderSourceMode.ORDER_ENTRY) {
            return;
        }

        // No bracket yet means it is built from the changed order.
        if (null == complexOrderEntry) {
            startBracketOrder(event.getOrderEntry());
            return;
        }

        final OrderEntry orderEntry = event.getOrderEntry();

        // Keeps the current bracket only when the changed order is still its trigger and
        // shouldStartBracketOrder is false; that path resumes, validates and queues a
        // recalculation instead of rebuilding.
        if (complexOrderEntry.getTriggerOrder() == orderEntry &&
                !shouldStartBracketOrder(complexOrderEntry)) {
            resume();
            validationChecks();
            pricingUpdater.schedule();
        } else {
            startBracketOrder(orderEntry);
        }
    }

    /**
     * Returns true if the position type of the first closing order's action matches the position type
     * of the trigger order's first leg.
     */
    static boolean shouldStartBracketOrder(ComplexOrderEntry complexOrderEntry) {
        // take the closing action from the close order
        final Action closingAction = complexOrderEntry.getOrders().get(0).getFirstLeg().getAction();

        // and see if the positiontype is the same as the opening order
        return closingAction.getPositionType() ==
                complexOrderEntry.getTriggerOrder().getFirstLeg().getPositionType();
    }

    /**
     * Resizes the legs of both closing orders to the source's current quantity whenever that
     * quantity changes.
     */
    private void handleLegQuantityChange(ChangeEvent event) {
        final SecurityEntry sourceEntry = getSourceEntry();
        if (null == sourceEntry) {
            return;
        }
        final Quantity quantity = sourceEntry.getQuantity();
        QuantityMutationUtil.adjustMultiLegOptionToQuantity(
                getCloseAtProfitEntry().getLegs(), quantity, orderEntryLegHelper);
        QuantityMutationUtil.adjustMultiLegOptionToQuantity(
                getStopLossEntry().getLegs(), quantity, orderEntryLegHelper);
    }

    private void recalculate() {
        final BracketOrderSourceMode sourceMode = getSourceMode();
        // Nothing is computed while paused or before a source mode and source entry are set.
        if (isPaused() || null == sourceMode || null == getSourceEntry()) {
            return;
        }

        final OrderEntry closeAtProfitEntry = getCloseAtProfitEntry();
        final OrderEntry stopLossEntry = getStopLossEntry();

        // The calculator is chosen per source mode, so order-entry, order-status and position
        // brackets can each compute their profit and loss differently.
        BracketProfitabilityCalculator calculator = BracketProfitabilityCalculatorFactory.get(sourceMode);
        // Both calls get the same inputs; only the input mode decides which one runs.
        BracketResult bracketResult = inputMode == InputMode.PERCENT ?
                calculator.calculateByPercent(getSourceEntry(), closeAtProfitEntry, stopLossEntry, complexOrderEntry,
                        getMaxProfitPercent(), getStopLossPercent()) :
                calculator.calculateWithPrice(getSourceEntry(), closeAtProfitEntry, stopLossEntry, complexOrderEntry,
                        getMaxProfitPercent(), getStopLossPercent());
        // Setting the result runs the before-observer, which writes the computed prices into the
        // closing orders.
        setBracketResult(bracketResult);
        setStopLimitInputFieldVisible(null != stopLossEntry && stopLossEntry.getOrderType() == OrderType.STOP_LIMIT);
    }

    public BracketResult getBracketResult() {
        return bracketResult.get();
    }

    public BouleReadOnlyProperty<BracketResult> bracketResultProperty() {
        return bracketResult.getReadOnlyProperty();
    }

    private void setBracketResult(BracketResult bracketResult) {
        this.bracketResult.set(bracketResult);
    }

    /**
     * Runs the checks in a fixed order and returns the first error: the legs, then the order type,
     * then whether a status is already part of a complex order. A null order is rejected with an
     * exception, not an error state.
     */
    public static RequestState canStartBracketOrder(Order source) {
        if (null == source) {
            throw new IllegalArgumentException();
        }

        RequestState entriesCheck = canStartBracketOrder(source.getEntryLegs());
        if (entriesCheck.isError()) {
            return entriesCheck;
        }

        RequestState orderTypeIsSupportedResult = orderTypeIsSupported(source);
        if (orderTypeIsSupportedResult.isError()) {
            return orderTypeIsSupportedResult;
        }

        if (source instanceof OrderStatus && ((OrderStatus) source).isPartOfComplexOrder()) {
            return RequestState.error("Can't start from an existing part of bracket order");
        }

        return RequestState.success();
    }

    /**
     * Only the first entry is checked for CME event contracts and crypto, while the closing-leg
     * check covers all entries; an absent or empty collection yields the error "Empty".
     */
    public static RequestState canStartBracketOrder(Collection<? extends SecurityEntry> entries) {
        if (!CollectionUtil.isPresent(entries)) {
            return RequestState.error("Empty");
        }

        final SecurityEntry firstLeg = entries.iterator().next();

        if (FuturesContract.isCmeEventContract(firstLeg.getSecurity())) {
            return RequestState.error("CME event contracts are not supported");
        }

        if (firstLeg.getAssetType().isCrypto()) {
            return RequestState.error("Crypto orders are not supported");
        }

        if (SecurityEntriesUtil.hasClosingEntry(entries)) {
            return RequestState.error("Orders with closing legs are not supported");
        }

        return RequestState.success();
    }

    /**
     * False with no order entry or while editing an existing order; otherwise true only when every
     * bracket check passes.
     */
    public boolean canStartFromOrderEntry() {
        final OrderEntry entry = orderEntryManager.getOrderEntry();
        if (null == entry) {
            return false;
        }

        if (orderEntryManager.isEditOrder()) {
            return false;
        }

        return canStartBracketOrder(entry).isLoaded();
    }

    /**
     * A single-leg order must be limit-like or stop-like; a multi-leg order must be one of
     * LIMIT_ONLY, so a stop spread is rejected.
     */
    static RequestState orderTypeIsSupported(Order order) {
        OrderType orderType = order.getOrderType();

        if (order.isSingleLeg()) {
            if (!OrderType.isLimitLike(orderType) && !OrderType.isStopLike(orderType)) {
                return RequestState.error("Only stop and limit orders supported");
            }
        } else if (!OrderType.LIMIT_ONLY.contains(orderType)) {
            // Reached only for multi-leg orders.
            return RequestState.error("Only limit orders supported for spreads");
        }

        return RequestState.success();
    }

    public RequestState startBracketOrderFromOrderEntry() {
        return startBracketOrder(orderEntryManager.getOrderEntry());
    }

    /**
     * Rebuilds the editor from an existing bracket. A bracket with a trigger is tied to the order
     * entry; one without a trigger clears any position bracket and restarts with no source
     * entries.
     */
    public RequestState startBracketOrder(ComplexOrderEntry complexOrderEntry) {
        setVisualMode(VisualMode.EDIT);

        if (!ComplexOrderUtil.isBracket(complexOrderEntry)) {
            return RequestState.error("not a bracket");
        }

        if (complexOrderEntry.hasTriggerOrder()) {
            clear(BracketOrderSourceMode.ORDER_ENTRY);

            OrderEntry triggerOrder = complexOrderEntry.getTriggerOrder();
            orderEntryManager.setOrderEntry(triggerOrder);
            setTriggerEntry(triggerOrder);
            setSourceEntries(triggerOrder.getLegs());
        } else {
            clear(BracketOrderSourceMode.POSITION_ENTRY);
            // The clear above skips a bracket of another mode, whose trigger and result would stay.
            setTriggerEntry(null);
            setBracketResult(null);
            setSourceEntries(Collections.emptyList());
        }
        // Clearing a bracket of the same mode hides it, so the new one is shown again.
        setVisualMode(VisualMode.EDIT);
        setClosingOnly(false);
        setInputMode(BracketOrderEntryManager.InputMode.PRICE);
        setComplexOrderEntry(complexOrderEntry);
        setSourceMode(BracketOrderSourceMode.ORDER_ENTRY);

        // Each limit-only order becomes the profit order and every other order the stop loss; if
        // several orders fall into one group, the last of them wins.
        for (OrderEntry order : complexOrderEntry.getOrders()) {
            if (OrderType.LIMIT_ONLY.contains(order.getOrderType())) {
                setCloseAtProfitEntry(order);
            } else {
                setStopLossEntry(order);
            }
        }

        // Resume comes before recalculate because recalculate returns at once while paused.
        resume();
        recalculate();
        return RequestState.success();
    }

    /**
     * Builds an OTOCO bracket whose trigger is the given order and whose two closing orders are
     * clones of it. The limit-cost check comes after the clear, so a failure there still leaves
     * any order-entry bracket cleared.
     */
    public RequestState startBracketOrder(OrderEntry orderEntry) {
        setVisualMode(VisualMode.EDIT);

        RequestState errorState = canStartBracketOrder(orderEntry);
        if (errorState.isError()) {
            return errorState;
        }

        // Clears only an order-entry bracket; the second setVisualMode below is needed because a
        // clear sets the mode back to NONE.
        clear(BracketOrderSourceMode.ORDER_ENTRY);

        if (orderEntry.getLimitCost() == null) {
            return RequestState.error("Can't start from an order entry without limit cost");
        }
        setVisualMode(VisualMode.EDIT);

        // Makes the given order the one shown in order entry if it is not already.
        if (orderEntryManager.getOrderEntry() != orderEntry) {
            orderEntryManager.setOrderEntry(orderEntry);
        }

        ComplexOrderEntry bracketOrder = new ComplexOrderEntry();
        bracketOrder.setType(ComplexOrderType.OTOCO);
        bracketOrder.setTriggerOrder(orderEntry);
        setTriggerEntry(orderEntry);

        // The profit order copies the trigger. It is a LIMIT for a single-leg trigger and
        // otherwise a net order opposite to the trigger's cost effect.
        OrderEntry closeAtProfitEntry = OrderEntryUtil.clone(orderEntry, true, true);
        closeAtProfitEntry.setOrderType(getClosingOrderType(orderEntry));
        bracketOrder.getOrders().add(closeAtProfitEntry);

        OrderEntry stopLossEntry = OrderEntryUtil.clone(orderEntry, true, true);
        // The copied trigger price is replaced by NaN and the type set to STOP_MARKET, so the
        // first recalculate supplies the stop trigger.
        stopLossEntry.setStopTriggerPrice(Double.NaN);
        stopLossEntry.setOrderType(OrderType.STOP_MARKET);
        bracketOrder.getOrders().add(stopLossEntry);
        setClosingOnly(false);
        setInputMode(BracketOrderEntryManager.InputMode.PRICE);
        setSourceEntries(orderEntry.getLegs());
        setComplexOrderEntry(bracketOrder);
        setCloseAtProfitEntry(closeAtProfitEntry);
        setStopLossEntry(stopLossEntry);
        setSourceMode(BracketOrderSourceMode.ORDER_ENTRY);
        // The returned state is the success from the checks above.
        resume();
        recalculate();

        return errorState;
    }

    /**
     * Builds an OCO bracket that closes the fills of an existing order; there is no trigger,
     * closingOnly is set and percent input is used.
     */
    public RequestState startBracketOrder(OrderStatus orderStatus) {

        setVisualMode(VisualMode.EDIT);

        RequestState errorState = canStartBracketOrder(orderStatus);
        if (errorState.isError()) {
            return errorState;
        }

        clear(BracketOrderSourceMode.ORDER_STATUS);
        setVisualMode(VisualMode.EDIT);

        // Switches the session to the order's account, so preflight and placement go to the
        // account that holds the order.
        tradeSession.setCurrentAccount(orderStatus.getAccount());

        // Both closing orders get the current time as their good-til date and the default time in
        // force for the order's first security.
        final Date gtd = new Date();

        final TimeInForce defaultOrderTimeInForce = orderEntryPreferenceHelper.getDefaultOrderTimeInForce(
                orderStatus.getFirstLeg().getSecurity()
        );

        ComplexOrderEntry bracketOrder = new ComplexOrderEntry();
        // OCO rather than OTOCO: the position already exists, so only the two closing orders are
        // placed.
        bracketOrder.setType(ComplexOrderType.OCO);

        OrderEntry closeAtProfitEntry = OrderEntryUtil.createFromOrderStatus(orderStatus, true);
        closeAtProfitEntry.setOrderType(getClosingOrderType(orderStatus));
        closeAtProfitEntry.setTimeInForce(defaultOrderTimeInForce);
        closeAtProfitEntry.setGoodTilCanceledAt(gtd);
        bracketOrder.getOrders().add(closeAtProfitEntry);

        OrderEntry stopLossEntry = OrderEntryUtil.createFromOrderStatus(orderStatus, true);
        stopLossEntry.setOrderType(OrderType.STOP_MARKET);
        stopLossEntry.setTimeInForce(defaultOrderTimeInForce);
        stopLossEntry.setGoodTilCanceledAt(gtd);
        bracketOrder.getOrders().add(stopLossEntry);

        // These setters run in this order so that the source entries, and with them the default
        // percents, are in place before the source mode changes and before recalculate runs.
        setClosingOnly(true);
        setTriggerEntry(null);
        setInputMode(BracketOrderEntryManager.InputMode.PERCENT);
        setSourceEntries(orderStatus.getEntryLegs());
        setComplexOrderEntry(bracketOrder);
        setCloseAtProfitEntry(closeAtProfitEntry);
        setStopLossEntry(stopLossEntry);
        setSourceMode(BracketOrderSourceMode.ORDER_STATUS);
        resume();
        recalculate();

        return errorState;
    }

    public RequestState startBracketOrder(PositionEntry positionEntry) {
        return startBracketOrder(Collections.singletonList(positionEntry));
    }

    /**
     * Builds a closing-only OCO bracket for one or more positions; a null or empty list is
     * rejected with an exception, not an error state.
     */
    public RequestState startBracketOrder(List<PositionEntry> positionEntries) {

        setVisualMode(VisualMode.EDIT);

        if (null == positionEntries || positionEntries.isEmpty()) {
            throw new IllegalArgumentException();
        }

        clear(BracketOrderSourceMode.POSITION_ENTRY);
        setVisualMode(VisualMode.EDIT);

        // The first position decides the account and the default time in force; the bracket
        // time-in-force preference is used here, not the order one.
        PositionEntry positionEntry = positionEntries.get(0);

        tradeSession.setCurrentAccount(positionEntry.getAccount());

        final Date gtd = new Date();

        final TimeInForce defaultOrderTimeInForce = orderEntryPreferenceHelper.getDefaultBracketOrderTimeInForce(
                positionEntry.getSecurity());

        ComplexOrderEntry bracketOrder = new ComplexOrderEntry();
        bracketOrder.setType(ComplexOrderType.OCO);

        // Each closing order is created from all positions. A single position gets a LIMIT order,
        // several get a net order opposite to their combined cost effect.
        OrderEntry closeAtProfitEntry = OrderEntryUtil.createClosing(positionEntries);
        closeAtProfitEntry.setOrderType(getClosingOrderType(positionEntries));
        closeAtProfitEntry.setTimeInForce(defaultOrderTimeInForce);
        closeAtProfitEntry.setGoodTilCanceledAt(gtd);
        bracketOrder.getOrders().add(closeAtProfitEntry);

        OrderEntry stopLossEntry = OrderEntryUtil.createClosing(positionEntries);
        stopLossEntry.setOrderType(OrderType.STOP_MARKET);
        stopLossEntry.setTimeInForce(defaultOrderTimeInForce);
        stopLossEntry.setGoodTilCanceledAt(gtd);
        bracketOrder.getOrders().add(stopLossEntry);

        setClosingOnly(true);
        setTriggerEntry(null);
        setInputMode(BracketOrderEntryManager.InputMode.PERCENT);
        setSourceEntries(positionEntries);
        setComplexOrderEntry(bracketOrder);
        setCloseAtProfitEntry(closeAtProfitEntry);
        setStopLossEntry(stopLossEntry);
        setSourceMode(BracketOrderSourceMode.POSITION_ENTRY);
        resume();
        recalculate();

        return RequestState.success();
    }

    /**
     * Total cost of the trigger order, or zero when there is no bracket or it has no trigger.
     */
    public Cost getTriggerLimitCost() {
        ComplexOrderEntry complexOrderEntry = getComplexOrderEntry();
        if (null == complexOrderEntry) {
            return Cost.ZERO;
        }
        OrderEntry triggerOrder = complexOrderEntry.getTriggerOrder();
        if (null == triggerOrder) {
            return Cost.ZERO;
        }
        return OrderEntryUtil.getTotalCost(triggerOrder);
    }

    public boolean isPaused() {
        return paused.getValue();
    }

    public BouleBooleanReadOnlyProperty pausedProperty() {
        return paused.getReadOnlyProperty();
    }

    private void setPaused(boolean paused) {
        this.paused.setValue(paused);
    }


    /**
     * Blank or non-integer text returns false and leaves the orders alone; parsed text passes the
     * whole number to the consumer.
     */
    private boolean updateQuantity(String quantityRaw, DoubleConsumer consumer) {
        if (!StringUtil.isPresent(quantityRaw)) {
            return false;
        }
        OptionalLong quantityOpt = NumberFormatUtil.parseInteger(quantityRaw);
        if (!quantityOpt.isPresent()) {
            return false;
        }

        consumer.accept(quantityOpt.getAsLong());
        return true;
    }

    public boolean updateTriggerOrderQuantity(String quantityRaw) {
        return updateQuantity(quantityRaw, this::updateTriggerOrderQuantity);
    }

    /**
     * The sign is dropped and anything below one is ignored, so -3 resizes every trigger leg to 3
     * and 0 does nothing.
     */
    public void updateTriggerOrderQuantity(double quantity) {
        final OrderEntry  triggerEntry = getTriggerEntry();
        if (null == triggerEntry) {
            return;
        }

        final double absQuantity = Math.abs(quantity);
        if (absQuantity < 1) {
            return;
        }
        QuantityMutationUtil.adjustMultiLegOptionToQuantity(triggerEntry.getLegs(), Quantity.from(BigDecimal.valueOf(absQuantity)),
                orderEntryLegHelper);
    }

    public boolean updateCloseOrderQuantity(String quantityRaw) {
        return updateQuantity(quantityRaw, this::updateCloseOrderQuantity);
    }

    /**
     * Caps the size at the source quantity: with a source of 10, an input of -15 becomes 10; an
     * input below one after capping is ignored.
     */
    public void updateCloseOrderQuantity(double quantity) {
        SecurityEntry sourceEntry = getSourceEntry();
        OrderEntry closeAtProfitEntry = getCloseAtProfitEntry();
        OrderEntry stopLossEntry = getStopLossEntry();

        if (null == sourceEntry || null == closeAtProfitEntry || null == stopLossEntry) {
            return;
        }

        double absQuantity = Math.min(Math.abs(quantity), sourceEntry.getQuantity().toDouble());
        if (absQuantity < 1) {
            return;
        }
        Quantity setQty = Quantity.from(BigDecimal.valueOf(absQuantity));
        // Both closing orders get the same quantity, so the profit and stop-loss orders stay
        // matched.
        QuantityMutationUtil.adjustMultiLegOptionToQuantity(closeAtProfitEntry.getLegs(), setQty, orderEntryLegHelper);
        QuantityMutationUtil.adjustMultiLegOptionToQuantity(stopLossEntry.getLegs(), setQty, orderEntryLegHelper);
    }

    public void pause() {
        setPaused(true);
    }

    /**
     * Returns early when already running, so no paused event fires.
     */
    public void resume() {
        if (!isPaused()) {
            return;
        }
        setPaused(false);
    }

    /**
     * A pending recalculation is always cancelled, even when nothing is cleared. With a mode
     * given, the state is cleared only if that mode is current, so a null current mode with a
     * given mode clears nothing.
     */
    private void clear(BracketOrderSourceMode sourceMode) {
        pricingUpdater.cancel();

        // when there is a new source mode, we don't want to clear the state of the current mode
        if (null != sourceMode && sourceMode != getSourceMode()) {
            return;
        }

        // Setting the source mode to null schedules handleSourceModeChange, which then resets the
        // header and costs as well.
        setComplexOrderEntry(null);
        setCloseAtProfitEntry(null);
        setStopLossEntry(null);
        setSourceEntries(Collections.emptyList());
        setBracketResult(null);
        setValidationMessages(Collections.emptyList());
        setSourceMode(null);
        setVisualMode(VisualMode.NONE);
    }

    public void clear() {
        clear(null);
    }

    /**
     * Only an editing bracket can enter confirmation. Prices are frozen by pausing, and for
     * order-entry sources the order-entry limit price is locked too.
     */
    public void beginConfirmation() {
        if (getVisualMode() != VisualMode.EDIT) {
            return;
        }

        setVisualMode(VisualMode.CONFIRM);
        pause();
        if (getSourceMode() == BracketOrderSourceMode.ORDER_ENTRY) {
            // Notes an existing lock before locking, so cancelConfirmation can tell which lock it
            // owns.
            if (orderEntryPricingState.isLimitPriceLocked()) {
                wasLimitPriceLocked = true;
            }
            orderEntryPricingState.setLimitPriceLocked(true);
        }
        preflight();

        setConfirmDisabledByTime(false);

        // A positive pause from the preferences disables confirm until runLoop.later turns it back
        // on; zero or less leaves confirm enabled.
        final int delay = appSession.getOrderEntryViewPreferences().getConfirmationPauseLength();
        if (delay > 0) {
            setConfirmDisabledByTime(true);
            runLoop.later(() -> setConfirmDisabledByTime(false), delay);
        }
    }

    /**
     * Returns to editing, resumes recalculation and, for order-entry sources, unlocks the limit
     * price unless the lock predates confirmation.
     */
    public void cancelConfirmation() {
        if (getVisualMode() != VisualMode.CONFIRM) {
            return;
        }
        setVisualMode(VisualMode.EDIT);
        resume();
        if (getSourceMode() == BracketOrderSourceMode.ORDER_ENTRY) {
            if (!wasLimitPriceLocked) {
                orderEntryPricingState.setLimitPriceLocked(false);
            }
            wasLimitPriceLocked = false;
        }
        setPreflightResult(null);
    }

    /**
     * Throws when no bracket exists. The request is returned at once, while preflightResult is set
     * only when it completes.
     */
    public PreflightResult preflight() {
        if (null == complexOrderEntry) {
            throw new IllegalStateException();
        }

        PreflightResult preflight = complexOrderEntryService.preflight(tradeSession.getCurrentAccount(), complexOrderEntry);
        preflight.addCompleteListener(rs -> setPreflightResult(preflight));
        return preflight;
    }

    /**
     * Refuses when there is no bracket or a send is pending; otherwise marks the order in flight
     * and returns the placement request.
     */
    public RequestState sendBracketOrder() {
        if (null == complexOrderEntry) {
           return RequestState.error("Bracket Order Not Present");
        }

        if (isOrderInFlight()) {
           return RequestState.error("Already sent a bracket order");
        }

        setOrderInFlight(true);

        ComplexOrderEntry placed = complexOrderEntryService.place(tradeSession.getCurrentAccount(), complexOrderEntry);

        // Every completion clears the in-flight flag, the preflight and the old error message.
        placed.addCompleteListener(rs -> {
            setOrderInFlight(false);
            setPreflightResult(null);

            setErrorMessage(null);
            if (rs.isLoaded()) {
                // The source mode is read before clear, which sets it to null; only an order-entry
                // source also clears the order entry.
                if (getSourceMode() == BracketOrderSourceMode.ORDER_ENTRY) {
                    orderEntryMutationHelper.clear();
                }
                clear();
                resume();
            } else {
                // On failure the bracket is kept, so the user can change it and send again.
                setErrorMessage(rs.getDetailedStatus());
            }
        });

        return placed;
    }

    /**
     * Order-entry brackets use the order entry's price steps; other brackets derive them from the
     * profit order, or fall back to equity options defaults when it is empty.
     */
    public PriceStepConfig getPriceStepConfig() {
        if (getSourceMode() == BracketOrderSourceMode.ORDER_ENTRY) {
            return orderEntryPricingState.getPriceStepConfig();
        }

        OrderEntry closeAtProfitEntry = getCloseAtProfitEntry();

        if (OrderEntryUtil.isEmpty(closeAtProfitEntry)) {
            return PriceStepConfigUtil.EQUITY_OPTIONS_DEFAULT;
        }

        return PriceStepConfigUtil.determineConfig(closeAtProfitEntry);
    }

    public OrderEntry getCloseAtProfitEntry() {
        return closeAtProfitEntry.get();
    }

    public BouleReadOnlyProperty<OrderEntry> closeAtProfitEntryProperty() {
        return closeAtProfitEntry.getReadOnlyProperty();
    }

    private void setCloseAtProfitEntry(OrderEntry closeAtProfitEntry) {
        this.closeAtProfitEntry.set(closeAtProfitEntry);
    }

    public OrderEntry getStopLossEntry() {
        return stopLossEntry.get();
    }

    public BouleReadOnlyProperty<OrderEntry> stopLossEntryProperty() {
        return stopLossEntry.getReadOnlyProperty();
    }

    private void setStopLossEntry(OrderEntry stopLossEntry) {
        this.stopLossEntry.set(stopLossEntry);
    }

    public ComplexOrderEntry getComplexOrderEntry() {
        return complexOrderEntry;
    }

    /**
     * Plain field with a manual event, so listeners receive both the old and the new complex
     * order.
     */
    private void setComplexOrderEntry(ComplexOrderEntry complexOrderEntry) {
        ChangeEvent event = willTrigger(Property.complexOrderEntry, this.complexOrderEntry, complexOrderEntry);
        this.complexOrderEntry = complexOrderEntry;
        trigger(event);
    }

    public Percent getMaxProfitPercent() {
        return maxProfitPercent.get();
    }

    public BouleProperty<Percent> maxProfitPercentProperty() {
        return maxProfitPercent;
    }

    public void setMaxProfitPercent(Percent maxProfitPercent) {
        this.maxProfitPercent.set(maxProfitPercent);
    }

    public Percent getStopLossPercent() {
        return stopLossPercent.get();
    }

    public BouleProperty<Percent> stopLossPercentProperty() {
        return stopLossPercent;
    }

    public void setStopLossPercent(Percent stopLossPercent) {
        this.stopLossPercent.set(stopLossPercent);
    }

    public List<String> getValidationMessages() {
        return validationMessages;
    }

    public void setValidationMessages(List<String> validationMessages) {
        final ChangeEvent event = willTrigger(BracketOrderEntryManager.Property.validationMessages,
                this.validationMessages, validationMessages);
        this.validationMessages = validationMessages;
        trigger(event);
    }

    public InputMode getInputMode() {
        return inputMode;
    }

    /**
     * No event when the mode is unchanged, so the pricing updater is not scheduled needlessly.
     */
    public void setInputMode(InputMode inputMode) {
        if (this.inputMode == inputMode) {
            return;
        }
        final ChangeEvent event = willTrigger(BracketOrderEntryManager.Property.inputMode, this.inputMode, inputMode);
        this.inputMode = inputMode;
        trigger(event);
    }

    public BracketOrderSourceMode getSourceMode() {
        return sourceMode.get();
    }

    public BouleReadOnlyProperty<BracketOrderSourceMode> sourceModeProperty() {
        return sourceMode.getReadOnlyProperty();
    }

    private void setSourceMode(BracketOrderSourceMode sourceMode) {
        this.sourceMode.set(sourceMode);
    }

    public SecurityEntry getSourceEntry() {
        return sourceEntry.get();
    }

    private void setSourceEntry(SecurityEntry sourceEntry) {
        this.sourceEntry.set(sourceEntry);
    }

    public BouleReadOnlyProperty<SecurityEntry> sourceEntryProperty() {
        return sourceEntry.getReadOnlyProperty();
    }

    public BouleArray<SecurityEntry> getSourceEntries() {
        return sourceEntries;
    }

    /**
     * Replaces the whole array; its listener then sets sourceEntry to the new first element.
     */
    private void setSourceEntries(List<? extends SecurityEntry> sourceEntries) {
        this.sourceEntries.setAll(sourceEntries);
    }

    public OrderEntry getTriggerEntry() {
        return triggerEntry.get();
    }

    public BouleReadOnlyProperty<OrderEntry> triggerEntryProperty() {
        return triggerEntry.getReadOnlyProperty();
    }
    private void setTriggerEntry(OrderEntry triggerEntry) {
        this.triggerEntry.set(triggerEntry);
    }

    public boolean isClosingOnly() {
        return closingOnly;
    }

    /**
     * Fires an event only through willTrigger and trigger, as the field is not a Boule property.
     */
    private void setClosingOnly(boolean closingOnly) {
        final ChangeEvent event = willTrigger(Property.closingOnly, this.closingOnly, closingOnly);
        this.closingOnly = closingOnly;
        trigger(event);
    }

    public boolean isStopOrderTypeSelectorDisabled() {
        return stopOrderTypeSelectorDisabled.getValue();
    }

    public BouleBooleanReadOnlyProperty stopOrderTypesSelectorDisabledProperty() {
        return stopOrderTypeSelectorDisabled.getReadOnlyProperty();
    }

    private void setStopOrderTypeSelectorDisabled(boolean stopOrderTypeSelectorDisabled) {
        this.stopOrderTypeSelectorDisabled.setValue(stopOrderTypeSelectorDisabled);
    }

    @Deprecated
    public BouleReadOnlyProperty<String> startingPointDescription() {
        return startingPointDescription.getReadOnlyProperty();
    }

    public BouleReadOnlyProperty<String> startingPointDescriptionProperty() {
        return startingPointDescription.getReadOnlyProperty();
    }

    private void setStartingPointDescription(String startingPointDescription) {
        this.startingPointDescription.set(startingPointDescription);
    }

    public String getStartingPointDescription() {
        return startingPointDescription.get();
    }

    public BouleBooleanReadOnlyProperty showBracketButtonProperty() {
        return showBracketButton.getReadOnlyProperty();
    }

    private void setShowBracketButton(boolean show) {
        showBracketButton.setValue(show);
    }

    public boolean isShowBracketButton() {
        return showBracketButton.getValue();
    }

    public List<OrderType> getStopOrderTypes() {
        return STOP_ORDER_TYPES;
    }

    /**
     * A single-leg order always closes with a plain LIMIT; a multi-leg order uses its cost effect.
     */
    private static OrderType getClosingOrderType(Order openingOrder) {
        return openingOrder.isSingleLeg() ?
                OrderType.LIMIT : getClosingOrderType(openingOrder.getCostEffect());
    }

    private static OrderType getClosingOrderType(List<PositionEntry> positionEntries) {
        if (positionEntries.size() == 1) {
            return OrderType.LIMIT;
        }
        // Sums the costs of all positions with a CostBuilder and closes opposite to the combined
        // effect.
        return getClosingOrderType(
                positionEntries.stream().map(PositionEntry::getCost)
                        .reduce(new CostBuilder(), CostBuilder::adjust, CostBuilder::adjust)
                        .getCostEffect()
        );
    }

    /**
     * Credit closes as NET_DEBIT; any other effect, debit included, closes as NET_CREDIT.
     */
    private static OrderType getClosingOrderType(CostEffect openingCostEffect) {
        return openingCostEffect == CostEffect.CREDIT ? OrderType.NET_DEBIT : OrderType.NET_CREDIT;
    }

    public BracketPriceStepHelper getTriggerOrderLimitPrice() {
        return triggerOrderLimitPrice;
    }

    public BracketPriceStepHelper getTriggerOrderStopTrigger() {
        return triggerOrderStopTrigger;
    }

    public BracketPriceStepHelper getCloseAtProfitOrderLimitPrice() {
        return closeAtProfitOrderLimitPrice;
    }

    public BracketPriceStepHelper getStopLossOrderStopTrigger() {
        return stopLossOrderStopTrigger;
    }

    public BracketPriceStepHelper getStopLossOrderLimitPrice() {
        return stopLossOrderLimitPrice;
    }

    public PercentStepperHelper getMaxProfitPercentStepper() {
        return maxProfitPercentStepper;
    }

    public PercentStepperHelper getStopLostPercentStepper() {
        return stopLostPercentStepper;
    }


    public boolean isStopLimitInputFieldVisible() {
        return stopLimitInputFieldVisible.getValue();
    }

    public BouleBooleanReadOnlyProperty stopLimitInputFieldVisibleProperty() {
        return stopLimitInputFieldVisible.getReadOnlyProperty();
    }

    private void setStopLimitInputFieldVisible(boolean stopLimitInputFieldVisible) {
        this.stopLimitInputFieldVisible.setValue(stopLimitInputFieldVisible);
    }

    public List<TimeInForce> getTriggerTimeInForceOptions() {
        return triggerTimeInForceOptions.get();
    }

    public BouleReadOnlyProperty<List<TimeInForce>> triggerTimeInForceOptionsProperty() {
        return triggerTimeInForceOptions.getReadOnlyProperty();
    }

    private void setTriggerTimeInForceOptions(List<TimeInForce> options) {
        this.triggerTimeInForceOptions.set(options);
    }

    public List<TimeInForce> getStopLossTimeInForceOptions() {
        return stopLossTimeInForceOptions.get();
    }

    public BouleReadOnlyProperty<List<TimeInForce>> stopLossTimeInForceOptionsProperty() {
        return stopLossTimeInForceOptions.getReadOnlyProperty();
    }

    private void setStopLossTimeInForceOptions(List<TimeInForce> options) {
        this.stopLossTimeInForceOptions.set(options);
    }

    public List<TimeInForce> getCloseAtProfitTimeInForceOptions() {
        return closeAtProfitTimeInForceOptions.get();
    }

    public BouleReadOnlyProperty<List<TimeInForce>> closeAtProfitTimeInForceOptionsProperty() {
        return closeAtProfitTimeInForceOptions.getReadOnlyProperty();
    }

    private void setCloseAtProfitTimeInForceOptions(List<TimeInForce> options) {
        this.closeAtProfitTimeInForceOptions.set(options);
    }

    public Cost getTradeCost() {
        return tradeCost.get();
    }

    public BouleReadOnlyProperty<Cost> tradeCostProperty() {
        return tradeCost.getReadOnlyProperty();
    }

    /**
     * Unbinds first, so a value set here is not overwritten by an earlier order-entry binding.
     */
    private void setTradeCost(Cost tradeCost) {
        this.tradeCost.unbind();
        this.tradeCost.set(tradeCost);
    }

    public Cost getTotalCost() {
        return totalCost.get();
    }
    public BouleReadOnlyProperty<Cost> totalCostProperty() {
        return totalCost.getReadOnlyProperty();
    }

    private void setTotalCost(Cost totalCost) {
        this.totalCost.unbind();
        this.totalCost.set(totalCost);
    }

    public boolean isSourceModePositionEntry() {
        return sourceModePositionEntry.getValue();
    }

    public BouleBooleanReadOnlyProperty sourceModePositionEntryProperty() {
        return sourceModePositionEntry.getReadOnlyProperty();
    }

    private void setSourceModePositionEntry(boolean sourceModePositionEntry) {
        this.sourceModePositionEntry.setValue(sourceModePositionEntry);
    }

    /**
     * Quantity input is disabled exactly when the source is a position, reusing that property.
     */
    public boolean isQuantityFieldDisabled() {
        return isSourceModePositionEntry();
    }

    public BouleBooleanReadOnlyProperty quantityFieldDisabledProperty() {
        return sourceModePositionEntryProperty();
    }

    /**
     * The trade-price note shows under the same condition as the disabled quantity field.
     */
    public boolean shouldShowBasedOnTradePriceNote() {
        return isSourceModePositionEntry();
    }

    public BouleBooleanReadOnlyProperty shouldShowBasedOnTradePriceNodeProperty() {
        return sourceModePositionEntryProperty();
    }

    public PreflightResult getPreflightResult() {
        return preflightResult.get();
    }

    public BouleReadOnlyProperty<PreflightResult> preflightResultProperty() {
        return preflightResult.getReadOnlyProperty();
    }

    private void setPreflightResult(PreflightResult preflightResult) {
        this.preflightResult.set(preflightResult);
    }

    public VisualMode getVisualMode() {
        return visualMode.get();
    }

    public BouleReadOnlyProperty<VisualMode> visualModeProperty() {
        return visualMode.getReadOnlyProperty();
    }

    private void setVisualMode(VisualMode visualMode) {
        this.visualMode.set(visualMode);
    }

    public boolean isConfirmDisabledByTime() {
        return confirmDisabledByTime.getValue();
    }

    public BouleBooleanReadOnlyProperty confirmDisabledByTimeProperty() {
        return confirmDisabledByTime.getReadOnlyProperty();
    }

    private void setConfirmDisabledByTime(boolean confirmDisabledByTime) {
        this.confirmDisabledByTime.setValue(confirmDisabledByTime);
    }

    @Override
    public String getErrorMessage() {
        return errorMessage.get();
    }

    public BouleReadOnlyProperty<String> errorMessageProperty() {
        return errorMessage.getReadOnlyProperty();
    }

    private void setErrorMessage(String errorMessage) {
        this.errorMessage.set(errorMessage);
    }

    public boolean isOrderInFlight() {
        return orderInFlight.getValue();
    }

    public BouleBooleanReadOnlyProperty orderInFlightProperty() {
        return orderInFlight.getReadOnlyProperty();
    }

    private void setOrderInFlight(boolean orderInFlight) {
        this.orderInFlight.setValue(orderInFlight);
    }

    /**
     * Reads the derived value, which is true when the confirmation pause is running or an order is
     * in flight.
     */
    public boolean isConfirmDisabled() {
        return confirmDisabled.get();
    }

    public ReadOnlyProperty<Boolean> confirmDisabledProperty() {
        return confirmDisabled;
    }

    /**
     * @return true if the first source entry's position type is long.
     */
    public boolean isBracketOrderLong() {
        // Requires at least one source entry, since it reads the first element directly.
        return getSourceEntries().getFirstObject().getPositionType().isLong();
    }
}
