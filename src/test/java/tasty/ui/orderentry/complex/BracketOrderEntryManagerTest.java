/*
 * Checks BracketOrderEntryManager against real services on a manually advanced RunLoop. It covers
 * starts from order entries, order statuses, positions, spreads and existing complex orders, and
 * how profit and stop prices stay in step with their percents. It also covers stepping and typing
 * inputs, quantities, confirmation and sending, and the start checks that refuse unsupported
 * orders. Recalculations settle only after the loop advances, so assertions that follow a change
 * come after pump.
 */
package tasty.ui.orderentry.complex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dough.net.AppSession;
import com.dough.preference.trading.BracketOrderPreferences;
import com.dough.preference.ui.OrderEntryViewPreferences;
import com.dough.trade.model.Account;
import com.dough.trade.model.Action;
import com.dough.trade.model.AssetType;
import com.dough.trade.model.ComplexOrderEntry;
import com.dough.trade.model.ComplexOrderType;
import com.dough.trade.model.Cost;
import com.dough.trade.model.CostEffect;
import com.dough.trade.model.FuturesContract;
import com.dough.trade.model.OptionExpiration;
import com.dough.trade.model.OptionExpirationType;
import com.dough.trade.model.OptionType;
import com.dough.trade.model.OrderEntry;
import com.dough.trade.model.OrderStatus;
import com.dough.trade.model.OrderType;
import com.dough.trade.model.PositionEntry;
import com.dough.trade.model.PositionType;
import com.dough.trade.model.Security;
import com.dough.trade.model.TimeInForce;
import com.dough.trade.model.TradeSession;
import com.dough.trade.service.ComplexOrderEntryService;
import com.dough.trade.service.OrderTypesCalculator;
import com.dough.trade.util.StopLimitOrderHelper;
import com.dough.ui.orderEntry.StructureChangedTracker;
import com.dough.ui.orderEntry.manager.OrderEntryLegHelper;
import com.dough.ui.orderEntry.manager.OrderEntryManager;
import com.dough.ui.orderEntry.manager.OrderEntryMutationHelper;
import com.dough.ui.orderEntry.manager.OrderEntryPreferenceHelper;
import com.dough.ui.orderEntry.manager.OrderEntryPricingState;

import java.util.Date;
import java.util.List;

import org.junit.jupiter.api.Test;

import tasty.common.Percent;
import tasty.common.Quantity;
import tasty.runloop.RunLoop;

class BracketOrderEntryManagerTest {
    private static final Security XYZ = new Security("XYZ", AssetType.EQUITY);

    /**
     * JUnit makes a new test object for each test method, so every test gets fresh services,
     * preferences and manager.
     */
    private final RunLoop runLoop = new RunLoop();
    private final OrderEntryManager orderEntryManager = new OrderEntryManager();
    private final OrderEntryPricingState pricingState = new OrderEntryPricingState(orderEntryManager);
    private final ComplexOrderEntryService service = new ComplexOrderEntryService(runLoop);
    private final TradeSession tradeSession = new TradeSession();
    private final OrderEntryViewPreferences viewPreferences = new OrderEntryViewPreferences();
    private final Account account = new Account("5WT01", "Main");
    /**
     * The manager shares the orderEntryManager, pricingState, service, tradeSession and view
     * preferences that the tests inspect, so its effects show through them.
     */
    private final BracketOrderEntryManager manager = new BracketOrderEntryManager(runLoop, orderEntryManager,
            pricingState, new StructureChangedTracker(runLoop, orderEntryManager), service,
            new OrderEntryPreferenceHelper(new BracketOrderPreferences()), tradeSession, new OrderTypesCalculator(),
            new StopLimitOrderHelper(), new OrderEntryLegHelper(), new AppSession(viewPreferences),
            new OrderEntryMutationHelper(orderEntryManager));

    /** Buys 100 XYZ at 100.00. */
    private OrderEntry buyXyz() {
        OrderEntry entry = new OrderEntry();
        entry.addLeg(XYZ, Action.BUY_TO_OPEN, Quantity.of(100));
        // A price of 100 keeps the percent math plain: 10% is 10.00.
        entry.setLimitPrice(100);
        return entry;
    }

    private void pump() {
        // Advancing 100 ms lets tasks scheduled on the loop run before the next assertion.
        runLoop.advance(100);
    }

    private void assertPrices(double profitLimit, double stopTrigger) {
        // Profit is read from the close-at-profit order's limit, and loss from the stop-loss
        // order's trigger.
        assertEquals(profitLimit, manager.getCloseAtProfitEntry().getLimitPrice(), 1e-9);
        assertEquals(stopTrigger, manager.getStopLossEntry().getStopTriggerPrice(), 1e-9);
    }

    @Test
    void bracketFromOrderEntryFollowsPercentsStopPriceAndTrigger() {
        OrderEntry trigger = buyXyz();
        assertTrue(manager.startBracketOrder(trigger).isLoaded());
        // A trigger still being entered gives a three-part OTOCO: the trigger first, then a profit
        // order and a stop that cancel each other.
        assertEquals(ComplexOrderType.OTOCO, manager.getComplexOrderEntry().getType());
        // The closing legs reverse the opening buy.
        assertEquals(Action.SELL_TO_CLOSE, manager.getCloseAtProfitEntry().getFirstLeg().getAction());
        assertEquals(OrderType.LIMIT, manager.getCloseAtProfitEntry().getOrderType());
        assertEquals(OrderType.STOP_MARKET, manager.getStopLossEntry().getOrderType());
        // Equity defaults of 10% profit and 5% loss from 100 give 110 and 95.
        assertPrices(110, 95);

        // In PERCENT mode the percents drive the prices: 20% over 100 is 120, and 8% under is 92.
        manager.setInputMode(BracketOrderEntryManager.InputMode.PERCENT);
        manager.setMaxProfitPercent(Percent.fromPercent(20));
        manager.setStopLossPercent(Percent.fromPercent(8));
        pump();
        assertPrices(120, 92);
        // The trade cost is the per-unit limit of 100, not the 10,000 total.
        assertEquals(Cost.of(100, CostEffect.DEBIT), manager.getTradeCost());

        // In PRICE mode the prices drive the percents: a trigger at 90 is 10% under 100.
        manager.setInputMode(BracketOrderEntryManager.InputMode.PRICE);
        manager.getStopLossEntry().setStopTriggerPrice(90);
        pump();
        assertEquals(Percent.fromPercent(10), manager.getStopLossPercent());

        // Moving the entry to 96 keeps the prices at 120 and 90, so the percents change: (120 -
        // 96) / 96 = 25% and (96 - 90) / 96 = 6.25%.
        trigger.setLimitPrice(96);
        pump();
        assertEquals(Percent.fromPercent(25), manager.getMaxProfitPercent());
        assertEquals(Percent.fromPercent(6.25), manager.getStopLossPercent());

        // Turning the trigger into a sell flips the closing side to a buy. 86.4 is 10% under 96
        // and 100.8 is 5% over it, the same 10% and 5% as at the start.
        trigger.getFirstLeg().setAction(Action.SELL_TO_OPEN);
        pump();
        assertEquals(Action.BUY_TO_CLOSE, manager.getCloseAtProfitEntry().getFirstLeg().getAction());
        assertPrices(86.4, 100.8);
        assertEquals(BracketOrderEntryManager.VisualMode.EDIT, manager.getVisualMode());
    }

    @Test
    void bracketsFromFilledOrderAndFromPositionsCloseOnly() {
        // Filled at 19.80 and 20.10: the costs shown are the fills', both modes work from the limit.
        OrderStatus filledApart = new OrderStatus(4711, account, OrderType.LIMIT, 20);
        var filledLeg = filledApart.addLeg(XYZ, Action.BUY_TO_OPEN, Quantity.of(50));
        filledLeg.addFill(Quantity.of(30), 19.80);
        filledLeg.addFill(Quantity.of(20), 20.10);
        manager.startBracketOrder(filledApart);
        pump();
        // 30 at 19.80 is 594 and 20 at 20.10 is 402, so 996 over 50 shares gives 19.92 per share.
        assertEquals(Cost.of(19.92, CostEffect.DEBIT), manager.getTradeCost());
        assertEquals(Cost.of(996, CostEffect.DEBIT), manager.getTotalCost());
        // Prices come from the limit of 20, not the average: 10% over is 22 and 5% under is 19.
        assertPrices(22, 19);
        manager.getCloseAtProfitOrderLimitPrice().updatePriceFromInput("22.50");
        pump();
        // 22.50 is 12.5% over the limit of 20. The stop stays at 19, still 5% under.
        assertEquals(Percent.fromPercent(12.5), manager.getMaxProfitPercent());
        assertEquals(Percent.fromPercent(5), manager.getStopLossPercent());

        // A buy of 40 at 30, 10 filled: the bracket closes the 10 filled, priced from the limit.
        OrderStatus filled = new OrderStatus(7, account, OrderType.LIMIT, 30);
        filled.addLeg(XYZ, Action.BUY_TO_OPEN, Quantity.of(40)).addFill(Quantity.of(10), 30);
        // Starting from a partly filled order gives a closing-only OCO with no trigger entry, in
        // PERCENT mode, and moves the session to the order's account.
        assertTrue(manager.startBracketOrder(filled).isLoaded());
        pump();
        assertEquals(BracketOrderEntryManager.VisualMode.EDIT, manager.getVisualMode());
        assertEquals(ComplexOrderType.OCO, manager.getComplexOrderEntry().getType());
        assertTrue(manager.isClosingOnly());
        assertNull(manager.getTriggerEntry());
        assertEquals(BracketOrderEntryManager.InputMode.PERCENT, manager.getInputMode());
        assertEquals(account, tradeSession.getCurrentAccount());
        // The description joins the symbol and the order number.
        assertEquals("XYZ Order #7", manager.getStartingPointDescription());
        assertEquals(Cost.of(30, CostEffect.DEBIT), manager.getTradeCost());
        assertEquals(Cost.of(300, CostEffect.DEBIT), manager.getTotalCost());
        assertEquals(Quantity.of(10), manager.getStopLossEntry().getFirstLeg().getQuantity());
        // 10% over 30 is 33, and 5% under is 28.5.
        assertPrices(33, 28.5);
        // Typed prices switch to PRICE mode, and the percents follow them.
        manager.getCloseAtProfitOrderLimitPrice().updatePriceFromInput("36");
        manager.getStopLossOrderStopTrigger().updatePriceFromInput("28.50");
        pump();
        assertPrices(36, 28.5);
        // 36 is 20% over 30, and 28.5 stays 5% under.
        assertEquals(Percent.fromPercent(20), manager.getMaxProfitPercent());
        assertEquals(Percent.fromPercent(5), manager.getStopLossPercent());

        // Not filled: the whole order is closed, from its limit price.
        OrderStatus working = new OrderStatus(9, account, OrderType.LIMIT, 12);
        working.addLeg(XYZ, Action.BUY_TO_OPEN, Quantity.of(100));
        manager.startBracketOrder(working);
        pump();
        // From the limit of 12, 13.2 is 10% over and 11.4 is 5% under.
        assertPrices(13.2, 11.4);
        manager.getStopLossOrderStopTrigger().updatePriceFromInput("11");
        pump();
        // 11 is 1 under 12, which is 8.333…%, and the expected percent is 8.33.
        assertEquals(Percent.fromPercent(8.33), manager.getStopLossPercent());

        Account other = new Account("5WT02", null);
        OptionExpiration expiration = new OptionExpiration(XYZ, new Date(0), OptionExpirationType.REGULAR);
        PositionEntry shortPut = new PositionEntry(other, Security.option(expiration, 45, OptionType.PUT),
                PositionType.SHORT, Quantity.of(2), 1.50);
        // Starting from a position moves the session to that position's account, not the test's
        // default account.
        assertTrue(manager.startBracketOrder(shortPut).isLoaded());
        pump();
        assertTrue(manager.isSourceModePositionEntry());
        assertEquals(other, tradeSession.getCurrentAccount());
        assertEquals("XYZ Position", manager.getStartingPointDescription());
        // The short put at 1.50 is a credit. The price times 100 is 150 per contract, or 300 for
        // two.
        assertEquals(Cost.of(150, CostEffect.CREDIT), manager.getTradeCost());
        assertEquals(Cost.of(300, CostEffect.CREDIT), manager.getTotalCost());
        // Closing a short position takes a buy.
        assertEquals(Action.BUY_TO_CLOSE, manager.getCloseAtProfitEntry().getFirstLeg().getAction());
        // The stop is good till cancelled.
        assertEquals(TimeInForce.GTC, manager.getStopLossEntry().getTimeInForce());
        // Options default to 50% profit and 50% loss: a 1.50 credit closes at 0.75 or stops at 2.25.
        assertPrices(0.75, 2.25);
        // A GTC option stop can't be a market order.
        assertTrue(manager.isStopOrderTypeSelectorDisabled());
        assertEquals(OrderType.STOP_LIMIT, manager.getStopLossEntry().getOrderType());
        // The stop's limit sits one cent past the 2.25 trigger, on the buy side.
        assertEquals(2.26, manager.getStopLossEntry().getLimitPrice(), 1e-9);
        manager.getCloseAtProfitOrderLimitPrice().updatePriceFromInput("0.60");
        pump();
        // Closing at 0.60 keeps 60% of the credit: (1.50 - 0.60) / 1.50 = 60%.
        assertEquals(Percent.fromPercent(60), manager.getMaxProfitPercent());
    }

    @Test
    void bracketsFromPartOfAPositionAndFromASpread() {
        PositionEntry shares = new PositionEntry(account, XYZ, PositionType.LONG, Quantity.of(120), 25);
        manager.startBracketOrder(shares);
        pump();
        // Only 80 of the 120 shares are closed.
        assertTrue(manager.updateCloseOrderQuantity("80"));
        manager.getCloseAtProfitOrderLimitPrice().updatePriceFromInput("27.50");
        manager.getStopLossOrderStopTrigger().updatePriceFromInput("23");
        pump();
        assertPrices(27.5, 23);
        assertEquals(Percent.fromPercent(10), manager.getMaxProfitPercent());
        // Against the cost of 25, 27.50 is 10% over and 23 is 8% under.
        assertEquals(Percent.fromPercent(8), manager.getStopLossPercent());

        // A 1.50 debit spread: 50% either way closes at 2.25 or stops at 0.75.
        OptionExpiration expiration = new OptionExpiration(XYZ, new Date(0), OptionExpirationType.REGULAR);
        PositionEntry longCall = new PositionEntry(account, Security.option(expiration, 100, OptionType.CALL),
                PositionType.LONG, Quantity.ONE, 2.40);
        PositionEntry shortCall = new PositionEntry(account, Security.option(expiration, 105, OptionType.CALL),
                PositionType.SHORT, Quantity.ONE, 0.90);
        // Both legs are added to the account before the bracket starts from them.
        account.getPosition().addAll(List.of(longCall, shortCall));
        // 2.40 paid less 0.90 received is the spread's cost, which the percents below use.
        manager.startBracketOrder(List.of(longCall, shortCall));
        pump();
        assertPrices(2.25, 0.75);
        assertEquals(BracketOrderEntryManager.VisualMode.EDIT, manager.getVisualMode());
    }

    @Test
    void bracketFromExistingComplexOrder() {
        OrderEntry trigger = buyXyz();
        OrderEntry stop = new OrderEntry();
        stop.addLeg(XYZ, Action.SELL_TO_CLOSE, Quantity.of(100));
        stop.setOrderType(OrderType.STOP_MARKET);
        stop.setStopTriggerPrice(97);
        OrderEntry profit = new OrderEntry();
        profit.addLeg(XYZ, Action.SELL_TO_CLOSE, Quantity.of(100));
        profit.setLimitPrice(125);
        ComplexOrderEntry existing = new ComplexOrderEntry();
        existing.setType(ComplexOrderType.OTOCO);
        existing.setTriggerOrder(trigger);
        existing.getOrders().addAll(List.of(stop, profit));

        // The existing orders are used as given: the trigger becomes the order entry, and profit
        // and stop are told apart regardless of their place in the list, where the stop comes
        // first.
        assertTrue(manager.startBracketOrder(existing).isLoaded());
        assertEquals(trigger, orderEntryManager.getOrderEntry());
        assertEquals(profit, manager.getCloseAtProfitEntry());
        assertEquals(stop, manager.getStopLossEntry());
        // The percents come from the existing prices: 125 is 25% over 100, and 97 is 3% under.
        assertEquals(Percent.fromPercent(25), manager.getMaxProfitPercent());
        assertEquals(Percent.fromPercent(3), manager.getStopLossPercent());
        // Starting again from the same complex order still succeeds and stays in EDIT.
        assertTrue(manager.startBracketOrder(existing).isLoaded());
        assertEquals(BracketOrderEntryManager.VisualMode.EDIT, manager.getVisualMode());
        existing.getOrders().remove(stop);
        // Without its stop, the complex order can no longer start a bracket.
        assertTrue(manager.startBracketOrder(existing).isError());
    }

    @Test
    void steppingAndTypingPricesAndPercents() {
        manager.startBracketOrder(buyXyz());
        var profitPrice = manager.getCloseAtProfitOrderLimitPrice();
        // increment(false) moves one cent, from 110.00 to 110.01.
        profitPrice.increment(false);
        assertEquals("110.01", profitPrice.getText());
        profitPrice.increment(true);
        // increment(true) moves ten cents, from 110.01 to 110.11.
        assertEquals("110.11", profitPrice.getText());
        // "$112.5" is read despite the dollar sign, and the "abc" that follows is refused, leaving
        // 112.5 in place.
        profitPrice.updatePriceFromInput("$112.5");
        profitPrice.updatePriceFromInput("abc");
        assertEquals(112.5, manager.getCloseAtProfitEntry().getLimitPrice());
        pump();
        // 112.5 is 12.5% over the trigger's 100, and the stepper shows it as 12.5%.
        assertEquals(Percent.fromPercent(12.5), manager.getMaxProfitPercent());
        assertEquals("12.5%", manager.getMaxProfitPercentStepper().getText());

        assertFalse(pricingState.isLimitPriceLocked());
        // A ten-cent step down moves the trigger limit to 99.9 and locks the limit price.
        manager.getTriggerOrderLimitPrice().decrement(true);
        assertEquals(99.9, orderEntryManager.getOrderEntry().getLimitPrice(), 1e-9);
        assertTrue(pricingState.isLimitPriceLocked());

        manager.setInputMode(BracketOrderEntryManager.InputMode.PERCENT);
        // In PERCENT mode, typing 10 and stepping down once gives 9%.
        manager.getStopLostPercentStepper().updateFromInput("10");
        manager.getStopLostPercentStepper().decrement();
        pump();
        assertEquals(Percent.fromPercent(9), manager.getStopLossPercent());
        // The stop is 9% under the trigger's new 99.9: 99.9 × 0.91 = 90.909, expected as 90.91.
        assertEquals(90.91, manager.getStopLossEntry().getStopTriggerPrice(), 1e-9);
    }

    @Test
    void triggerAndCloseQuantities() {
        orderEntryManager.setOrderEntry(buyXyz());
        // Starts from the entry already held by the order entry manager instead of passing one in.
        manager.startBracketOrderFromOrderEntry();
        pump();
        assertTrue(manager.updateTriggerOrderQuantity("300"));
        // 300 at 100 is 30,000 in total, and the stop's quantity follows to 300.
        assertEquals(Cost.of(30000, CostEffect.DEBIT), manager.getTotalCost());
        assertEquals(Quantity.of(300), manager.getStopLossEntry().getFirstLeg().getQuantity());
        assertTrue(manager.updateCloseOrderQuantity("500"));
        // A close quantity above the trigger's 300 is held at 300.
        assertEquals(Quantity.of(300), manager.getCloseAtProfitEntry().getFirstLeg().getQuantity());
        assertTrue(manager.updateCloseOrderQuantity("-200"));
        // A negative close quantity is taken by its size, 200.
        assertEquals(Quantity.of(200), manager.getStopLossEntry().getFirstLeg().getQuantity());
        // Non-numeric text returns false, and the trigger keeps 300.
        assertFalse(manager.updateCloseOrderQuantity("two"));
        assertEquals(Quantity.of(300), manager.getTriggerEntry().getFirstLeg().getQuantity());
    }

    @Test
    void confirmingCancellingAndSending() {
        // Buying power of 5000 is below the 10,000 the order costs, so preflight reports an error.
        account.setBuyingPower(5000);
        tradeSession.setCurrentAccount(account);
        // A 2000 ms pause must pass before confirm is allowed.
        viewPreferences.setConfirmationPauseLength(2000);
        manager.startBracketOrder(buyXyz());

        manager.beginConfirmation();
        assertEquals(BracketOrderEntryManager.VisualMode.CONFIRM, manager.getVisualMode());
        // Beginning confirmation pauses, locks the limit price and disables confirm.
        assertTrue(manager.isPaused() && pricingState.isLimitPriceLocked() && manager.isConfirmDisabled());
        runLoop.advance(1999);
        // At 1999 ms the preflight error has arrived, but the pause still keeps confirm disabled.
        // It is enabled at 2000 ms.
        assertEquals("Insufficient buying power", manager.getPreflightResult().getErrorMessage());
        assertTrue(manager.isConfirmDisabled());
        runLoop.advance(1);
        assertFalse(manager.isConfirmDisabled());

        // Cancelling unlocks the price, ends the pause and clears the preflight result.
        manager.cancelConfirmation();
        assertFalse(pricingState.isLimitPriceLocked() || manager.isPaused());
        assertNull(manager.getPreflightResult());

        manager.beginConfirmation();
        // The first send is in flight and not complete. A second send while it is in flight is
        // refused at once with an error.
        assertFalse(manager.sendBracketOrder().isComplete());
        assertTrue(manager.isOrderInFlight() && manager.isConfirmDisabled());
        assertTrue(manager.sendBracketOrder().isError());
        pump();
        // The send fails on buying power, and the view stays in CONFIRM with the error.
        assertEquals("Insufficient buying power", manager.getErrorMessage());
        assertEquals(BracketOrderEntryManager.VisualMode.CONFIRM, manager.getVisualMode());

        account.setBuyingPower(20000);
        manager.preflight();
        pump();
        // With 20,000 the preflight passes, and its effect is the 10,000 debit of 100 shares at
        // 100.
        assertEquals(Cost.of(10000, CostEffect.DEBIT), manager.getPreflightResult().getBuyingPowerEffect());
        manager.sendBracketOrder();
        pump();
        assertNull(manager.getErrorMessage());
        // A successful send places one order and clears the entry, the complex order and the
        // visual mode.
        assertEquals(1, service.getPlacedOrders().size());
        assertNull(orderEntryManager.getOrderEntry());
        assertNull(manager.getComplexOrderEntry());
        assertEquals(BracketOrderEntryManager.VisualMode.NONE, manager.getVisualMode());
    }

    @Test
    void shortFuturesBracketRisksTheMoveToItsStop() {
        account.setBuyingPower(10000);
        tradeSession.setCurrentAccount(account);
        OrderEntry sell = new OrderEntry();
        // Two contracts sold at 70, with the contract's 1000 as the per-point amount.
        sell.addLeg(Security.future("/CLZ6", new FuturesContract("CL", "NYMEX", 1000, 0.01)), Action.SELL, Quantity.of(2));
        sell.setLimitPrice(70);
        manager.startBracketOrder(sell);
        manager.getStopLossOrderStopTrigger().updatePriceFromInput("73.50");
        pump();
        manager.preflight();
        pump();
        // The risk is the move to the stop, 3.50, times 1000 per contract, times 2 contracts:
        // 7000.
        assertEquals(Cost.of(7000, CostEffect.DEBIT), manager.getPreflightResult().getBuyingPowerEffect());
    }

    @Test
    void startChecksRefuse() {
        // An empty position list is refused before any leg is checked.
        assertEquals("Empty", BracketOrderEntryManager.canStartBracketOrder(List.<PositionEntry>of()).getErrorMessage());
        Security event = Security.future("ECZ4", new FuturesContract("EC", FuturesContract.CME, 1, 0.01));
        // Each refusal below goes through a one-leg entry built by assertError.
        assertError("CME event contracts are not supported", event, Action.BUY, OrderType.LIMIT);
        assertError("Crypto orders are not supported", new Security("BTC/USD", AssetType.CRYPTO), Action.BUY, OrderType.LIMIT);
        // An entry with a closing leg is refused.
        assertError("Orders with closing legs are not supported", XYZ, Action.SELL_TO_CLOSE, OrderType.LIMIT);
        // A market order is refused. Single legs allow only stop and limit types.
        assertError("Only stop and limit orders supported", XYZ, Action.BUY_TO_OPEN, OrderType.MARKET);

        OrderEntry spread = buyXyz();
        spread.addLeg(new Security("ABC", AssetType.EQUITY), Action.SELL_TO_OPEN, Quantity.of(100));
        spread.setOrderType(OrderType.STOP_LIMIT);
        // A two-leg entry with a stop limit type is refused, because spreads take limit orders
        // only.
        assertEquals("Only limit orders supported for spreads", manager.startBracketOrder(spread).getErrorMessage());

        OrderStatus part = new OrderStatus(8, account, OrderType.LIMIT, 50);
        part.addLeg(XYZ, Action.BUY_TO_OPEN, Quantity.of(10));
        // An order that already carries a complex order id is refused.
        part.setComplexOrderId("oto-1");
        assertEquals("Can't start from an existing part of bracket order", manager.startBracketOrder(part).getErrorMessage());
        // A refused start leaves no complex order behind.
        assertNull(manager.getComplexOrderEntry());
    }

    /**
     * Builds a one-lot entry with a limit of 10 and checks the error message returned by the
     * start.
     */
    private void assertError(String message, Security security, Action action, OrderType orderType) {
        OrderEntry entry = new OrderEntry();
        entry.addLeg(security, action, Quantity.ONE);
        entry.setOrderType(orderType);
        entry.setLimitPrice(10);
        assertEquals(message, manager.startBracketOrder(entry).getErrorMessage());
    }
}
