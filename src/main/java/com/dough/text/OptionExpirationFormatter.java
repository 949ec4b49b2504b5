/*
 * Formats an expiration as a short US-English date, then a mark for its cycle, then the days left.
 * typeMark chooses the mark by expiration type.
 */
package com.dough.text;

import com.dough.trade.model.OptionExpiration;
import com.dough.trade.model.OptionExpirationType;

import java.text.SimpleDateFormat;
import java.util.Locale;

/** Text for option expirations. */
public final class OptionExpirationFormatter {
    private OptionExpirationFormatter() {
    }

    /**
     * The date, a mark for expirations outside the regular monthly cycle and the days left, such
     * as "Mar 15 '24 (30d)" or "Mar 22 '24 W (37d)".
     */
    public static String detailed(OptionExpiration expiration, long nowMillis) {
        // A new format is made on each call, so callers never share a SimpleDateFormat instance.
        // The doubled quote prints a single apostrophe before the two-digit year.
        String date = new SimpleDateFormat("MMM d ''yy", Locale.US).format(expiration.getExpirationDate());
        return date + typeMark(expiration.getExpirationType()) + " (" + expiration.getDaysToExpiration(nowMillis) + "d)";
    }

    private static String typeMark(OptionExpirationType type) {
        switch (type) {
            case WEEKLY: return " W";
            case QUARTERLY: return " Q";
            case END_OF_MONTH: return " EOM";
            // REGULAR, and any type not listed, gets no mark.
            default: return "";
        }
    }
}
