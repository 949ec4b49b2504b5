/*
 * Both format and formatToDouble take their decimal count from getDecimals, so a price's displayed
 * and parsed precision always agree. The OrderEntry overloads resolve the order's underlying
 * security and fall back to the default of two decimals when the order or security is null.
 * Formatting builds a fresh DecimalFormat per call. Parsing goes through BigDecimal, so typed text
 * is rounded exactly rather than through binary doubles.
 */
package com.dough.util;

import com.dough.trade.model.FuturesContract;
import com.dough.trade.model.OrderEntry;
import com.dough.trade.model.Security;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

/**
 * Formats and parses prices as the security quotes them: two decimals, or as many as a futures
 * contract's tick needs (a tick of 0.0025 gives four).
 */
public final class QuotePriceFormatter {
    public static final String NO_PRICE = "--";
    private static final int DEFAULT_DECIMALS = 2;

    private QuotePriceFormatter() {
    }

    /** For example 1234.5 gives "1,234.50"; NaN and infinities give "--". */
    public static String format(double price, Security security) {
        if (!Double.isFinite(price)) {
            return NO_PRICE;
        }
        // Four decimals give the pattern "#,##0.0000".
        int decimals = getDecimals(security);
        // US symbols fix the comma for grouping and the period for decimals, whatever the default
        // locale.
        DecimalFormat format = new DecimalFormat("#,##0." + "0".repeat(decimals), DecimalFormatSymbols.getInstance(Locale.US));
        // HALF_UP rounds an exact halfway value away from zero: 2.125 with two decimals gives
        // "2.13".
        format.setRoundingMode(RoundingMode.HALF_UP);
        return format.format(price);
    }

    /** Formats an order's price as its underlying quotes it. */
    public static String format(double price, OrderEntry orderEntry) {
        return format(price, null == orderEntry ? null : orderEntry.getUnderlyingSecurity());
    }

    /**
     * Reads typed or formatted text such as "$1,234.567", rounded to the underlying's decimals;
     * NaN when it is not a number.
     */
    public static double formatToDouble(String input, OrderEntry orderEntry) {
        if (null == input) {
            return Double.NaN;
        }
        try {
            // Spaces, commas and dollar signs are stripped first: "$1,234.567" becomes 1234.567,
            // then 1234.57 at two decimals. Text that is empty after stripping throws
            // NumberFormatException, which gives NaN.
            BigDecimal value = new BigDecimal(input.replaceAll("[\\s,$]", ""));
            Security security = null == orderEntry ? null : orderEntry.getUnderlyingSecurity();
            return value.setScale(getDecimals(security), RoundingMode.HALF_UP).doubleValue();
        } catch (NumberFormatException e) {
            return Double.NaN;
        }
    }

    static int getDecimals(Security security) {
        // A security with no futures contract, or no security at all, uses the default.
        FuturesContract contract = null == security ? null : security.getFuturesContract();
        if (null == contract) {
            return DEFAULT_DECIMALS;
        }
        // The tick's own decimals, never fewer than two. For example, 0.0025 has scale 4 and gives
        // four; 0.25 gives two. A tick of 10 strips to 1E+1 with scale -1, so the max restores
        // two.
        return Math.max(DEFAULT_DECIMALS, BigDecimal.valueOf(contract.getTickSize()).stripTrailingZeros().scale());
    }
}
