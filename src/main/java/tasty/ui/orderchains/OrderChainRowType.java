/*
 * Tags the rows; CloseablePositionRow passes CLOSEABLE_POSITION to its base.
 */
package tasty.ui.orderchains;

/**
 * Kinds of rows in the order chains table: a chain, one of its nodes, what it can still close.
 */
public enum OrderChainRowType {
    CHAIN,
    NODE,
    CLOSEABLE_POSITION
}
