/*
 * Drives the trading view models from a plain main method: it builds one account holding SPY
 * shares, a SPY call and an ES future, with quotes for SPY and ES, then wires the positions table,
 * a position's action menu, a bracket manager and the theoretical profit/loss manager by hand and
 * prints what each yields. Every manager shares the single RUN_LOOP, and main pumps it after each
 * stage before reading results. The order matters: positions and quotes go in before
 * account.setLoaded(), the table exists before the menu factory and profit/loss manager that take
 * it, and the bracket is read only after the menu's Bracket item ran.
 */
package tasty.example;

import com.dough.net.AppSession;
import com.dough.pop.PortfolioPopService;
import com.dough.preference.trading.BracketOrderPreferences;
import com.dough.preference.ui.OrderEntryViewPreferences;
import com.dough.service.BondDetailsService;
import com.dough.service.OptionChainService;
import com.dough.service.QuoteService;
import com.dough.trade.model.Account;
import com.dough.trade.model.AssetType;
import com.dough.trade.model.BelongsToAccount;
import com.dough.trade.model.Cost;
import com.dough.trade.model.FuturesContract;
import com.dough.trade.model.OptionExpiration;
import com.dough.trade.model.OptionExpirationType;
import com.dough.trade.model.OptionType;
import com.dough.trade.model.OrderEntry;
import com.dough.trade.model.PositionEntry;
import com.dough.trade.model.PositionType;
import com.dough.trade.model.Security;
import com.dough.trade.model.TradeSession;
import com.dough.trade.model.UnderlyingQuote;
import com.dough.trade.service.ComplexOrderEntryService;
import com.dough.trade.service.OrderTypesCalculator;
import com.dough.trade.util.StopLimitOrderHelper;
import com.dough.tw.net.AppTwSession;
import com.dough.tw.service.TwPositionGroupService;
import com.dough.ui.manager.AccountStatisticsUpdateManager;
import com.dough.ui.manager.BetaQuoteManager;
import com.dough.ui.manager.SelectedAccountsManager;
import com.dough.ui.manager.SelectedSecurityManager;
import com.dough.ui.orderEntry.StructureChangedTracker;
import com.dough.ui.orderEntry.manager.OrderEntryLegHelper;
import com.dough.ui.orderEntry.manager.OrderEntryManager;
import com.dough.ui.orderEntry.manager.OrderEntryMutationHelper;
import com.dough.ui.orderEntry.manager.OrderEntryPermutator;
import com.dough.ui.orderEntry.manager.OrderEntryPreferenceHelper;
import com.dough.ui.orderEntry.manager.OrderEntryPricingState;
import com.dough.util.CsvWriter;
import com.dough.util.RequestState;

import dagger.internal.DoubleCheck;

import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.inject.Provider;

import tasty.common.Percent;
import tasty.common.Quantity;
import tasty.runloop.RunLoop;
import tasty.ui.boule.table.BouleColumnTextBundleFactory;
import tasty.ui.orderentry.complex.BracketOrderEntryManager;
import tasty.ui.orderentry.futuresroll.FuturesRollEntryManager;
import tasty.ui.orderstatus.UnderlyingWorkingOrderStatusesManager;
import tasty.ui.position.CustomPositionGroupManager;
import tasty.ui.position.CustomPositionGroupManager_Factory;
import tasty.ui.position.ManagePositionActionHandler;
import tasty.ui.position.ManagePositionActionMenuFactory;
import tasty.ui.position.ManagePositionActionMenuFactory_Factory;
import tasty.ui.position.PositionManager;
import tasty.ui.position.PositionManager_Factory;
import tasty.ui.position.PositionPaginatedColumnsManager;
import tasty.ui.position.PositionTableRowManagerFactory;
import tasty.ui.position.PositionTableSorterCustomPositionGroups;
import tasty.ui.position.PositionTableSorterOrderChains;
import tasty.ui.position.PositionTableState;
import tasty.ui.position.SelectedPositionsManager;
import tasty.ui.position.UnderlyingPositionEntriesMapManager;
import tasty.ui.profitability.TheoAccountProfitLossManager;
import tasty.ui.util.BouleMenuActionItem;
import tasty.ui.util.BouleMenuGroup;

/**
 * Does the caller's part, as a UI would: fills in an account with a stock, an option and a futures
 * position and their quotes, builds the view models with the stand-ins of stubs/, pumps the run
 * loop, and prints what the positions table, a position's menu, a bracket and the theoretical
 * profit/loss graph give.
 */
public final class TradingExample {
    /**
     * The one loop that every manager built in main and pump() share; keeping a single instance is
     * what lets one pump reach work queued by any of them.
     */
    private static final RunLoop RUN_LOOP = new RunLoop();

    public static void main(String[] args) {
        QuoteService quotes = new QuoteService();
        Account account = new Account("5WT01", "Main");
        account.setBuyingPower(50_000);
        Security spy = new Security("SPY", AssetType.EQUITY);
        // The L makes the product a long: 30 * 86,400,000 = 2,592,000,000 ms, that is 30 days,
        // which is past the int maximum of 2,147,483,647 and would wrap negative as an int.
        OptionExpiration expiration = new OptionExpiration(spy, new Date(System.currentTimeMillis() + 30 * 86_400_000L),
                OptionExpirationType.REGULAR);
        // Strike 420 sits above the SPY last of 410 set below, so at that price the call is out of
        // the money.
        Security call = expiration.addStrike(420).getSecurity(OptionType.CALL);
        Security es = Security.future("/ESZ6", new FuturesContract("ES", FuturesContract.CME, 50, 0.25));
        // Only the shares entry is kept in a variable, because its row is the one whose menu is
        // fetched later; the option and future entries stay reachable through the account's
        // position list.
        PositionEntry shares = position(account, spy, 100, 400, 410);
        position(account, call, 2, 6.50, 7.10);
        position(account, es, 1, 5000, 5012.50);
        quote(quotes, spy, 410, 0.18);
        quote(quotes, es, 5012.50, 0.16);
        // Comes after all three positions and both quotes are in, so everything built below meets
        // a complete account.
        account.setLoaded();

        // The account is put in three holders because the table is built from accounts and
        // session, while the bracket manager and menu factory take tradeSession.
        SelectedAccountsManager accounts = new SelectedAccountsManager();
        accounts.getIncludedAccounts().add(account);
        AppTwSession session = new AppTwSession();
        session.twUserProperty().set("trader");
        session.setCurrentAccount(account);
        TradeSession tradeSession = new TradeSession();
        tradeSession.getAccounts().add(account);
        AccountStatisticsUpdateManager statistics = new AccountStatisticsUpdateManager(quotes);
        SelectedPositionsManager selectedPositions = new SelectedPositionsManager();
        PositionTableState tableState = new PositionTableState();

        // The positions table, with custom groups built lazily on it, as the injector would.
        PositionManager[] positionManager = new PositionManager[1];
        // The one-slot array lets the supplier lambda name the table manager before it exists,
        // since a lambda may capture only an effectively final local. DoubleCheck.provider builds
        // one shared CustomPositionGroupManager on its first get(); it must not be asked for
        // before positionManager[0] is assigned, or its supplier hands over null.
        Provider<CustomPositionGroupManager> groups = DoubleCheck.provider(CustomPositionGroupManager_Factory.create(
                () -> positionManager[0], () -> accounts, () -> selectedPositions, () -> new TwPositionGroupService(RUN_LOOP),
                () -> statistics, () -> session));
        // Every dependency goes in as a supplier, and get() builds the manager once. The
        // custom-groups sorter receives the groups only as a Lazy, so resolving them is deferred
        // past this construction.
        positionManager[0] = PositionManager_Factory.create(() -> new UnderlyingPositionEntriesMapManager(accounts),
                UnderlyingWorkingOrderStatusesManager::new, () -> RUN_LOOP, () -> session, PositionTableSorterOrderChains::new,
                () -> new PositionTableSorterCustomPositionGroups(DoubleCheck.lazy(groups)), () -> tableState,
                PositionPaginatedColumnsManager::new, BondDetailsService::new, BouleColumnTextBundleFactory::new,
                () -> new PositionTableRowManagerFactory(statistics, quotes)).get();
        // Pumped before the export, so the table can finish any work it queued on RUN_LOOP before
        // its rows are read.
        pump();
        CsvWriter csv = new CsvWriter();
        positionManager[0].exportToCsv(csv);
        System.out.println("== Positions table, " + positionManager[0].createCsvExportFilename());
        System.out.print(csv.getText());

        // A bracket manager, which the handler starts when the menu's Bracket item is performed.
        OrderEntryManager orderEntryManager = new OrderEntryManager();
        OrderEntryViewPreferences viewPreferences = new OrderEntryViewPreferences();
        // The bracket manager, its pricing state, structure tracker and mutation helper all work
        // on the same orderEntryManager instance, and viewPreferences is the same object later
        // given to the menu factory's AppSession.
        BracketOrderEntryManager bracket = new BracketOrderEntryManager(RUN_LOOP, orderEntryManager,
                new OrderEntryPricingState(orderEntryManager), new StructureChangedTracker(RUN_LOOP, orderEntryManager),
                new ComplexOrderEntryService(RUN_LOOP), new OrderEntryPreferenceHelper(new BracketOrderPreferences()),
                tradeSession, new OrderTypesCalculator(), new StopLimitOrderHelper(), new OrderEntryLegHelper(),
                new AppSession(viewPreferences), new OrderEntryMutationHelper(orderEntryManager));
        // The handler set holds only the ReportingHandler, so every action chosen from a menu ends
        // up there. groups is the same memoized provider as the table's, so menus and sorter share
        // one CustomPositionGroupManager.
        ManagePositionActionMenuFactory menus = ManagePositionActionMenuFactory_Factory.create(SelectedSecurityManager::new,
                () -> selectedPositions, () -> Set.of(new ReportingHandler(bracket)), OrderEntryLegHelper::new,
                () -> new OrderEntryPermutator(new OptionChainService(), quotes), () -> new AppSession(viewPreferences),
                () -> tradeSession, FuturesRollEntryManager::new, () -> new UnderlyingPositionEntriesMapManager(accounts),
                () -> tableState, groups).get();

        // getValue() takes the menu as the factory holds it at this moment, before any further
        // pump.
        BouleMenuGroup menu = menus.fetchMenuForPositionRow(shares, null).getValue();
        System.out.println("== Menu of the SPY shares row");
        menu.getItems().forEach(item -> System.out.println("  " + item.getTitle()));
        // Performs the first item titled Bracket, if there is one. The cast assumes that item is a
        // BouleMenuActionItem, and Optional.map is used only to call perform() when the item is
        // present.
        menu.getItems().stream().filter(item -> "Bracket".equals(item.getTitle())).findFirst()
                .map(item -> ((BouleMenuActionItem) item).perform());
        pump();
        // Read only after the pump, so the bracket's entries and percents show what the started
        // bracket set up.
        System.out.println("== Bracket from the SPY shares: take profit at "
                + bracket.getCloseAtProfitEntry().getLimitPrice() + " (" + bracket.getMaxProfitPercent() + "), stop at "
                + bracket.getStopLossEntry().getStopTriggerPrice() + " (" + bracket.getStopLossPercent() + ")");

        TheoAccountProfitLossManager theo = new TheoAccountProfitLossManager(RUN_LOOP, positionManager[0],
                new BetaQuoteManager(quotes), new PortfolioPopService(), quotes);
        // Clearing first makes the toggle leave only the SPY row's header selected; the row is
        // found with the spy security as its key, and enabling comes last, once the selection is
        // in place.
        theo.unselectAll();
        theo.toggle(positionManager[0].getRowManagerMap().findByKey(spy).getHeader());
        theo.setEnabled(true);
        pump();
        // The price is shown in the manager's own axis format, and %.2f rounds the profit/loss to
        // two decimals.
        System.out.println("== Theoretical profit/loss of the SPY positions at expiration of the call, SPY at "
                + theo.formatPriceAxis(425) + ": " + String.format("%.2f", theo.computedProfitLossAtPrice(425)));
    }

    /**
     * Adds a long entry to the account and returns it; e.g. position(account, spy, 100, 400, 410)
     * is 100 shares bought at 400 and marked at 410.
     */
    private static PositionEntry position(Account account, Security security, long quantity, double price, double mark) {
        PositionEntry entry = new PositionEntry(account, security, PositionType.LONG, Quantity.of(quantity), price);
        entry.setMark(mark);
        account.getPosition().add(entry);
        return entry;
    }

    /**
     * Registers a quote with a last price and an annual implied volatility as a fraction, 0.18 for
     * SPY. Only SPY and ES get quotes here; the call gets only the mark set by position().
     */
    private static void quote(QuoteService quotes, Security security, double last, double impliedVolatility) {
        UnderlyingQuote quote = new UnderlyingQuote(security);
        quote.setLast(last);
        quote.setImpliedVolatility(impliedVolatility);
        quotes.putQuote(quote);
    }

    /** Moves the host's clock on and runs what has come due. */
    private static void pump() {
        RUN_LOOP.advance(1000);
    }

    /** The UI's side of the menus: it reports each request and opens the bracket ticket it is asked for. */
    private static final class ReportingHandler implements ManagePositionActionHandler {
        /**
         * The manager that the single-position startBracketOrder hands work to; every other
         * request is only printed.
         */
        private final BracketOrderEntryManager bracket;

        ReportingHandler(BracketOrderEntryManager bracket) {
            this.bracket = bracket;
        }

        /**
         * The subject is joined by string concatenation, so collections such as
         * quantitiesToClose.values() print in their toString form; the answer is always success.
         */
        private static RequestState report(String request, Object subject) {
            System.out.println("  handler: " + request + " " + subject);
            return RequestState.success();
        }

        @Override
        public RequestState openOrderEntry(OrderEntry orderEntry, BelongsToAccount account) {
            return report("open order entry", orderEntry.getLegs().size() + " legs");
        }

        @Override
        public RequestState closePositionEntries(List<PositionEntry> positionEntries) {
            return report("close", positionEntries.size() + " positions");
        }

        @Override
        public RequestState closeAtPercent(Percent percent, List<PositionEntry> positionEntries) {
            return report("close at " + percent, positionEntries.size() + " positions");
        }

        @Override
        public RequestState closePositionEntriesAtProfit(Percent percent, List<PositionEntry> positionEntries,
                                                         Map<PositionEntry, Quantity> quantitiesToClose) {
            return report("close at " + percent + " profit", quantitiesToClose.values());
        }

        @Override
        public RequestState closePositionEntriesAtProfitWithOrderChain(Percent profitTarget,
                                                                       List<PositionEntry> positionEntries,
                                                                       Map<PositionEntry, Quantity> quantitiesToClose,
                                                                       Cost profitTargetLimitPrice, Cost stopLossOrderPrice) {
            return report("close at " + profitTarget + " profit, " + profitTargetLimitPrice, quantitiesToClose.values());
        }

        @Override
        public RequestState startBracketOrder(PositionEntry positionEntry) {
            // The only request that does more than report: after printing, it returns the bracket
            // manager's own RequestState instead of success.
            report("start bracket", positionEntry.getSecurity());
            return bracket.startBracketOrder(positionEntry);
        }

        @Override
        public RequestState startBracketOrder(List<PositionEntry> positionEntries) {
            // The multi-position bracket is only reported; no ticket opens for it.
            return report("start bracket", positionEntries.size() + " positions");
        }

        @Override
        public RequestState startRollFutures(PositionEntry positionEntry) {
            return report("roll futures", positionEntry.getSecurity());
        }

        @Override
        public RequestState quickRoll(PositionEntry positionEntry) {
            return report("quick roll", positionEntry.getSecurity());
        }

        @Override
        public RequestState quickRollEntries(List<PositionEntry> positionEntries) {
            return report("quick roll", positionEntries.size() + " positions");
        }
    }
}
