/*
 * Checks TheoAccountProfitLossManager against the shared positions fixture in two ways. The first
 * test covers which position rows it selects, and how toggling rows, underlying headers,
 * hand-built groups and select/unselect all change that selection. The second covers how it graphs
 * profit/loss and a distribution over a price range around the beta quote. Toggles show in the
 * selection at once. New positions, quantity changes and graph results show only after
 * f.runLoop.advance pumps the run loop.
 */
package tasty.ui.profitability;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dough.pop.PortfolioPopService;
import com.dough.trade.model.AssetType;
import com.dough.trade.model.FuturesContract;
import com.dough.trade.model.OptionType;
import com.dough.trade.model.PositionEntry;
import com.dough.trade.model.PositionGroup;
import com.dough.trade.model.PositionType;
import com.dough.trade.model.Security;
import com.dough.trade.model.UnderlyingQuote;
import com.dough.ui.manager.BetaQuoteManager;

import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

import tasty.common.Quantity;
import tasty.ui.position.PositionTableRowManager;
import tasty.ui.position.PositionsFixture;
import tasty.ui.position.model.PositionTableGroupHeaderRowEntry;
import tasty.ui.position.model.PositionTablePositionRowEntry;

/** The positions fixture without its 460 call and AAPL shares, plus an ES future and bitcoin. */
class TheoAccountProfitLossManagerTest {
    /**
     * JUnit makes a new instance for each test method, so every test gets a fresh fixture; the
     * fields below add to that fixture's account and quote service.
     */
    private final PositionsFixture f = new PositionsFixture();
    private final Security spy = f.spy;
    /**
     * The 50 is the per-point multiplier, as the expected 2 x 50 profit one point up on two
     * contracts shows further down.
     */
    private final Security es = Security.future("/ESZ4", new FuturesContract("ES", FuturesContract.CME, 50, 0.25));
    private final PositionEntry spyShares = f.spyShares;
    private final PositionEntry short450 = f.short450;
    /**
     * Two ES contracts bought at 5000 and one bitcoin at 60000, both long because add sides only
     * option-like securities short.
     */
    private final PositionEntry futures = add(es, 2, 5000);
    private final PositionEntry bitcoin = add(new Security("BTC/USD", AssetType.CRYPTO), 1, 60000);
    /**
     * SPY's last of 410 and ES's last of 5000 are the prices the graph ranges centre on and beta
     * moves are measured from.
     */
    private final UnderlyingQuote spyQuote = quote(f.spyQuote, 410);
    private final UnderlyingQuote esQuote = quote(new UnderlyingQuote(es), 5000);
    /**
     * Wraps the fixture's quote service; the graph test later switches its beta security to SPY.
     */
    private final BetaQuoteManager betaQuotes = new BetaQuoteManager(f.quotes);
    private final TheoAccountProfitLossManager manager;

    TheoAccountProfitLossManagerTest() {
        // Removed before the first advance, so no rows are built for them and the manager sees
        // only the SPY shares, the short 450 call, the future and bitcoin.
        f.account.getPosition().removeAll(List.of(f.long460, f.aaplShares));
        // The first advance builds the position rows before the manager exists, so it starts with
        // them in view; the second lets it settle its initial selection.
        f.runLoop.advance(2000);
        manager = new TheoAccountProfitLossManager(f.runLoop, f.positionManager, betaQuotes, new PortfolioPopService(), f.quotes);
        f.runLoop.advance(2000);
    }

    private PositionEntry add(Security security, long quantity, double averagePrice) {
        // Option-like securities are always added short and everything else long, so this helper
        // cannot add a long option.
        PositionType side = security.getAssetType().isOptionLike() ? PositionType.SHORT : PositionType.LONG;
        return f.add(security, side, quantity, averagePrice, Double.NaN);
    }

    private UnderlyingQuote quote(UnderlyingQuote quote, double last) {
        quote.setLast(last);
        quote.setImpliedVolatility(0.2);
        f.quotes.putQuote(quote);
        return quote;
    }

    private PositionTableRowManager rows(Security underlying) {
        return f.positionManager.getRowManagerMap().findByKey(underlying);
    }

    /**
     * Matches the entry by identity, not equals, and throws if it has no row yet, as happens
     * before the run loop is advanced after adding it.
     */
    private PositionTablePositionRowEntry row(PositionEntry entry) {
        return rows(entry.getUnderlyingSecurity()).getPositionRows().stream()
                .filter(row -> row.getPositionEntry() == entry).findFirst().orElseThrow();
    }

    /**
     * Compares by position entry rather than by row, so assertions don't depend on which row
     * objects exist.
     */
    private Set<PositionEntry> selected() {
        return manager.getSelectedEntries().stream().map(PositionTablePositionRowEntry::getPositionEntry).collect(Collectors.toSet());
    }

    @Test
    void selectsSupportedRowsAndTogglesRowsGroupsAndUnderlyings() {
        // Bitcoin is left out of the initial selection, and toggling it returns false and changes
        // nothing; toggle returns whether the target ends up selected.
        assertEquals(Set.of(futures, spyShares, short450), selected());
        assertFalse(manager.toggle(row(bitcoin)));
        assertFalse(manager.toggle(row(spyShares)));
        assertEquals(Set.of(futures, short450), selected());
        // With one of SPY's two rows selected, toggling the header selects both and returns true;
        // a second toggle unselects both.
        assertTrue(manager.toggle(rows(spy).getHeader()));
        assertEquals(Set.of(futures, short450, spyShares), selected());
        assertFalse(manager.toggle(rows(spy).getHeader()));
        assertEquals(Set.of(futures), selected());

        // The checkbox helper and the manager share one selection, so a toggle through either
        // shows in the other's answers.
        PositionTableGroupHeaderRowEntry group = new PositionTableGroupHeaderRowEntry(new PositionGroup(null, f.account, spy), null);
        group.setChildEntries(List.of(row(short450), row(spyShares)));
        TheoAccountProfitLossPositionRowCheckBoxHelper checkBox = manager.createPositionRowCheckBoxHelper();
        assertTrue(checkBox.toggle(group));
        assertTrue(checkBox.isChecked(group));
        assertFalse(manager.toggle(group));
        assertEquals(Set.of(futures), selected());
        assertFalse(checkBox.isChecked(group));

        manager.unselectAll();
        // selectAll takes only supported rows, so bitcoin stays out.
        manager.selectAll();
        assertEquals(Set.of(spyShares, short450, futures), selected());
        manager.unselectAll();
        assertEquals(Set.of(), selected());
        // After unselectAll, a position on a new underlying is selected once the run loop has
        // built its row.
        add(new Security("AAPL", AssetType.EQUITY), 10, 150);
        f.runLoop.advance(100);
        assertEquals(Set.of("AAPL"), selected().stream().map(entry -> entry.getSecurity().getSymbol()).collect(Collectors.toSet()));
        // A new SPY position joins the selection; the SPY rows that stay in view stay unselected.
        PositionEntry put = add(Security.option(f.call450.getOptionExpiration(), 440, OptionType.PUT), 1, 3);
        f.runLoop.advance(100);
        assertEquals(Set.of("AAPL", put.getSecurity().getSymbol()),
                selected().stream().map(entry -> entry.getSecurity().getSymbol()).collect(Collectors.toSet()));
    }

    @Test
    void graphsProfitLossAndDistributionOverThePriceRange() {
        // Enabled with the initial selection of futures, SPY shares and the short call, a result
        // must exist after one pump.
        manager.setEnabled(true);
        f.runLoop.advance(2000);
        // The rows selected as the manager started are graphed at once, and again as they change.
        var started = manager.getProfitLossGraphResult();
        assertNotNull(started);
        // Changing a selected position's quantity yields a new result object after the next pump.
        futures.setQuantity(Quantity.of(3));
        f.runLoop.advance(100);
        assertNotSame(started, manager.getProfitLossGraphResult());
        // Restored so the later expectations use two contracts.
        futures.setQuantity(Quantity.of(2));
        manager.unselectAll();
        manager.toggle(row(spyShares));
        manager.setEnabled(true);
        f.runLoop.advance(2000);
        // With only the SPY shares selected, SPY's quote is the beta quote.
        assertEquals(spyQuote, manager.getComputedBetaQuote());
        var context = manager.getContext();
        // Three standard deviations over one day in log price: 3 x 0.2 x sqrt(1/365) is about
        // 0.0314, so SPY at 410 spans about 397.32 to 423.08.
        double spread = 3 * 0.2 * Math.sqrt(1 / 365.0);
        assertEquals(410 * Math.exp(- spread), context.minPrice, 1e-9);
        assertEquals(410 * Math.exp(spread), context.maxPrice, 1e-9);
        var result = manager.getProfitLossGraphResult();
        // A P/L of 0 at 400 and 100 at 401 shows 100 shares bought at 400. The top of the range,
        // about 423.08, then gives about 2308.
        assertEquals(241, result.count);
        assertEquals((context.maxPrice - 400) * 100, result.maxValue, 1e-9);
        assertEquals((result.prices[7] - 400) * 100, result.values[7], 1e-9);
        var distribution = manager.getDistributionGraphResult();
        // The distribution's peak must match the P/L peak within 0.1%.
        assertEquals(result.maxValue, distribution.maxValue, result.maxValue * 1e-3);
        assertEquals(0, manager.computedProfitLossAtPrice(400), 1e-9);
        assertEquals(100, manager.computedProfitLossAtPrice(401), 1e-9);
        assertEquals("410.5", manager.formatPriceAxis(410.5));
        // The short call, valued at its expiration, loses 10 - 5 a share.
        manager.toggle(row(short450));
        f.runLoop.advance(2000);
        assertEquals(6000 - 500, manager.computedProfitLossAtPrice(460), 1e-9);

        manager.unselectAll();
        manager.toggle(row(futures));
        f.runLoop.advance(2000);
        // With only the future selected, ES becomes the beta quote and its axis labels get a
        // thousands separator. One point up on two contracts of 50 is 100.
        assertEquals(esQuote, manager.getComputedBetaQuote());
        assertEquals("5,000.25", manager.formatPriceAxis(5000.25));
        assertEquals(2 * 50, manager.computedProfitLossAtPrice(5001), 1e-9);
        // Against SPY, 1% up moves the future 1% (beta 1): 2 x 50 x 50, and 14.10 x 100 on the shares.
        betaQuotes.setBetaSecurity(spy);
        manager.toggle(row(spyShares));
        f.runLoop.advance(2000);
        assertEquals(spyQuote, manager.getComputedBetaQuote());
        assertEquals(5000 + 1410, manager.computedProfitLossAtPrice(414.1), 1e-6);

        // Torn down, it lets go of the rows and positions it followed.
        var last = manager.getProfitLossGraphResult();
        // After tearDown, a position change and a pump leave the last result object in place and
        // the selection empty.
        manager.tearDown();
        spyShares.setQuantity(Quantity.of(300));
        f.runLoop.advance(2000);
        assertSame(last, manager.getProfitLossGraphResult());
        assertTrue(manager.getSelectedEntries().isEmpty());
    }
}
