/*
 * Builds an order chain on SPY, with helpers that add fully filled orders and account positions,
 * then checks chain rows. Duration spans the times of all nodes, including non-order ones. An
 * order without a snapshot ends the chain's snapshot flag. A closeable row groups the securities
 * the chain traded and offers only those the chain and the account still hold.
 */
package tasty.ui.orderchains;

import static org.junit.jupiter.api.Assertions.*;

import com.dough.trade.model.*;
import com.dough.tw.orderchain.*;

import java.util.Date;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

import tasty.common.Quantity;

class BaseChainRowEntryTest {
    private final Account account = new Account("5WT01", null);
    private final Security spy = new Security("SPY", AssetType.EQUITY);
    private final Security qqq = new Security("QQQ", AssetType.EQUITY);
    private final OrderChain chain = new OrderChain("5WT01", spy);

    /**
     * hours sets both the order id and the node time. Each order fills its whole quantity at 10.
     */
    private void order(long hours, Security security, Action action, long filled, String snapshot) {
        final OrderStatus status = new OrderStatus(hours, account, OrderType.LIMIT, 10);
        status.addLeg(security, action, Quantity.of(filled)).addFill(Quantity.of(filled), 10);
        // 3600_000 ms is one hour, so the node date lies that many hours after the epoch.
        chain.getNodes().add(new OrderNode(action + " " + security, new Date(hours * 3600_000), status, snapshot));
    }

    private PositionEntry position(Security security) {
        // Every position is long 60 at 10 and is added to the account's positions.
        final PositionEntry entry = new PositionEntry(account, security, PositionType.LONG, Quantity.of(60), 10);
        account.getPosition().add(entry);
        return entry;
    }

    @Test
    void chainRowGivesDurationSnapshotsAndType() {
        // An empty anonymous subclass is enough to exercise the base row's own behaviour.
        final BaseChainRowEntry row = new BaseChainRowEntry(chain, null, OrderChainRowType.CHAIN) { };
        // With no nodes, the duration is empty text.
        assertEquals("", row.getDuration());
        order(0, spy, Action.BUY, 100, "snap-1");
        chain.getNodes().add(new OrderChainNode("Dividend", new Date(5 * 3600_000)));
        // The dividend node at hour 5 counts toward the span, which gives 5h from the order at
        // hour 0.
        assertEquals("5h", row.getDuration());
        assertTrue(row.hasMarketSnapshots());
        order(50, spy, Action.SELL, 40, null);
        // 50 hours shows as 2d, and the leftover 2 hours are not shown.
        assertEquals("2d", row.getDuration());
        // The new order has no snapshot, so the chain no longer reports snapshots.
        assertFalse(row.hasMarketSnapshots());
        assertTrue(row.isA(OrderChainRowType.CHAIN));
        assertFalse(row.isA(OrderChainRowType.NODE));
    }

    @Test
    void closeableRowOffersWhatTheChainStillHolds() {
        final PositionEntry spyPosition = position(spy);
        position(qqq);
        // IWM is held but never traded in the chain.
        position(new Security("IWM", AssetType.EQUITY));
        order(0, spy, Action.BUY, 100, null);
        order(1, spy, Action.SELL, 40, null);
        order(2, qqq, Action.BUY, 5, null);
        order(3, qqq, Action.SELL, 5, null);
        final CloseablePositionRow row = new CloseablePositionRow(chain);
        assertTrue(row.isA(OrderChainRowType.CLOSEABLE_POSITION));

        final PositionGroup group = row.createPositionGroup(account);
        assertSame(chain, group.getSourceData());
        // The group lists each traded security once. It includes QQQ, whose buys and sells net to
        // zero, and leaves out IWM.
        assertEquals(List.of(spy, qqq), group.getEntries().stream().map(PositionEntry::getSecurity).collect(Collectors.toList()));
        // Only SPY is closable: the chain still holds 60 of it, and the mapping leads each
        // closable entry back to the account position behind the group's entry.
        assertEquals(List.of(spyPosition), row.getClosablePositions(account, group).stream()
                .map(entry -> group.getEntries().findByKey(entry.getSecurity()).getSource()).collect(Collectors.toList()));
        account.getPosition().remove(spyPosition);
        // Once the account no longer holds SPY, nothing is closable.
        assertEquals(List.of(), row.getClosablePositions(account, group));
    }
}
