/*
 * Lists the actions an order leg can take, each fixed by two flags: buy or sell, and close or
 * open. The position side and the cost effect both come only from the buy flag, so the opening and
 * closing forms of one side map alike.
 */
package com.dough.trade.model;

/**
 * What an order leg does: buy or sell, to open or close a position. Futures and crypto legs just
 * buy or sell.
 */
public enum Action {
    BUY_TO_OPEN(true, false),
    SELL_TO_OPEN(false, false),
    BUY_TO_CLOSE(true, true),
    SELL_TO_CLOSE(false, true),
    /**
     * BUY and SELL have close set to false, so isClose does not tell them apart from the opening
     * actions.
     */
    BUY(true, false),
    SELL(false, false);

    private final boolean buy;
    private final boolean close;

    Action(boolean buy, boolean close) {
        this.buy = buy;
        this.close = close;
    }

    public boolean isBuy() {
        return buy;
    }

    public boolean isClose() {
        return close;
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
