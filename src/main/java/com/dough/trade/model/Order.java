/*
 * A shared view of an order's legs, type and limit price. Default methods derive the cost effect,
 * the unit quantity and the per-unit limit cost from those three. getLimitCost builds on
 * getCostEffect and getFirstLeg, so an implementation that overrides either one also changes the
 * limit cost.
 */
package com.dough.trade.model;

import java.math.BigInteger;
import java.util.List;

import tasty.common.Quantity;

/** An order to enter or one already sent: its legs, type and limit price. */
public interface Order {

    List<? extends SecurityEntry> getEntryLegs();

    OrderType getOrderType();

    /** NaN when the order has no limit price. */
    double getLimitPrice();

    /** The first leg, or null for an order without legs. */
    default SecurityEntry getFirstLeg() {
        List<? extends SecurityEntry> legs = getEntryLegs();
        return legs.isEmpty() ? null : legs.get(0);
    }

    default boolean isSingleLeg() {
        return getEntryLegs().size() == 1;
    }

    default Security getUnderlyingSecurity() {
        SecurityEntry firstLeg = getFirstLeg();
        return null == firstLeg ? null : firstLeg.getUnderlyingSecurity();
    }

    /**
     * The effect that the order's type names (NET_CREDIT, NET_DEBIT), else that of its first leg:
     * buying is a debit, selling a credit. NONE without legs.
     */
    default CostEffect getCostEffect() {
        OrderType orderType = getOrderType();
        if (null != orderType && null != orderType.getCostEffect()) {
            return orderType.getCostEffect();
        }
        SecurityEntry firstLeg = getFirstLeg();
        if (null == firstLeg) {
            return CostEffect.NONE;
        }
        return firstLeg.getPositionType().isLong() ? CostEffect.DEBIT : CostEffect.CREDIT;
    }

    /**
     * How many units of the order's ratio the legs hold: the greatest common divisor of whole leg
     * quantities (legs of 2 and 4 give 2), else the first leg's quantity.
     */
    default Quantity getOrderQuantity() {
        List<? extends SecurityEntry> legs = getEntryLegs();
        if (legs.isEmpty()) {
            return Quantity.ZERO;
        }
        long gcd = wholeQuantityGcd(legs);
        // A gcd of zero, from fractional or all-zero quantities, falls back to the first leg's
        // quantity.
        return gcd > 0 ? Quantity.of(gcd) : legs.get(0).getQuantity();
    }

    /** The greatest common divisor of the legs' quantities; 0 when one isn't a whole number. */
    static long wholeQuantityGcd(List<? extends SecurityEntry> legs) {
        // The running gcd starts at zero because gcd(0, n) is n. Example: legs of 2 and 4 go 0,
        // then 2, then 2. A zero-quantity leg leaves the gcd unchanged.
        BigInteger gcd = BigInteger.ZERO;
        for (SecurityEntry leg : legs) {
            double quantity = leg.getQuantity().toDouble();
            // A fractional quantity such as 1.5 stops the scan at once and yields 0.
            if (quantity != Math.rint(quantity)) {
                return 0;
            }
            gcd = gcd.gcd(BigInteger.valueOf((long) quantity));
        }
        return gcd.longValue();
    }

    /**
     * What one unit of the order costs at its limit price: the price times the first leg's
     * multiplier, with the order's cost effect. Null when the type has no limit price or the price
     * is not set.
     */
    default Cost getLimitCost() {
        OrderType orderType = getOrderType();
        SecurityEntry firstLeg = getFirstLeg();
        double limitPrice = getLimitPrice();
        // A null order type counts as having a limit price. A NaN or infinite price returns null.
        if (null == firstLeg || (null != orderType && !orderType.hasLimitPrice()) || !Double.isFinite(limitPrice)) {
            return null;
        }
        // The cost is for one unit. Example: a price of 1.25 with a multiplier of 100 and a debit
        // effect gives 125.00 db, and the price 1.25 is kept.
        return Cost.of(limitPrice, Quantity.ONE, firstLeg.getSecurity().getValueMultiplier(), getCostEffect());
    }
}
