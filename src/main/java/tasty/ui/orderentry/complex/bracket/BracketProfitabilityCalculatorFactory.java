/*
 * Picks the shared profitability calculator instance for a bracket's source mode. Each mode maps
 * to one singleton, so callers never build calculators themselves.
 */
package tasty.ui.orderentry.complex.bracket;

import tasty.ui.orderentry.complex.BracketOrderSourceMode;

public final class BracketProfitabilityCalculatorFactory {

    private BracketProfitabilityCalculatorFactory() {
    }

    /** The calculator for brackets that start from the given source. */
    public static BracketProfitabilityCalculator get(BracketOrderSourceMode sourceMode) {
        switch (sourceMode) {
            case ORDER_STATUS:
                return OrderStatusBracketProfitabilityCalculator.INSTANCE;
            case POSITION_ENTRY:
                return PositionEntryBracketProfitabilityCalculator.INSTANCE;
            // ORDER_ENTRY and any constant without its own case land here. A null mode throws
            // NullPointerException at the switch.
            default:
                return OrderEntryBracketProfitabilityCalculator.INSTANCE;
        }
    }
}
