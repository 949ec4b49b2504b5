package tasty.ui.profitability;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dough.pop.PortfolioPopService;
import com.dough.service.BondDetailsService;
import com.dough.service.QuoteService;
import com.dough.trade.model.Account;
import com.dough.trade.model.AssetType;
import com.dough.trade.model.FuturesContract;
import com.dough.trade.model.OptionExpiration;
import com.dough.trade.model.OptionExpirationType;
import com.dough.trade.model.OptionType;
import com.dough.trade.model.PositionEntry;
import com.dough.trade.model.PositionGroup;
import com.dough.trade.model.PositionType;
import com.dough.trade.model.Security;
import com.dough.trade.model.UnderlyingQuote;
import com.dough.tw.net.AppTwSession;
import com.dough.ui.manager.AccountStatisticsUpdateManager;
import com.dough.ui.manager.BetaQuoteManager;
import com.dough.ui.manager.SelectedAccountsManager;

import java.util.Date;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

import tasty.common.Quantity;
import tasty.runloop.RunLoop;
import tasty.ui.boule.table.BouleColumnTextBundleFactory;
import tasty.ui.orderstatus.UnderlyingWorkingOrderStatusesManager;
import tasty.ui.position.PositionManager;
import tasty.ui.position.PositionManager_Factory;
import tasty.ui.position.PositionPaginatedColumnsManager;
import tasty.ui.position.PositionTableRowManager;
import tasty.ui.position.PositionTableRowManagerFactory;
import tasty.ui.position.PositionTableSorterCustomPositionGroups;
import tasty.ui.position.PositionTableSorterOrderChains;
import tasty.ui.position.PositionTableState;
import tasty.ui.position.UnderlyingPositionEntriesMapManager;
import tasty.ui.position.model.PositionTableGroupHeaderRowEntry;
import tasty.ui.position.model.PositionTablePositionRowEntry;

class TheoAccountProfitLossManagerTest {
    private final RunLoop runLoop = new RunLoop();
    private final QuoteService quotes = new QuoteService();
    private final SelectedAccountsManager accounts = new SelectedAccountsManager();
    private final Account account = new Account("5WT01", "Main");
    private final Security spy = new Security("SPY", AssetType.EQUITY);
    private final Security es = Security.future("/ESZ4", new FuturesContract("ES", FuturesContract.CME, 50, 0.25));
    private final Security call450 = Security.option(
            new OptionExpiration(spy, new Date(System.currentTimeMillis() + 30 * 86_400_000L), OptionExpirationType.REGULAR),
            450, OptionType.CALL);
    private final PositionEntry spyShares = add(spy, 100, 400);
    private final PositionEntry short450 = add(call450, 1, 5);
    private final PositionEntry futures = add(es, 2, 5000);
    private final PositionEntry bitcoin = add(new Security("BTC/USD", AssetType.CRYPTO), 1, 60000);
    private final UnderlyingQuote spyQuote = quote(spy, 410);
    private final UnderlyingQuote esQuote = quote(es, 5000);
    private final BetaQuoteManager betaQuotes = new BetaQuoteManager(quotes);
    private final PositionManager positionManager;
    private final TheoAccountProfitLossManager manager;

    TheoAccountProfitLossManagerTest() {
        account.setLoaded();
        accounts.getIncludedAccounts().add(account);
        AppTwSession session = new AppTwSession();
        session.twUserProperty().set("trader");
        positionManager = PositionManager_Factory.create(() -> new UnderlyingPositionEntriesMapManager(accounts),
                UnderlyingWorkingOrderStatusesManager::new, () -> runLoop, () -> session, PositionTableSorterOrderChains::new,
                () -> new PositionTableSorterCustomPositionGroups(() -> null), PositionTableState::new,
                PositionPaginatedColumnsManager::new, BondDetailsService::new, BouleColumnTextBundleFactory::new,
                () -> new PositionTableRowManagerFactory(new AccountStatisticsUpdateManager(quotes), quotes)).get();
        runLoop.advance(2000);
        manager = new TheoAccountProfitLossManager(runLoop, positionManager, betaQuotes, new PortfolioPopService(), quotes);
        runLoop.advance(2000);
    }

    private PositionEntry add(Security security, long quantity, double averagePrice) {
        PositionType side = security.getAssetType().isOptionLike() ? PositionType.SHORT : PositionType.LONG;
        PositionEntry entry = new PositionEntry(account, security, side, Quantity.of(quantity), averagePrice);
        account.getPosition().add(entry);
        return entry;
    }

    private UnderlyingQuote quote(Security security, double last) {
        UnderlyingQuote quote = new UnderlyingQuote(security);
        quote.setLast(last);
        quote.setImpliedVolatility(0.2);
        quotes.putQuote(quote);
        return quote;
    }

    private PositionTableRowManager rows(Security underlying) {
        return positionManager.getRowManagerMap().findByKey(underlying);
    }

    private PositionTablePositionRowEntry row(PositionEntry entry) {
        return rows(entry.getUnderlyingSecurity()).getPositionRows().stream()
                .filter(row -> row.getPositionEntry() == entry).findFirst().orElseThrow();
    }

    private Set<PositionEntry> selected() {
        return manager.getSelectedEntries().stream().map(PositionTablePositionRowEntry::getPositionEntry).collect(Collectors.toSet());
    }

    @Test
    void selectsSupportedRowsAndTogglesRowsGroupsAndUnderlyings() {
        assertEquals(Set.of(futures, spyShares, short450), selected());
        assertFalse(manager.toggle(row(bitcoin)));
        assertFalse(manager.toggle(row(spyShares)));
        assertEquals(Set.of(futures, short450), selected());
        assertTrue(manager.toggle(rows(spy).getHeader()));
        assertEquals(Set.of(futures, short450, spyShares), selected());
        assertFalse(manager.toggle(rows(spy).getHeader()));
        assertEquals(Set.of(futures), selected());

        PositionTableGroupHeaderRowEntry group = new PositionTableGroupHeaderRowEntry(new PositionGroup(null, account, spy), null);
        group.setChildEntries(List.of(row(short450), row(spyShares)));
        TheoAccountProfitLossPositionRowCheckBoxHelper checkBox = manager.createPositionRowCheckBoxHelper();
        assertTrue(checkBox.toggle(group));
        assertTrue(checkBox.isChecked(group));
        assertFalse(manager.toggle(group));
        assertEquals(Set.of(futures), selected());
        assertFalse(checkBox.isChecked(group));

        manager.unselectAll();
        manager.selectAll();
        assertEquals(Set.of(spyShares, short450, futures), selected());
        manager.unselectAll();
        assertEquals(Set.of(), selected());
        add(new Security("AAPL", AssetType.EQUITY), 10, 150);
        runLoop.advance(100);
        assertEquals(Set.of("AAPL"), selected().stream().map(entry -> entry.getSecurity().getSymbol()).collect(Collectors.toSet()));
        // A new SPY position joins the selection; the SPY rows that stay in view stay unselected.
        PositionEntry put = add(Security.option(call450.getOptionExpiration(), 440, OptionType.PUT), 1, 3);
        runLoop.advance(100);
        assertEquals(Set.of("AAPL", put.getSecurity().getSymbol()),
                selected().stream().map(entry -> entry.getSecurity().getSymbol()).collect(Collectors.toSet()));
    }

    @Test
    void graphsProfitLossAndDistributionOverThePriceRange() {
        manager.setEnabled(true);
        runLoop.advance(2000);
        // The rows selected as the manager started are graphed at once.
        assertNotNull(manager.getProfitLossGraphResult());
        manager.unselectAll();
        manager.toggle(row(spyShares));
        manager.setEnabled(true);
        runLoop.advance(2000);
        assertEquals(spyQuote, manager.getComputedBetaQuote());
        var context = manager.getContext();
        double spread = 3 * 0.2 * Math.sqrt(1 / 365.0);
        assertEquals(410 * Math.exp(- spread), context.minPrice, 1e-9);
        assertEquals(410 * Math.exp(spread), context.maxPrice, 1e-9);
        var result = manager.getProfitLossGraphResult();
        assertEquals(241, result.count);
        assertEquals((context.maxPrice - 400) * 100, result.maxValue, 1e-9);
        assertEquals((result.prices[7] - 400) * 100, result.values[7], 1e-9);
        var distribution = manager.getDistributionGraphResult();
        assertEquals(result.maxValue, distribution.maxValue, result.maxValue * 1e-3);
        assertEquals(0, manager.computedProfitLossAtPrice(400), 1e-9);
        assertEquals(100, manager.computedProfitLossAtPrice(401), 1e-9);
        assertEquals("410.5", manager.formatPriceAxis(410.5));
        // The short call, valued at its expiration, loses 10 - 5 a share.
        manager.toggle(row(short450));
        runLoop.advance(2000);
        assertEquals(6000 - 500, manager.computedProfitLossAtPrice(460), 1e-9);

        manager.unselectAll();
        manager.toggle(row(futures));
        runLoop.advance(2000);
        assertEquals(esQuote, manager.getComputedBetaQuote());
        assertEquals("5,000.25", manager.formatPriceAxis(5000.25));
        assertEquals(2 * 50, manager.computedProfitLossAtPrice(5001), 1e-9);
        // Against SPY, 1% up moves the future 1% (beta 1): 2 x 50 x 50, and 14.10 x 100 on the shares.
        betaQuotes.setBetaSecurity(spy);
        manager.toggle(row(spyShares));
        runLoop.advance(2000);
        assertEquals(spyQuote, manager.getComputedBetaQuote());
        assertEquals(5000 + 1410, manager.computedProfitLossAtPrice(414.1), 1e-6);
    }
}
