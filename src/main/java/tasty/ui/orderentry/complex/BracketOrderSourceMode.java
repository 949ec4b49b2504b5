/*
 * Chooses which profitability calculator BracketProfitabilityCalculatorFactory returns.
 */
package tasty.ui.orderentry.complex;

/** What a bracket starts from: the order being entered, a filled order, or positions. */
public enum BracketOrderSourceMode {
    ORDER_ENTRY, ORDER_STATUS, POSITION_ENTRY
}
