/*
 * Defines the common view of positions and order legs: implementers supply security, quantity and
 * side, and the defaults derive asset type, underlying and deliverable size from the security.
 * isClosing defaults to false, and the order leg classes override it.
 */
package com.dough.trade.model;

import tasty.common.Quantity;

import java.math.BigDecimal;

/**
 * A security with a quantity and a side: a position, an order entry leg or an order status leg.
 */
public interface SecurityEntry {
    Security getSecurity();

    /** The entry's size in contracts or shares, without sign. */
    Quantity getQuantity();

    PositionType getPositionType();

    /** Whether the entry closes an existing position; only order legs can. */
    default boolean isClosing() {
        return false;
    }

    default AssetType getAssetType() {
        return getSecurity().getAssetType();
    }

    default Security getUnderlyingSecurity() {
        return getSecurity().getUnderlyingSecurity();
    }

    /** Whether the entry holds the underlying itself rather than an option on it. */
    default boolean isUnderlying() {
        return getSecurity().isUnderlying();
    }

    /** The quantity in deliverable units: for example 2 equity option contracts give 200. */
    default Quantity getDeliverableQuantity() {
        // Uses getMultiplier, not getValueMultiplier, so a futures option counts 1 unit per
        // contract.
        return getQuantity().multiply(Quantity.from(BigDecimal.valueOf(getSecurity().getMultiplier())));
    }
}
