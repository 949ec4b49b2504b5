/*
 * Checks the fixed order status columns. The symbol cell shows the leg's symbol. The status cell
 * moves from Working through Partially Filled to Filled as fills reach the leg quantity. Every
 * column is medium width, left aligned and has no comparator.
 */
package tasty.ui.boule.table;

import static org.junit.jupiter.api.Assertions.*;

import com.dough.trade.model.*;

import org.junit.jupiter.api.Test;

import tasty.common.Quantity;
import tasty.ui.util.TextAlignment;
import tasty.ui.util.WidthSize;

class FixedOrderStatusRowColumnTypeTest {

    @Test
    void statusAndSymbolCellsFollowTheOrder() {
        final OrderStatus order = new OrderStatus(1, new Account("5WT01", null), OrderType.LIMIT, 1.5);
        final OrderStatusLeg leg = order.addLeg(new Security("SPY", AssetType.EQUITY), Action.BUY, Quantity.of(2));
        final FixedOrderStatusRowColumnType status = FixedOrderStatusRowColumnType.STATUS;
        assertEquals("SPY", FixedOrderStatusRowColumnType.SYMBOL.getBouleField().format(order));
        assertEquals("Working", status.getBouleField().format(order));
        // One of the two units filled makes the order partial.
        leg.addFill(Quantity.of(1), 450);
        assertEquals("Partially Filled", status.getBouleField().format(order));
        // The second fill reaches the leg quantity of 2, so the status becomes Filled.
        leg.addFill(Quantity.of(1), 450);
        assertEquals("Filled", status.getBouleField().format(order));
        for (final FixedOrderStatusRowColumnType column : FixedOrderStatusRowColumnType.values()) {
            assertEquals(WidthSize.MEDIUM, column.getWidthSize());
            assertEquals(TextAlignment.LEFT, column.getTextAlignment());
            assertNull(column.getComparator());
        }
    }
}
