/*
 * Checks which items the position action menus offer for each kind of position and that performing
 * an item reaches the handler with the expected arguments. The factory is built from its generated
 * factory, with providers around fixture objects and a proxy handler that records each call as a
 * short string. SPY's option chain has a 10-day regular, a 17-day weekly and a 45-day regular
 * expiration, each with strikes 440 to 460 in steps of 5. Items run through run or perform, and
 * the custom-group items rely on the fixture's shared group manager and on pump.
 */
package tasty.ui.position;

import static com.dough.text.OptionExpirationFormatter.detailed;
import static com.dough.trade.model.OptionType.CALL;
import static com.dough.trade.model.OptionType.PUT;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dough.net.AppSession;
import com.dough.orderEntry.model.OptionExpirationFilterType;
import com.dough.preference.ui.OrderEntryViewPreferences;
import com.dough.service.OptionChainService;
import com.dough.trade.model.*;
import com.dough.tw.orderchain.*;
import com.dough.ui.manager.SelectedSecurityManager;
import com.dough.ui.orderEntry.manager.*;
import com.dough.util.RequestState;

import java.lang.reflect.Proxy;
import java.util.*;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

import tasty.common.Percent;
import tasty.common.Quantity;
import tasty.ui.account.SequencedAccountShapeUtil;
import tasty.ui.orderchains.CloseablePositionRow;
import tasty.ui.orderentry.futuresroll.FuturesRollEntryManager;
import tasty.ui.position.ManagePositionActionMenuFactory.*;
import tasty.ui.util.*;

class ManagePositionActionMenuFactoryTest {
    /**
     * This is the full menu for a single option position. A row within a multi-selection gets only
     * the first five items, without Bracket.
     */
    private static final List<String> OPTION_MENU =
        List.of("Close Position", "Close at % Profit", "Quick Roll", "Roll Expirations", "Roll Strikes", "Bracket");
    private final PositionsFixture f = new PositionsFixture();
    /**
     * The time is read once, so the expiration dates and the expected detailed titles use the same
     * reference time.
     */
    private final long now = System.currentTimeMillis();
    private final OptionExpiration near = expiration(10, OptionExpirationType.REGULAR);
    private final OptionExpiration weekly = expiration(17, OptionExpirationType.WEEKLY);
    private final OptionExpiration far = expiration(45, OptionExpirationType.REGULAR);
    /**
     * The add arguments are quantity, average price and mark. The short put has a quantity of 3 so
     * that partial-close items such as "Close 1 of 3" appear.
     */
    private final PositionEntry call = f.add(option(near, 450, CALL), PositionType.LONG, 1, 2, 3);
    private final PositionEntry puts = f.add(option(near, 445, PUT), PositionType.SHORT, 3, 4, 2);
    private final PositionEntry es = f.add(Security.future("/ESM4", new FuturesContract("ES", "CME", 50, 0.25)), PositionType.SHORT, 1, 5000, 5010);
    private final OptionChainService chains = new OptionChainService();
    private final OrderEntryViewPreferences preferences = new OrderEntryViewPreferences();
    private final SelectedSecurityManager security = new SelectedSecurityManager();
    private final TradeSession trade = new TradeSession();
    private final List<String> calls = new ArrayList<>();
    /**
     * The recorder is the only handler in the set. The group manager provider is the fixture's, so
     * groups created in these tests are the ones the menus see.
     */
    private final ManagePositionActionMenuFactory menus = ManagePositionActionMenuFactory_Factory.create(() -> security,
        () -> f.selected, () -> Set.of(recorder()), OrderEntryLegHelper::new, () -> new OrderEntryPermutator(chains, f.quotes),
        () -> new AppSession(preferences), () -> trade, FuturesRollEntryManager::new,
        () -> new UnderlyingPositionEntriesMapManager(f.accounts), () -> f.state, f.groupManagerProvider).get();

    ManagePositionActionMenuFactoryTest() {
        // The chain is stored out of date order. The Roll Expirations submenu still lists weekly
        // before far, which shows the menu sorts by date.
        chains.putOptionChain(f.spy, List.of(far, near, weekly));
        trade.getAccounts().add(f.account);
    }

    private OptionExpiration expiration(int days, OptionExpirationType type) {
        // The L suffix keeps the multiplication in long. For 45 days it gives 3,888,000,000 ms,
        // which would overflow an int.
        OptionExpiration expiration = new OptionExpiration(f.spy, new Date(now + days * 86_400_000L), type);
        // Each expiration gets five strikes: 440, 445, 450, 455 and 460.
        for (int strike = 440; strike <= 460; strike += 5) expiration.addStrike(strike);
        return expiration;
    }

    private static Security option(OptionExpiration expiration, int strike, OptionType type) {
        // The strike is mapped to a list index, so 450 gives (450 - 440) / 5 = 2. This relies on
        // strikes staying in insertion order and on the strike falling on the 5-point grid.
        return expiration.getStrikes().get((strike - 440) / 5).getSecurity(type);
    }

    private static List<String> titles(BouleMenuItem menu) {
        // The cast fails with ClassCastException if the item is not a group.
        return ((BouleMenuGroup) menu).getItems().stream().map(BouleMenuItem::getTitle).collect(Collectors.toList());
    }

    private static <T extends BouleMenuItem> T item(BouleMenuItem menu, String title) {
        // Returns the first item with that title and throws NoSuchElementException if there is
        // none. The cast to T is unchecked, so a wrong type fails where the result is used.
        return (T) ((BouleMenuGroup) menu).getItems().stream().filter(item -> title.equals(item.getTitle())).findFirst().orElseThrow();
    }

    private BouleMenuRoot menu(PositionEntry... entries) {
        // Passes no order chain. Calling getValue directly assumes the menu request has already
        // completed.
        return menus.fetchMenu(List.of(entries), null).getValue();
    }

    private BouleMenuRoot row(PositionEntry entry) {
        return menus.fetchMenuForPositionRow(entry, null).getValue();
    }

    private RequestState run(BouleMenuItem item) {
        // The call log is cleared first, so the recorded string covers only this item.
        calls.clear();
        return ((BouleMenuActionItem) item).perform();
    }

    /** Performs the item, which must succeed and clear the selection. */
    private String perform(BouleMenuItem item) {
        assertTrue(run(item).isLoaded());
        assertTrue(f.selected.getSelectedPositions().isEmpty());
        return String.join("; ", calls);
    }

    private String rollTo(Security target) {
        // This is the recorded form of rolling the single long call: sell 1 to close it, buy 1 of
        // the target, then the position's security as printed by brief.
        return "openOrderEntry [SELL_TO_CLOSE 1 " + call.getSecurity() + ", BUY_TO_OPEN 1 " + target + "] " + call.getSecurity();
    }

    @Test
    void stockAndFuturesRows() {
        assertEquals(List.of("Close Position", "Bracket"), titles(row(f.spyShares)));
        // Fetching a row's menu also makes that row's security the selected security.
        assertSame(f.spy, security.getSelectedSecurity());
        assertEquals(List.of("Close Position", "Bracket", "Roll Futures"), titles(menu(es)));

        f.state.setGroupMode(PositionGroupMode.CUSTOM);
        // In custom mode, ungrouped positions get "Group Positions". Once the shares are in a
        // group, the item becomes "Ungroup Positions".
        assertEquals(List.of("Close Position", "Bracket", "Group Positions"), titles(row(f.spyShares)));
        f.groupManagerProvider.get().create("Shares");
        f.pump();
        assertEquals(List.of("Close Position", "Bracket", "Ungroup Positions"), titles(row(f.spyShares)));
        f.selected.select(f.short450);
        // When the selection mixes shares and an option, the menu narrows to the two close items.
        assertEquals(List.of("Close Position", "Close at % Profit"), titles(row(f.spyShares)));
    }

    @Test
    void optionRows() {
        BouleMenuRoot small = menu(call);
        assertEquals(OPTION_MENU, titles(small));
        // Roll Expirations lists the other expirations in date order and leaves out the call's
        // own.
        assertEquals(List.of(detailed(weekly, now), detailed(far, now)), titles(item(small, "Roll Expirations")));
        // A roll is priced at the net of its legs' mids; without a quote for the far call its price stays pending.
        for (Security quoted : List.of(call.getSecurity(), option(weekly, 450, CALL))) {
            Quote quote = new Quote(quoted);
            // The near call's mid is 6.00 (5.90/6.10) and the weekly call's mid is 6.50
            // (6.40/6.60). The 0.50 net debit shows up as "50.00 db" on the first roll.
            quote.setBid(quoted == call.getSecurity() ? 5.90 : 6.40);
            quote.setAsk(quote.getBid() + 0.20);
            f.quotes.putQuote(quote);
        }
        List<BouleMenuItem> rolls = ((BouleMenuGroup) item(menu(call), "Roll Expirations")).getItems();
        assertEquals("50.00 db", ((RollExpirationMenuItem) rolls.get(0)).fetchLimitPrice().getValue().toString());
        // The far call has no quote, so its limit price never completes.
        assertFalse(((RollExpirationMenuItem) rolls.get(1)).fetchLimitPrice().isComplete());
        // The REGULAR filter drops the weekly expiration, leaving only the far one.
        preferences.setOptionExpirationTypeFilter(OptionExpirationFilterType.REGULAR);
        assertEquals(List.of(detailed(far, now)), titles(item(menu(call), "Roll Expirations")));

        BouleMenuRoot large = menu(puts);
        // With a quantity of 3, each close item becomes a submenu offering the whole position or
        // one contract. The profit submenu also starts with a "Target %" input.
        assertEquals(List.of("Close All", "Close 1 of 3"), titles(item(large, "Close Position")));
        assertEquals(List.of("Target %", "Close All", "Close 1 of 3"), titles(item(large, "Close at % Profit")));
    }

    @Test
    void multiSelectionAndProTable() {
        f.selected.select(f.short450);
        f.selected.select(f.long460);
        assertEquals(OPTION_MENU.subList(0, 5), titles(row(f.long460)));
        // No roll of an AAPL option into a SPY one.
        OptionExpiration aapl = new OptionExpiration(f.aaplShares.getSecurity(), near.getExpirationDate(), OptionExpirationType.REGULAR);
        PositionEntry aaplCall = f.add(aapl.addStrike(150).getSecurity(CALL), PositionType.LONG, 1, 2, 3);
        // The options have different underlyings, so no common expiration exists and the roll list
        // is empty.
        assertEquals(List.of(), titles(item(menu(call, aaplCall), "Roll Expirations")));

        Account ira = new Account("5WT02", "IRA");
        // A second account holds 50 SPY shares and is both tradable and included, so the pro table
        // menu gets one submenu per account.
        PositionEntry iraShares = new PositionEntry(ira, f.spy, PositionType.LONG, Quantity.of(50), 400);
        ira.getPosition().add(iraShares);
        trade.getAccounts().add(ira);
        f.accounts.getIncludedAccounts().add(ira);
        BouleMenuRoot pro = menus.fetchProTableMenu(trade, f.spyShares, null).getValue();
        assertEquals(List.of("Main (5WT01)", "IRA (5WT02)"), titles(pro));
        // The second account's submenu gets the square shape from SequencedAccountShapeUtil.
        assertEquals(SequencedAccountShapeUtil.Shape.SQUARE, pro.getItems().get(1).getIcon());
        assertEquals(List.of("Close Position", "Bracket"), titles(pro.getItems().get(1)));
        // After the pro menu is fetched, the selection holds only the IRA shares.
        assertEquals(List.of(iraShares), f.selected.getSelectedPositions());

        assertTrue(menus.fetchProTableMenu(trade, null, null).getValue().getItems().isEmpty());
        // A null row entry gives a failed request with a message rather than an exception.
        assertEquals("position entry null", menus.fetchMenuForPositionRow(null, null).getErrorMessage());
    }

    /**
     * Builds a one-node chain that sold the entry's quantity at 4, with a realized gain of 50
     * credit. A null snapshot means the chain offers no snapshot item.
     */
    private OrderChain chainOf(PositionEntry entry, String snapshot) {
        OrderChain chain = new OrderChain("5WT01", f.spy);
        OrderStatus status = new OrderStatus(1, f.account, OrderType.LIMIT, 4);
        status.addLeg(entry.getSecurity(), Action.SELL_TO_OPEN, entry.getQuantity()).addFill(entry.getQuantity(), 4);
        chain.getNodes().add(new OrderNode("Sold", new Date(now), status, snapshot));
        chain.setRealizedGain(Cost.of(50, CostEffect.CREDIT));
        return chain;
    }

    @Test
    void orderChainRows() {
        CloseablePositionRow row = new CloseablePositionRow(chainOf(puts, "snap"));
        BouleMenuRoot menu = menus.fetchMenuForCloseablePositionRow(row).getValue();
        assertEquals(OPTION_MENU, titles(menu));

        BouleMenuRoot snapshots = menus.fetchMenuForBaseChainRowEntry(row).getValue();
        assertEquals(List.of("View Market State Snapshots"), titles(snapshots));
        assertSame(row, ((ViewMarketStateSnapshotsMenuItem) snapshots.getItems().get(0)).getRow());
        // The same chain without a snapshot yields an empty snapshot menu.
        assertTrue(menus.fetchMenuForBaseChainRowEntry(new CloseablePositionRow(chainOf(puts, null))).getValue().getItems().isEmpty());
    }

    @Test
    void performingReachesHandlers() {
        // brief prints the single-entry list argument as "1x".
        assertEquals("closePositionEntries 1x", perform(item(row(f.spyShares), "Close Position")));
        assertEquals("startBracketOrder " + f.spy, perform(item(menu(f.spyShares), "Bracket")));
        assertEquals("startRollFutures /ESM4", perform(item(menu(es), "Roll Futures")));

        BouleMenuRoot small = menu(call);
        // With no input, Close at % Profit records the default target of 10%.
        assertEquals("closeAtPercent 10% 1x", perform(item(small, "Close at % Profit")));
        assertEquals("quickRoll " + call.getSecurity(), perform(item(small, "Quick Roll")));
        assertEquals(rollTo(option(weekly, 450, CALL)), perform(((BouleMenuGroup) item(small, "Roll Expirations")).getItems().get(0)));
        // Up and Down move the long call one strike on the same expiration, to 455 and 445.
        assertEquals(rollTo(option(near, 455, CALL)), perform(item(item(small, "Roll Strikes"), "Up")));
        assertEquals(rollTo(option(near, 445, CALL)), perform(item(item(small, "Roll Strikes"), "Down")));

        BouleMenuRoot large = menu(puts);
        // Closing one of three short puts opens an order entry that buys one to close.
        assertEquals("openOrderEntry [BUY_TO_CLOSE 1 " + puts.getSecurity() + "] " + puts.getSecurity(),
            perform(item(item(large, "Close Position"), "Close 1 of 3")));
        BouleMenuGroup atProfit = item(large, "Close at % Profit");
        ((CloseAtProfitPercentInputMenuItem) item(atProfit, "Target %")).getPercentStepperHelper().setInputPercent(Percent.fromPercent(25));
        assertEquals("closePositionEntriesAtProfit 25% 1x [1]", perform(item(atProfit, "Close 1 of 3")));
        BouleMenuRoot chainMenu = menus.fetchMenu(List.of(puts), chainOf(puts, null)).getValue();
        // When a chain is passed, Close All uses the chain variant, which also carries the chain's
        // realized gain of 50.00 cr.
        assertEquals("closePositionEntriesAtProfitWithOrderChain 10% 1x [3] 50.00 cr 1200.00 cr",
            perform(item(item(chainMenu, "Close at % Profit"), "Close All")));

        BouleMenuRoot both = menu(f.short450, f.long460);
        assertEquals("quickRollEntries 2x", perform(item(both, "Quick Roll")));
        // Rolling up fails with a message, and no handler is called, because not every selected
        // option has a strike one step up.
        assertEquals("No strike 1 away for every option", run(item(item(both, "Roll Strikes"), "Up")).getErrorMessage());

        f.state.setGroupMode(PositionGroupMode.CUSTOM);
        f.selected.select(f.spyShares);
        f.groupManagerProvider.get().create("Shares");
        f.pump();
        // Ungrouping completes only after a pump, and then the group's entries are selected again.
        RequestState ungrouped = run(item(row(f.spyShares), "Ungroup Positions"));
        f.pump();
        assertTrue(ungrouped.isLoaded());
        assertEquals(List.of(f.spyShares), f.selected.getSelectedPositions());
    }

    /** The caller's handler: records each call with short forms of its arguments. */
    private ManagePositionActionHandler recorder() {
        // Every handler method is logged as its name followed by the brief form of each argument.
        // It always returns a successful state, so perform's isLoaded check depends only on the
        // menu's own handling.
        return (ManagePositionActionHandler) Proxy.newProxyInstance(getClass().getClassLoader(),
            new Class<?>[] {ManagePositionActionHandler.class}, (proxy, method, args) -> {
                calls.add(method.getName() + Arrays.stream(args).map(this::brief).collect(Collectors.joining(" ", " ", "")));
                return RequestState.success();
            });
    }

    /**
     * OrderEntry becomes its bracketed legs, a position entry becomes its security, a list becomes
     * its size with "x", a map becomes its values, and anything else goes through String.valueOf.
     */
    private String brief(Object arg) {
        if (arg instanceof OrderEntry) {
            return ((OrderEntry) arg).getLegs().stream().map(l -> l.getAction() + " " + l.getQuantity() + " " + l.getSecurity())
                .collect(Collectors.joining(", ", "[", "]"));
        }
        if (arg instanceof PositionEntry) return ((PositionEntry) arg).getSecurity().toString();
        if (arg instanceof List) return ((List<?>) arg).size() + "x";
        return arg instanceof Map ? ((Map<?, ?>) arg).values().toString() : String.valueOf(arg);
    }
}
