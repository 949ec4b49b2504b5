/*
 * Tests the curve view of the order-entry ticket against a fixed SPY chain, checking pixel
 * offsets, gutter indicators, drag behaviour, flags and cell formats. The constructor builds one
 * shared model: an expiration 30 days out, a ticket with a 105/110 call spread plus 100 shares,
 * and chain, visibility and tick states layered on top of it. Each test wires the state it
 * exercises onto the same run loop and trackers. It then changes inputs such as the quote, the
 * loading flag or the window, calls pump, and reads the derived values.
 */
package tasty.ui.orderentry.curve;

import static com.dough.trade.model.OptionType.CALL;
import static com.dough.trade.model.OptionType.PUT;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dough.net.AppSession;
import com.dough.preference.ui.OrderEntryViewPreferences;
import com.dough.service.OptionChainService;
import com.dough.service.QuoteService;
import com.dough.trade.model.Account;
import com.dough.trade.model.Action;
import com.dough.trade.model.AssetType;
import com.dough.trade.model.NumericDirection;
import com.dough.trade.model.OptionExpiration;
import com.dough.trade.model.OptionExpirationType;
import com.dough.trade.model.OptionQuote;
import com.dough.trade.model.OptionType;
import com.dough.trade.model.OrderEntry;
import com.dough.trade.model.OrderStatus;
import com.dough.trade.model.OrderStatusLeg;
import com.dough.trade.model.OrderType;
import com.dough.trade.model.PositionEntry;
import com.dough.trade.model.PositionType;
import com.dough.trade.model.Quote;
import com.dough.trade.model.Security;
import com.dough.trade.model.UnderlyingQuote;
import com.dough.ui.orderEntry.MarketChangedTracker;
import com.dough.ui.orderEntry.StructureChangedTracker;
import com.dough.ui.orderEntry.manager.OrderEntryLoadingState;
import com.dough.ui.orderEntry.manager.OrderEntryManager;
import com.dough.ui.orderEntry.manager.OrderEntryOptionChainState;
import com.dough.ui.orderEntry.manager.QuotePriceRangeState;

import java.time.LocalDate;
import java.time.ZoneId;
import java.util.Date;
import java.util.List;
import java.util.function.Function;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

import tasty.common.Quantity;
import tasty.runloop.RunLoop;
import tasty.ui.boule.UiBouleBaseField;

/** Strikes 100 to 120 by 5 in cells of 40 px: strike 100 sits at 20 px, 105 at 60 px and so on. */
class CurveTest {
    private static final Security SPY = new Security("SPY", AssetType.EQUITY);

    /**
     * Captured once so the price-range state's clock stays fixed for the whole test.
     */
    private final long now = System.currentTimeMillis();
    /**
     * Thirty days out; the expected-move test uses the same 30 in its sqrt(30 / 365) factor.
     */
    private final OptionExpiration expiration = new OptionExpiration(SPY, inDays(30), OptionExpirationType.REGULAR);
    /**
     * Every state below schedules its recalculation here, so nothing derived changes until the
     * loop is advanced.
     */
    private final RunLoop runLoop = new RunLoop();
    private final OrderEntryManager orderEntryManager = new OrderEntryManager();
    private final StructureChangedTracker structure = new StructureChangedTracker(runLoop, orderEntryManager);
    private final MarketChangedTracker market = new MarketChangedTracker(runLoop);
    private final OrderEntryLoadingState loading = new OrderEntryLoadingState();
    private final UnderlyingQuote quote = new UnderlyingQuote(SPY);
    private final OrderEntry orderEntry = new OrderEntry();
    private final OptionChainService chainService = new OptionChainService();
    private final OrderEntryOptionChainState chain;
    private final CurveVisibleState visible;
    private final CurveTicksState ticks;

    /**
     * Order matters here: strikes must exist before the chain is published, and legs are added
     * before the manager gets the entry. Leg 0 is therefore the 105 call, which the drag test
     * takes as its slider, and the 110 call is the neighbour it must avoid.
     */
    CurveTest() {
        for (double strike = 100; strike <= 120; strike += 5) {
            expiration.addStrike(strike);
        }
        chainService.putOptionChain(SPY, List.of(expiration));
        orderEntry.addLeg(option(105, CALL), Action.BUY_TO_OPEN, Quantity.ONE);
        orderEntry.addLeg(option(110, CALL), Action.SELL_TO_OPEN, Quantity.ONE);
        orderEntry.addLeg(SPY, Action.BUY, Quantity.of(100));
        orderEntryManager.setOrderEntry(orderEntry);
        chain = new OrderEntryOptionChainState(orderEntryManager, structure, chainService);
        visible = new CurveVisibleState(orderEntryManager, chain, structure);
        // 40 px per strike cell is the scale every pixel figure in the tests is computed from.
        visible.setColumnWidth(40);
        ticks = new CurveTicksState(visible);
        loading.setUnderlyingQuote(quote);
        market.setUnderlyingStockQuote(quote);
    }

    /**
     * Midnight local time, n days from today, so expirations line up with calendar days.
     */
    private static Date inDays(int days) {
        return Date.from(LocalDate.now().plusDays(days).atStartOfDay(ZoneId.systemDefault()).toInstant());
    }

    private Security option(double strike, OptionType type) {
        return Security.option(expiration, strike, type);
    }

    /**
     * Two steps of the loop, so work queued while the first step runs still completes before a
     * test asserts.
     */
    private void pump() {
        runLoop.advance(100);
        runLoop.advance(100);
    }

    /**
     * A fresh instance on each call, built with a new QuoteService and sharing every other state
     * with the fixture.
     */
    private CurveLegSlidersState sliders() {
        return new CurveLegSlidersState(orderEntryManager, runLoop, visible, ticks, chain, loading, market,
                new QuoteService(), structure);
    }

    /**
     * Projects indicators to one attribute, so gutter contents compare as plain lists.
     */
    private static <T> List<T> map(List<? extends CurveOffscreenIndicatorMeta> items, Function<CurveOffscreenIndicatorMeta, T> f) {
        return items.stream().map(f).collect(Collectors.toList());
    }

    @Test
    void inTheMoneyFlagOfALeg() {
        CurveITMHelper itm = new CurveITMHelper(runLoop, loading, market);
        quote.setLast(110);
        itm.setSecurity(option(105, CALL));
        pump();
        assertFalse(itm.isInTheMoneyProperty().get(), "not ready");
        loading.setReady(true);
        pump();
        assertTrue(itm.isInTheMoneyProperty().get());
        itm.setSecurity(option(105, PUT));
        pump();
        assertFalse(itm.isInTheMoneyProperty().get());
        itm.setSecurity(option(115, PUT));
        pump();
        assertTrue(itm.isInTheMoneyProperty().get());
        loading.setUnderlyingQuote(null);
        pump();
        assertFalse(itm.isInTheMoneyProperty().get(), "no quote");
        loading.setUnderlyingQuote(quote);
        itm.setSecurity(null);
        pump();
        assertFalse(itm.isInTheMoneyProperty().get(), "no security");
        itm.setSecurity(SPY);
        pump();
        assertFalse(itm.isInTheMoneyProperty().get(), "not an option");
        Security qqq = new Security("QQQ", AssetType.EQUITY);
        itm.setSecurity(new OptionExpiration(qqq, inDays(30), OptionExpirationType.REGULAR).addStrike(200).getSecurity(PUT));
        pump();
        assertFalse(itm.isInTheMoneyProperty().get(), "another underlying");
    }

    @Test
    void lastPriceTickerFollowsTheQuote() {
        // 107.5 is half a strike past 105, so (107.5 - 100) / 5 * 40 + 20 = 80 px; 112.5 gives 120
        // px.
        CurveLastPriceTickerState ticker = CurveLastPriceTickerState_Factory.newInstance(runLoop, loading, ticks, visible);
        quote.setLast(107.5);
        pump();
        assertEquals(80, ticker.getLeftOffset(), 1e-9);
        quote.setLast(112.5);
        pump();
        assertEquals(120, ticker.getLeftOffset(), 1e-9);
        // UP because the second last price is above the first.
        assertEquals(NumericDirection.UP, ticker.underlyingLastDirectionProperty().get());
        // The ticker sits at 120 px, so it goes to a gutter when it lies exactly on either edge of
        // the range passed in, and to neither when it lies strictly inside.
        ticker.updateShowGutterProperties(120, 300);
        assertTrue(ticker.isShowInLeftGutter());
        assertFalse(ticker.isShowInRightGutter());
        ticker.updateShowGutterProperties(0, 120);
        assertTrue(ticker.isShowInRightGutter());
        assertFalse(ticker.isShowInLeftGutter());
        ticker.updateShowGutterProperties(0, 300);
        assertFalse(ticker.isShowInLeftGutter() || ticker.isShowInRightGutter());
    }

    @Test
    void offscreenIndicatorsGoToTheGuttersInOrder() {
        quote.setLast(130);
        Account account = new Account("5WT01", "Main");
        OrderStatus working = new OrderStatus(1, account, OrderType.LIMIT, 1.5);
        working.addLeg(option(120, CALL), Action.BUY_TO_OPEN, Quantity.ONE);
        CurveFlagsState flags = new CurveFlagsState(runLoop);
        flags.setEntries(List.of(new PositionEntry(account, SPY, PositionType.LONG, Quantity.of(100), 90),
                new PositionEntry(account, option(100, PUT), PositionType.SHORT, Quantity.ONE, 2)), List.of(working), quote);
        CurveStockSlider stock = new CurveStockSlider(runLoop, visible, ticks, orderEntryManager, structure, market);
        CurveLastPriceTickerState ticker = CurveLastPriceTickerState_Factory.newInstance(runLoop, loading, ticks, visible);
        CurveGutterState gutter = new CurveGutterState(loading, flags, runLoop, ticks, visible, sliders(), stock, structure, ticker);
        // The window runs from -20 to 60 px: prices 95 to 105.
        gutter.setViewportLength(40);
        loading.setReady(true);
        pump();
        assertEquals(List.of(90.0), map(gutter.getCurveGutterLeftIndicators(), CurveOffscreenIndicatorMeta::getPricePosition));
        // Right indicators come farthest first: stock slider at 130, working order at 120, then
        // the 110 call leg.
        assertEquals(List.of(130.0, 120.0, 110.0), map(gutter.getCurveGutterRightIndicators(), CurveOffscreenIndicatorMeta::getPricePosition));
        assertEquals(stock, gutter.getCurveGutterRightIndicators().get(0));
        // In ALL mode the stock slider is hidden and so drops out of the gutter.
        visible.setCurrentMode(ExpirationVisibilityMode.ALL);
        pump();
        assertFalse(stock.isVisible());
        assertEquals(List.of(120.0, 110.0), map(gutter.getCurveGutterRightIndicators(), CurveOffscreenIndicatorMeta::getPricePosition));
        // 100 lies inside the window, so the ticker leaves both gutters, and returns to the right
        // once last is 130 again.
        quote.setLast(100);
        pump();
        assertFalse(ticker.isShowInRightGutter() || ticker.isShowInLeftGutter());
        quote.setLast(130);
        pump();
        assertTrue(ticker.isShowInRightGutter());
        // A wider window, from the same offset, reaches 115.
        gutter.setViewportLength(120);
        // 120 px runs from -20 to 100 px, i.e. 95 to 115, so the 110 leg comes on screen and only
        // 120 stays off it.
        pump();
        assertEquals(List.of(120.0), map(gutter.getCurveGutterRightIndicators(), CurveOffscreenIndicatorMeta::getPricePosition));
    }

    @Test
    void draggingMovesTheLegToTheNearestFreeStrike() {
        CurveOptionSlider slider = sliders().getOptionSliders().get(0);
        // Dragging is ignored until onDragStart accepts; after onDragEnd it is ignored again.
        assertFalse(slider.onDragging(108), "before a drag starts");
        assertTrue(slider.onDragStart());
        // 108 px is 111: 110 is the other slider's, so 115 is nearest.
        assertTrue(slider.onDragging(108));
        assertEquals(option(115, CALL), slider.getSecurity());
        assertEquals(115, slider.getPricePosition());
        slider.onDragEnd();
        assertFalse(slider.onDragging(20));
        // Starting a drag is refused while an order is being edited.
        orderEntryManager.setEditOrder(true);
        assertFalse(slider.onDragStart(), "editing an order");
        orderEntryManager.setEditOrder(false);
        // This expiration was never put into the chain service, so a leg on it cannot start a
        // drag.
        OptionExpiration unlisted = new OptionExpiration(SPY, inDays(60), OptionExpirationType.REGULAR);
        slider.getOptionLeg().setSecurity(unlisted.addStrike(105).getSecurity(CALL));
        assertFalse(slider.onDragStart(), "not in the chain");
    }

    @Test
    void expectedPriceRangeOverlay() {
        CurveDistributionState distribution = new CurveDistributionState();
        CurveQuotePriceRangeState range = new CurveQuotePriceRangeState(runLoop, new AppSession(new OrderEntryViewPreferences()),
                new QuotePriceRangeState(() -> now), loading, market, structure, distribution, ticks, visible);
        expiration.setImpliedVolatility(0.2);
        quote.setLast(110);
        distribution.setTargetOptionExpiration(expiration);
        pump();
        // 110 * 0.2 * sqrt(30 / 365) is about 6.31, so the range spans about 103.69 to 116.31.
        double move = 110 * 0.2 * Math.sqrt(30 / 365.);
        // Low edge 103.69 maps to (3.69 / 5) * 40 + 20, about 49.5 px, and the width is 12.61 / 5
        // * 40, about 100.9 px.
        assertEquals((110 - move - 100) / 5 * 40 + 20, range.getOffset(), 1e-9);
        assertEquals(2 * move / 5 * 40, range.getWidth(), 1e-9);
        // Doubling the cell width doubles both figures, including the half-cell offset of the
        // first strike.
        visible.setColumnWidth(80);
        pump();
        assertEquals((110 - move - 100) / 5 * 80 + 40, range.getOffset(), 1e-9);
        assertEquals(2 * move / 5 * 80, range.getWidth(), 1e-9);
        // Without a target expiration there is no range and the width falls to zero.
        distribution.setTargetOptionExpiration(null);
        pump();
        assertNull(range.getQuotePriceRange());
        assertEquals(0, range.getWidth());
    }

    @Test
    void flagsOfWorkingOrdersAndPositions() {
        Account account = new Account("5WT01", "Main");
        OrderStatus limit = new OrderStatus(1, account, OrderType.LIMIT, 98.5);
        OrderStatusLeg limitLeg = limit.addLeg(SPY, Action.BUY, Quantity.of(3));
        OrderStatus marketOrder = new OrderStatus(2, account, OrderType.MARKET, Double.NaN);
        marketOrder.addLeg(SPY, Action.SELL, Quantity.of(100));
        OrderStatus optionOrder = new OrderStatus(3, account, OrderType.LIMIT, 1.2);
        optionOrder.addLeg(option(115, PUT), Action.SELL_TO_OPEN, Quantity.of(2));
        PositionEntry stock = new PositionEntry(account, SPY, PositionType.SHORT, Quantity.of(5), 101.25);
        PositionEntry call = new PositionEntry(account, option(100, CALL), PositionType.LONG, Quantity.ONE, 3);
        quote.setBid(109);
        quote.setAsk(111);
        CurveFlagsState flags = new CurveFlagsState(runLoop);
        // Positions come first, then working orders, each in the order given.
        flags.setEntries(List.of(stock, call), List.of(limit, marketOrder, optionOrder), quote);
        // The fill lands after setEntries, yet the limit flag reads "+2 W", so flags track the
        // remaining quantity of 3 - 1.
        limitLeg.addFill(Quantity.ONE, 98.5);
        pump();
        List<CurveFlag<?>> all = flags.getFlags();
        // Stock is placed at its price (101.25 average, 98.5 limit) and options at their strike
        // (100, 115). The market order sits at the mid of the 109/111 quote, 110.
        assertEquals(List.of(101.25, 100.0, 98.5, 110.0, 115.0), map(all, CurveOffscreenIndicatorMeta::getPricePosition));
        assertEquals(List.of("-5", "+1", "+2 W", "-100 W", "-2 W"), map(all, flag -> ((CurveFlag<?>) flag).getText()));
        assertEquals(CurveFlag.FlagType.STOCK_WORKING, all.get(3).getFlagType());
        // Ask 113 moves the mid to 111. The list fetched earlier reflects this and the position
        // edits after the pump, so the same flag objects are updated in place.
        quote.setAsk(113);
        stock.setAveragePrice(102);
        stock.setQuantity(Quantity.of(4));
        pump();
        assertEquals(111, all.get(3).getPricePosition());
        assertEquals(102, all.get(0).getPricePosition());
        assertEquals("-4", all.get(0).getText());
    }

    @SuppressWarnings("unchecked")
    private static String format(UiBouleBaseField<?, ? extends Quote> field, Quote quote) {
        return ((UiBouleBaseField<?, Quote>) field).format(quote);
    }

    @Test
    void cellPriceModesFormatAQuote() {
        OptionQuote q = new OptionQuote(option(105, CALL));
        q.setBid(1.2);
        q.setAsk(1.4);
        q.setVolume(12345);
        q.setDelta(0.4567);
        q.setTheta(-0.0345);
        q.setOpenInterest(2500);
        // Bid/ask mode buys at the ask (1.40) and sells at the bid (1.20); mid is (1.2 + 1.4) / 2.
        assertEquals("1.40", format(CurveCellPriceMode.BID_ASK.getBuyField(), q));
        assertEquals("1.20", format(CurveCellPriceMode.BID_ASK.getSellField(), q));
        assertEquals("1.30", format(CurveCellPriceMode.MID.getSellField(), q));
        // Delta shows two decimals and theta three; counts get thousands separators, and theo
        // price shows "--" since this quote has none.
        assertEquals("0.46", format(CurveCellPriceMode.DELTA.getBuyField(), q));
        assertEquals("-0.035", format(CurveCellPriceMode.THETA.getBuyField(), q));
        assertEquals("2,500", format(CurveCellPriceMode.OPEN_INTEREST.getBuyField(), q));
        assertEquals("12,345", format(CurveCellPriceMode.VOLUME.getSellField(), q));
        assertEquals("--", format(CurveCellPriceMode.THEO_PRICE.getBuyField(), q));
    }
}
