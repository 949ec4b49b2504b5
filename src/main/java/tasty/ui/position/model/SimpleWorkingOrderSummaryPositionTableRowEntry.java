/*
 * The header row for an underlying's working orders, holding the order statuses it was given, for
 * the rows listed below it.
 */
package tasty.ui.position.model;

import com.dough.boule.BouleArray;
import com.dough.trade.model.OrderStatus;
import com.dough.trade.model.Security;

/** The header of an underlying's working orders; it starts collapsed. */
public class SimpleWorkingOrderSummaryPositionTableRowEntry extends PositionTableRowEntry {
    private final Security underlyingSecurity;
    private final BouleArray<OrderStatus> orderStatuses;

    public SimpleWorkingOrderSummaryPositionTableRowEntry(Security underlyingSecurity, BouleArray<OrderStatus> orderStatuses) {
        this.underlyingSecurity = underlyingSecurity;
        this.orderStatuses = orderStatuses;
        // The base class starts every row expanded, so this call makes the header begin closed.
        collapse();
    }

    @Override
    public boolean isHeader() {
        return true;
    }

    @Override
    public Security getSecurity() {
        return underlyingSecurity;
    }

    public BouleArray<OrderStatus> getOrderStatuses() {
        return orderStatuses;
    }
}
