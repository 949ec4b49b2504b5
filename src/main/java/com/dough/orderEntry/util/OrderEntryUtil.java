/*
 * Static helpers that build order entries from another entry, from a sent order's status or from
 * held positions, and that price an entry. Each builder creates a new OrderEntry and adds legs one
 * by one, and closingAction picks the side for closing legs. getNetPrice, getWorkingPrice and
 * getTotalCost read an entry without changing it. getTotalCost uses getWorkingPrice and isEmpty to
 * decide when to return zero.
 */
package com.dough.orderEntry.util;

import com.dough.trade.model.Action;
import com.dough.trade.model.AssetType;
import com.dough.trade.model.Cost;
import com.dough.trade.model.OrderEntry;
import com.dough.trade.model.OrderEntryLeg;
import com.dough.trade.model.OrderStatus;
import com.dough.trade.model.OrderStatusLeg;
import com.dough.trade.model.OrderType;
import com.dough.trade.model.PositionEntry;
import com.dough.trade.model.PositionType;

import java.util.List;
import java.util.function.ToDoubleFunction;

/** Builds and inspects order entries. */
public final class OrderEntryUtil {

    private OrderEntryUtil() {
    }

    /** Null or without legs. */
    public static boolean isEmpty(OrderEntry orderEntry) {
        return null == orderEntry || orderEntry.getLegs().isEmpty();
    }

    public static boolean isStopLimit(OrderEntry orderEntry) {
        // Unlike isEmpty, this throws on a null entry.
        return orderEntry.getOrderType() == OrderType.STOP_LIMIT;
    }

    /**
     * A new entry with the same securities, quantities, type and time in force. A closing copy
     * trades each leg the other way to close it; copying prices takes the limit and stop prices too.
     */
    public static OrderEntry clone(OrderEntry source, boolean closing, boolean copyPrices) {
        OrderEntry copy = new OrderEntry();
        for (OrderEntryLeg leg : source.getLegs()) {
            // Closing ignores the source leg's action and derives one from its position type and
            // asset type. Quantities are copied as they stand.
            copy.addLeg(leg.getSecurity(), closing ? closingAction(leg.getPositionType(), leg.getAssetType()) : leg.getAction(),
                    leg.getQuantity());
        }
        copy.setOrderType(source.getOrderType());
        copy.setTimeInForce(source.getTimeInForce());
        copy.setGoodTilCanceledAt(source.getGoodTilCanceledAt());
        // Without copyPrices, the copy keeps whatever limit and stop prices a new OrderEntry
        // starts with.
        if (copyPrices) {
            copy.setLimitPrice(source.getLimitPrice());
            copy.setStopTriggerPrice(source.getStopTriggerPrice());
        }
        return copy;
    }

    /**
     * An entry like the sent order, or, closing, one that closes what it filled (its whole quantity
     * before any fill) and leaves the type and price to the caller.
     */
    public static OrderEntry createFromOrderStatus(OrderStatus orderStatus, boolean closing) {
        OrderEntry entry = new OrderEntry();
        for (OrderStatusLeg leg : orderStatus.getLegs()) {
            if (closing) {
                // A filled quantity above zero wins. With 3 of 5 filled the closing leg is 3; with
                // none filled it is all 5.
                boolean filled = leg.getFilledQuantity().toDouble() > 0;
                entry.addLeg(leg.getSecurity(), closingAction(leg.getPositionType(), leg.getAssetType()),
                        filled ? leg.getFilledQuantity() : leg.getQuantity());
            } else {
                entry.addLeg(leg.getSecurity(), leg.getAction(), leg.getQuantity());
            }
        }
        // Opening copies take the order type and limit price, but not a stop trigger or a time in
        // force.
        if (!closing) {
            entry.setOrderType(orderStatus.getOrderType());
            entry.setLimitPrice(orderStatus.getLimitPrice());
        }
        return entry;
    }

    /** An entry that closes the whole of each position. */
    public static OrderEntry createClosing(List<PositionEntry> positionEntries) {
        OrderEntry entry = new OrderEntry();
        for (PositionEntry position : positionEntries) {
            // Each position's whole quantity is closed. An empty list gives an entry with no legs,
            // which isEmpty reports as empty.
            entry.addLeg(position.getSecurity(), closingAction(position.getPositionType(), position.getAssetType()),
                    position.getQuantity());
        }
        return entry;
    }

    /** Selling closes a long, buying a short; futures and crypto just buy or sell. */
    private static Action closingAction(PositionType side, AssetType assetType) {
        // Any position that is not long counts as short and is bought back.
        boolean buy = !side.isLong();
        if (assetType.isFutures() || assetType.isCrypto()) {
            return buy ? Action.BUY : Action.SELL;
        }
        return buy ? Action.BUY_TO_CLOSE : Action.SELL_TO_CLOSE;
    }

    /**
     * The net of the legs' prices for one unit of the order: what the legs that sell bring in, less
     * what those that buy pay (credits positive). NaN when a leg's price is NaN.
     */
    public static double getNetPrice(OrderEntry orderEntry, ToDoubleFunction<OrderEntryLeg> legPrice) {
        // Each leg's price is weighted by its quantity over the order quantity. For example, with
        // an order quantity of 1, buying 1 at 3.00 gives -3 and selling 2 at 1.00 gives +2, so the
        // net is -1, a debit of 1.00. An order quantity of zero yields infinities or NaN.
        double units = orderEntry.getOrderQuantity().toDouble();
        double net = 0;
        for (OrderEntryLeg leg : orderEntry.getLegs()) {
            net += leg.getAction().getCostEffect().getSign() * legPrice.applyAsDouble(leg) * leg.getQuantity().toDouble() / units;
        }
        return net;
    }

    /** The limit price of limit-priced types, else the stop trigger (NaN for a market order). */
    public static double getWorkingPrice(OrderEntry orderEntry) {
        // OrderType.hasLimitPrice decides which types count as limit-priced. Every other type
        // falls to the stop trigger.
        return orderEntry.getOrderType().hasLimitPrice() ? orderEntry.getLimitPrice() : orderEntry.getStopTriggerPrice();
    }

    /**
     * The whole order at its working price: the price times the order quantity and the first leg's
     * multiplier; zero without legs or price.
     */
    public static Cost getTotalCost(OrderEntry orderEntry) {
        double price = getWorkingPrice(orderEntry);
        // A market order's NaN price, any infinite price, or an entry without legs gives zero
        // rather than a cost.
        if (isEmpty(orderEntry) || !Double.isFinite(price)) {
            return Cost.ZERO;
        }
        // The first leg's value multiplier stands for the whole order, and the entry's own cost
        // effect gives the sign. For example, a price of 1.50, a quantity of 2 and a multiplier of
        // 100 make 300.
        return Cost.of(price, orderEntry.getOrderQuantity(), orderEntry.getFirstLeg().getSecurity().getValueMultiplier(),
                orderEntry.getCostEffect());
    }
}
