/*
 * Drives the fixture's PositionManager through its group modes, expand and collapse, CSV export,
 * preference binding and statistics. Rows are read with f.rows. Changes to positions, chains,
 * working orders or mode show in the sorted rows only after f.pump advances the run loop, so each
 * row check follows a pump.
 */
package tasty.ui.position;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.dough.trade.model.Action;
import com.dough.trade.model.AssetType;
import com.dough.trade.model.OrderStatus;
import com.dough.trade.model.OrderType;
import com.dough.trade.model.PositionType;
import com.dough.trade.model.Security;
import com.dough.trade.position.SummaryPositionStatistics;
import com.dough.tw.orderchain.OrderChain;
import com.dough.tw.orderchain.OrderNode;
import com.dough.util.ArrayProxy;
import com.dough.util.CsvWriter;

import java.time.LocalDate;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

import tasty.common.Quantity;
import tasty.icon.TastyworksIcon;
import tasty.ui.boule.table.PositionRowColumnType;
import tasty.ui.position.model.PositionTableGroupHeaderRowEntry;

class PositionManagerTest {
    private final PositionsFixture f = new PositionsFixture();
    private final String c450 = f.call450.getSymbol();
    private final String c460 = f.call460.getSymbol();

    /**
     * Builds a limit order that sold one 450 call at 5, fully filled. It is used both as a chain
     * node and as a working order.
     */
    private OrderStatus sell450() {
        OrderStatus order = new OrderStatus(1, f.account, OrderType.LIMIT, 5);
        order.addLeg(f.call450, Action.SELL_TO_OPEN, Quantity.ONE).addFill(Quantity.ONE, 5);
        return order;
    }

    @Test
    void rowsFollowPositionsInEachGroupMode() {
        // The default layout gives each underlying a header row, while the bond row has none.
        assertEquals(List.of("#AAPL", "AAPL", "#SPY", "SPY", c450, c460, "T1"), f.rows());
        f.account.getPosition().remove(f.aaplShares);
        f.add(new Security("MSFT", AssetType.EQUITY), PositionType.LONG, 5, 300, 310);
        f.pump();
        assertEquals(List.of("#MSFT", "MSFT", "#SPY", "SPY", c450, c460, "T1"), f.rows());
        // NONE mode drops every header and keeps the positions in sorted order.
        f.state.setGroupMode(PositionGroupMode.NONE);
        f.pump();
        assertEquals(List.of("MSFT", "SPY", c450, c460, "T1"), f.rows());
        OrderChain chain = new OrderChain("5WT01", f.spy);
        chain.getNodes().add(new OrderNode("Sold the 450 call", new Date(), sell450(), null));
        f.chainsSorter.getOrderChains().add(chain);
        // A second chain that sold the same call doesn't show the position twice.
        OrderChain again = new OrderChain("5WT01", f.spy);
        again.getNodes().add(new OrderNode("Sold the 450 call", new Date(), sell450(), null));
        f.chainsSorter.getOrderChains().add(again);
        f.state.setGroupMode(PositionGroupMode.ORDER_CHAINS);
        f.pump();
        // In chain mode, the position filled by the chain moves under a chain header "#SPY". The
        // shares and the 460 call stay under the underlying's header, and the duplicate chain adds
        // nothing.
        assertEquals(List.of("#MSFT", "MSFT", "#SPY", "#SPY", c450, "SPY", c460, "T1"), f.rows());
        // Row 3 is the chain header, and its source data is the first chain added.
        assertEquals(chain, ((PositionTableGroupHeaderRowEntry) f.positionManager.getSortedEntries().get(3)).getPositionGroup().getSourceData());
        f.state.setGroupMode(PositionGroupMode.CUSTOM);
        f.pump();
        // With no custom groups defined, custom mode shows the same rows as the per-underlying
        // layout.
        assertEquals(List.of("#MSFT", "MSFT", "#SPY", "SPY", c450, c460, "T1"), f.rows());
    }

    @Test
    void expandingAndCollapsingAllSetsTheIcon() {
        // A working order on SPY adds a "#SPY" header after the SPY positions, giving 8 rows.
        f.orders.get(f.spy).add(sell450());
        f.pump();
        assertEquals(List.of("#AAPL", "AAPL", "#SPY", "SPY", c450, c460, "#SPY", "T1"), f.rows());
        assertEquals(TastyworksIcon.COLLAPSE_ROW, f.positionManager.getExpandCollapseButtonIcon());
        f.positionManager.toggleExpandUnderlyings();
        f.pump();
        // Collapsing leaves only header rows that begin an underlying's block, and the button icon
        // flips to expand.
        assertEquals(List.of("#AAPL", "#SPY", "T1"), f.rows());
        assertEquals(TastyworksIcon.EXPAND_ROW, f.positionManager.getExpandCollapseButtonIcon());
        f.positionManager.toggleExpandUnderlyings();
        f.pump();
        assertEquals(8, f.rows().size());
        assertEquals(TastyworksIcon.COLLAPSE_ROW, f.positionManager.expandCollapseButtonIconProperty().get());
    }

    @Test
    void exportsOneCsvRowPerPosition() {
        f.session.setCurrentAccount(f.account);
        // The file name is built from the current account's number and today's date.
        assertEquals("5WT01-positions-" + LocalDate.now() + ".csv", f.positionManager.createCsvExportFilename());
        CsvWriter writer = new CsvWriter();
        f.positionManager.exportToCsv(writer);
        // Lines end with CRLF: one header line plus one line for each of the five positions.
        String[] lines = writer.getText().split("\r\n");
        assertEquals(6, lines.length);
        assertEquals("Account,Symbol,Type,Quantity,Exp Date,DTE,Strike Price,Call/Put,Underlying Last Price,Mark,Cost,Net Liq,P/L Open", lines[0]);
        // AAPL has 10 shares at 150, so its cost is -1,500.00 (paid). Marked at 160 its net
        // liquidity is 1,600.00, giving a P/L of 100.00. Values containing commas are quoted.
        assertEquals("5WT01,AAPL,EQUITY,10,,,,,,160.00,\"-1,500.00\",\"1,600.00\",100.00", lines[1]);
        // DTE comes from the expiration's own count, and the date column is today plus that many
        // days.
        String days = String.valueOf(f.expiration.getDaysToExpiration(System.currentTimeMillis()));
        assertEquals("5WT01," + c450 + ",OPTION,-1," + LocalDate.now().plusDays(Long.parseLong(days)) + "," + days
                + ",450,Call,410.00,3.00,500.00,-300.00,200.00", lines[3]);
        // The bond has 10 units at 98 and a mark of 99, giving -980.00, 990.00 and 10.00, with no
        // multiplier applied.
        assertEquals("5WT01,T1,BOND,10,,,,,,99.00,-980.00,990.00,10.00", lines[5]);
    }

    @Test
    void columnsAndGroupModeFollowPreferences() {
        PositionTablePreferences preferences = new PositionTablePreferences();
        preferences.groupModeProperty().set("Order Chains");
        preferences.showWorkingOrdersProperty().set(false);
        preferences.columnsProperty().set(List.of("PROFIT_LOSS", "MARK"));
        // Loading copies the group mode, working-order flag and columns into the state. The
        // binding then writes later changes back until it is torn down.
        var binding = f.positionManager.loadAndBindToPreference(preferences);
        assertEquals(PositionGroupMode.ORDER_CHAINS, f.state.getGroupMode());
        assertEquals(false, f.state.isShowWorkingOrders());
        assertEquals(List.of(PositionRowColumnType.PROFIT_LOSS, PositionRowColumnType.MARK), f.positionManager.getColumnsManager().getUserSelectedColumnTypes());
        f.state.setGroupMode(PositionGroupMode.CUSTOM);
        f.positionManager.getColumnsManager().getUserSelectedColumnTypes().remove(PositionRowColumnType.MARK);
        assertEquals("Custom", preferences.groupModeProperty().get());
        assertEquals(List.of("PROFIT_LOSS"), preferences.columnsProperty().get());
        binding.tearDown();
        f.state.setGroupMode(PositionGroupMode.NONE);
        // After tearDown, a mode change no longer reaches the preferences.
        assertEquals("Custom", preferences.groupModeProperty().get());
    }

    @Test
    void summarizesAnUnderlyingsRowsAndADetailView() {
        f.stats.update(Map.of(f.spy, 5000.0));
        SummaryPositionStatistics spy = f.positionManager.getRowManagerMap().findByKey(f.spy).getHeader().getStatistics();
        // The SPY cost sums -40,000 for the shares, +500 for the short call and -200 for the long
        // call, giving -39,700. The P/L is 1,000 + 200 - 100 = 1,100.
        assertEquals(-39700, spy.getCost(), 1e-9);
        assertEquals(1100, spy.getProfitLoss(), 1e-9);
        assertEquals(5000, spy.getMarginRequirement());
        assertEquals(410, spy.getLastPrice());
        f.selected.select(f.short450);
        f.selected.select(f.long460);
        f.groupManagerProvider.get().create("Calls");
        f.state.setGroupMode(PositionGroupMode.CUSTOM);
        f.pump();
        f.stats.update(Map.of());
        assertEquals(1100, spy.getProfitLoss(), 1e-9);
        // The custom group holds both calls, so its header at row 3 shows 200 - 100 = 100. The
        // underlying's total stays at 1,100.
        assertEquals(100, f.positionManager.getSortedEntries().get(3).getStatistics().getProfitLoss(), 1e-9);

        PositionDetailStatsUpdater detail = new PositionDetailStatsUpdater(f.stats, f.runLoop);
        ArrayProxy<com.dough.trade.model.PositionEntry> entries = new ArrayProxy<>();
        entries.add(f.spyShares);
        detail.setPositionEntries(entries);
        f.pump();
        // The detail view covers only the shares: 100 × (410 - 400) = 1,000.
        assertEquals(1000, detail.getSummaryPositionStatistics().getProfitLoss(), 1e-9);
        f.spyShares.setMark(420);
        f.spyQuote.setLast(420);
        f.runLoop.advance(1000);
        // After the mark and last move to 420 and the run loop advances 1000 ms, the P/L becomes
        // 100 × (420 - 400) = 2,000, and the last price is marked as moving up.
        assertEquals(2000, detail.getSummaryPositionStatistics().getProfitLoss(), 1e-9);
        assertEquals(com.dough.trade.model.NumericDirection.UP, detail.getSummaryPositionStatistics().getLastDirection());
        detail.tearDown();
    }
}
