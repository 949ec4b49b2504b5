/*
 * Wraps a source position for use inside a position group: it copies the source's identity, then
 * binds its quantity, average price and mark to the source's, so changes to the source appear here
 * and in the costs derived from them. The group is kept only as a back reference.
 */
package com.dough.trade.model;

/**
 * A position as a member of a position group: it follows the source position's quantity,
 * average price and mark.
 */
public class PositionEntryDelegated extends PositionEntry {
    private final PositionEntry source;
    private final PositionGroup positionGroup;

    public PositionEntryDelegated(PositionEntry source, PositionGroup positionGroup) {
        super(source.getAccount(), source.getSecurity(), source.getPositionType(), source.getQuantity(),
                source.getAveragePrice());
        this.source = source;
        this.positionGroup = positionGroup;
        // Bound after the super constructor has stored the source's current values, so the bound
        // and copied values start out equal.
        quantity.bind(source.quantity);
        averagePrice.bind(source.averagePrice);
        mark.bind(source.mark);
    }

    public PositionEntry getSource() {
        return source;
    }

    public PositionGroup getPositionGroup() {
        return positionGroup;
    }
}
