/*
 * Gives the starting quantity for a new leg from its asset type.
 */
package com.dough.ui.orderEntry.manager;

import com.dough.trade.model.AssetType;

import tasty.common.Quantity;

/** Defaults for the legs of new orders. */
public class OrderEntryLegHelper {
    private static final Quantity SHARE_LOT = Quantity.of(100);

    /** The quantity a new leg starts with: 100 shares, else one contract or unit. */
    public Quantity getDefaultLegQuantity(AssetType assetType) {
        // Only EQUITY gets the 100 lot; every other type, null included, gets one.
        return assetType == AssetType.EQUITY ? SHARE_LOT : Quantity.ONE;
    }
}
