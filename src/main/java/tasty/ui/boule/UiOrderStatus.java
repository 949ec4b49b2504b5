/*
 * Builds cell fields for an order status row. The state text is computed from the legs' filled and
 * ordered quantities. The symbol comes straight from the underlying security and is passed through
 * unchanged.
 */
package tasty.ui.boule;

import com.dough.trade.model.OrderStatus;
import com.dough.trade.model.OrderStatusLeg;

import java.util.function.Function;

import tasty.common.Quantity;

/**
 * The cell fields of an order status row.
 */
public final class UiOrderStatus {
    /** "Filled" once every leg has filled its quantity, "Partially Filled" after any fill, else "Working". */
    public static final UiBouleBaseField<String, OrderStatus> VISUAL_STATE =
            new UiBouleBaseField<>(UiOrderStatus::visualState, Function.identity());
    /**
     * Yields null when the status has no underlying security. Otherwise it yields that security's
     * symbol.
     */
    public static final UiBouleBaseField<String, OrderStatus> UNDERLYING_SYMBOL =
            new UiBouleBaseField<>(status -> null == status.getUnderlyingSecurity() ? null : status.getUnderlyingSecurity().getSymbol(),
                    Function.identity());

    private UiOrderStatus() {
    }

    private static String visualState(OrderStatus orderStatus) {
        boolean anyFill = false;
        boolean allFilled = true;
        // Two flags are gathered in one pass over the legs. With no legs, anyFill stays false and
        // the result is "Working".
        for (final OrderStatusLeg leg : orderStatus.getLegs()) {
            final Quantity filled = leg.getFilledQuantity();
            anyFill |= filled.isGreaterThan(Quantity.ZERO);
            // A leg counts as done when its quantity is not greater than its fill, so an
            // overfilled leg also counts.
            allFilled &= !leg.getQuantity().isGreaterThan(filled);
        }
        // Example: legs 10/10 and 5/0 give anyFill true and allFilled false, so the text is
        // "Partially Filled". Legs 10/10 and 5/5 give "Filled".
        return anyFill ? allFilled ? "Filled" : "Partially Filled" : "Working";
    }
}
