/*
 * Formats position fields as display text; both methods are stateless.
 */
package com.dough.trade.util;

import com.dough.trade.model.PositionEntry;

public final class DataFormatUtil {
    private DataFormatUtil() {
    }

    /** Signed: short positions are negative, such as "-2". */
    public static String quantity(PositionEntry entry) {
        String quantity = entry.getQuantity().toString();
        // A long 3 stays "3"; a short 3 becomes "-3".
        return entry.getPositionType().isLong() ? quantity : "-" + quantity;
    }

    /** Calendar days to the option's expiration, such as "12"; "" for no entry or no expiration. */
    public static String daysToExpiration(PositionEntry entry) {
        // The null entry check comes first, so getSecurity is never called on null.
        if (null == entry || null == entry.getSecurity().getOptionExpiration()) {
            return "";
        }
        // Counted against the clock at each call, so the text for one entry changes as days pass.
        return String.valueOf(entry.getSecurity().getOptionExpiration().getDaysToExpiration(System.currentTimeMillis()));
    }
}
