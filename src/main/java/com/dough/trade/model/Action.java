package com.dough.trade.model;

/**
 * What an order leg does: buy or sell, to open or close a position. Futures and crypto legs just
 * buy or sell.
 */
public enum Action {
    BUY_TO_OPEN(true, true),
    SELL_TO_OPEN(false, true),
    BUY_TO_CLOSE(true, false),
    SELL_TO_CLOSE(false, false),
    BUY(true, null),
    SELL(false, null);

    private final boolean buy;
    /** True to open, false to close, null when the action doesn't say. */
    private final Boolean open;

    Action(boolean buy, Boolean open) {
        this.buy = buy;
        this.open = open;
    }

    public boolean isBuy() {
        return buy;
    }

    public boolean isOpen() {
        return Boolean.TRUE.equals(open);
    }

    public boolean isClose() {
        return Boolean.FALSE.equals(open);
    }

    /** The side of the trade: buying is long and selling is short, whether it opens or closes. */
    public PositionType getPositionType() {
        return buy ? PositionType.LONG : PositionType.SHORT;
    }

    /** Buying is a debit, selling a credit. */
    public CostEffect getCostEffect() {
        return buy ? CostEffect.DEBIT : CostEffect.CREDIT;
    }
}
