/*
 * Rescales an order's legs in place to a new number of units while keeping their ratio.
 */
package com.dough.orderEntry.util;

import com.dough.trade.model.Order;
import com.dough.trade.model.OrderEntryLeg;
import com.dough.ui.orderEntry.manager.OrderEntryLegHelper;

import java.util.List;

import tasty.common.Quantity;

public final class QuantityMutationUtil {

    private QuantityMutationUtil() {
    }

    /**
     * Sets the legs to the given number of units of their ratio: legs of 1 and 2 set to 3 become 3
     * and 6, 100 shares and a call set to 2 become 200 and 2. Legs without a whole-number ratio
     * count their default quantity as one unit.
     */
    public static void adjustMultiLegOptionToQuantity(List<OrderEntryLeg> legs, Quantity quantity,
                                                      OrderEntryLegHelper orderEntryLegHelper) {
        // The gcd of the whole-number leg quantities is the size of one unit. Legs of 2 and 4 have
        // a gcd of 2, so setting them to 3 gives 1×3 and 2×3, that is 3 and 6.
        long gcd = Order.wholeQuantityGcd(legs);
        for (OrderEntryLeg leg : legs) {
            // When the gcd is zero or less, each leg takes the helper's default quantity for its
            // asset type instead of its ratio.
            Quantity unit = gcd > 0 ? Quantity.of((long) leg.getQuantity().toDouble() / gcd)
                    : orderEntryLegHelper.getDefaultLegQuantity(leg.getAssetType());
            leg.setQuantity(unit.multiply(quantity));
        }
    }
}
