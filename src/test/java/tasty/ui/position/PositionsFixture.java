/*
 * Sets up one account with positions and wires real managers, services and a RunLoop into the
 * PositionManager and the CustomPositionGroupManager through their generated Dagger factories.
 * Time moves only when pump advances the run loop by 100 ms, so requests and re-sorts run only
 * when a test calls pump. The field initializers run in order, so the positions exist before the
 * constructor wires the managers. The group manager provider is wrapped in DoubleCheck, so every
 * get returns one shared instance.
 */
package tasty.ui.position;

import com.dough.service.BondDetailsService;
import com.dough.service.QuoteService;
import com.dough.trade.model.Account;
import com.dough.trade.model.AssetType;
import com.dough.trade.model.OptionExpiration;
import com.dough.trade.model.OptionExpirationType;
import com.dough.trade.model.OptionType;
import com.dough.trade.model.PositionEntry;
import com.dough.trade.model.PositionType;
import com.dough.trade.model.Security;
import com.dough.trade.model.UnderlyingQuote;
import com.dough.tw.net.AppTwSession;
import com.dough.tw.service.TwPositionGroupService;
import com.dough.ui.manager.AccountStatisticsUpdateManager;
import com.dough.ui.manager.SelectedAccountsManager;

import dagger.internal.DoubleCheck;

import java.util.Date;
import java.util.List;
import java.util.stream.Collectors;

import javax.inject.Provider;

import tasty.common.Quantity;
import tasty.runloop.RunLoop;
import tasty.ui.boule.table.BouleColumnTextBundleFactory;
import tasty.ui.orderstatus.UnderlyingWorkingOrderStatusesManager;

/** One account holding SPY shares, a short 450 and a long 460 SPY call, AAPL shares and a bond. */
public class PositionsFixture {
    public final RunLoop runLoop = new RunLoop();
    public final QuoteService quotes = new QuoteService();
    final AccountStatisticsUpdateManager stats = new AccountStatisticsUpdateManager(quotes);
    final SelectedAccountsManager accounts = new SelectedAccountsManager();
    final SelectedPositionsManager selected = new SelectedPositionsManager();
    final AppTwSession session = new AppTwSession();
    final PositionTableState state = new PositionTableState();
    final TwPositionGroupService groupService = new TwPositionGroupService(runLoop);
    final UnderlyingWorkingOrderStatusesManager orders = new UnderlyingWorkingOrderStatusesManager();
    final PositionTableSorterOrderChains chainsSorter = new PositionTableSorterOrderChains();
    public final Account account = new Account("5WT01", "Main");
    public final Security spy = new Security("SPY", AssetType.EQUITY);
    /**
     * The options expire 30 days ahead of construction time.
     */
    final OptionExpiration expiration = new OptionExpiration(spy, new Date(System.currentTimeMillis() + 30 * 86_400_000L), OptionExpirationType.REGULAR);
    public final Security call450 = Security.option(expiration, 450, OptionType.CALL);
    final Security call460 = Security.option(expiration, 460, OptionType.CALL);
    public final UnderlyingQuote spyQuote = new UnderlyingQuote(spy);
    /**
     * The add arguments are quantity, average price and mark: 100 SPY shares bought at 400 and
     * marked at 410.
     */
    public final PositionEntry spyShares = add(spy, PositionType.LONG, 100, 400, 410);
    public final PositionEntry short450 = add(call450, PositionType.SHORT, 1, 5, 3);
    public final PositionEntry long460 = add(call460, PositionType.LONG, 1, 2, 1);
    public final PositionEntry aaplShares = add(new Security("AAPL", AssetType.EQUITY), PositionType.LONG, 10, 150, 160);
    final PositionEntry bond = add(new Security("T1", AssetType.BOND), PositionType.LONG, 10, 98, 99);
    final Provider<CustomPositionGroupManager> groupManagerProvider;
    /**
     * The field is not final because the group manager factory's lambda reads it each time it is
     * called. The manager is assigned only after that factory is built.
     */
    public PositionManager positionManager;

    public PositionsFixture() {
        // The SPY quote's last price of 410 is set before the quote is registered with the quote
        // service.
        spyQuote.setLast(410);
        quotes.putQuote(spyQuote);
        // The account is marked loaded and included so that the position and group managers act on
        // it.
        account.setLoaded();
        accounts.getIncludedAccounts().add(account);
        // A logged-in user must be set for groups to load. Setting it to null acts as a logout.
        session.twUserProperty().set("trader");
        BondDetailsService bonds = new BondDetailsService();
        bonds.putDescription("T1", "US Treasury 4.25% 11/15/2034");
        CustomPositionGroupManager_Factory groupManagerFactory = CustomPositionGroupManager_Factory.create(
                () -> positionManager, () -> accounts, () -> selected, () -> groupService, () -> stats, () -> session);
        // The sorter receives DoubleCheck.lazy over this same provider, so it shares the test's
        // manager and builds it only when first needed.
        groupManagerProvider = DoubleCheck.provider(groupManagerFactory);
        positionManager = PositionManager_Factory.create(() -> new UnderlyingPositionEntriesMapManager(accounts), () -> orders,
                () -> runLoop, () -> session, () -> chainsSorter,
                () -> new PositionTableSorterCustomPositionGroups(DoubleCheck.lazy(groupManagerProvider)), () -> state,
                PositionPaginatedColumnsManager::new, () -> bonds, BouleColumnTextBundleFactory::new,
                () -> new PositionTableRowManagerFactory(stats, quotes)).get();
        // The first pump sorts the rows, so tests can read them right after construction.
        pump();
    }

    public PositionEntry add(Security security, PositionType type, long quantity, double averagePrice, double mark) {
        // The entry belongs to the fixture account and is appended to its position list, so every
        // entry added later appears in the managers after a pump.
        PositionEntry entry = new PositionEntry(account, security, type, Quantity.of(quantity), averagePrice);
        entry.setMark(mark);
        account.getPosition().add(entry);
        return entry;
    }

    void pump() {
        // Each pump moves the run loop forward by 100 ms, so work scheduled within that window
        // runs.
        runLoop.advance(100);
    }

    /** The sorted rows' symbols, headers marked with "#". */
    List<String> rows() {
        // Returns the symbols of the sorted rows, with header rows prefixed by "#".
        return positionManager.getSortedEntries().stream()
                .map(row -> (row.isHeader() ? "#" : "") + row.getSecurity().getSymbol()).collect(Collectors.toList());
    }
}
