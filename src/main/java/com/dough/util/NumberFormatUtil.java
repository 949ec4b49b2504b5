/*
 * Text conversions for numbers: percentages through Percent's own text, and whole numbers from
 * user text.
 */
package com.dough.util;

import java.util.OptionalLong;

import tasty.common.Percent;

public final class NumberFormatUtil {

    private NumberFormatUtil() {
    }

    /** For example "25%" or "12.5%". */
    public static String percent(Percent percent) {
        // Relies on Percent.toString, which adds "%" to the plain value with trailing zeros
        // stripped.
        return percent.toString();
    }

    /** The whole number in the trimmed text, or empty when the text is not one. */
    public static OptionalLong parseInteger(String text) {
        try {
            // "12.5", "" and values outside the long range give empty; a null text throws from
            // trim, because only NumberFormatException is caught.
            return OptionalLong.of(Long.parseLong(text.trim()));
        } catch (NumberFormatException e) {
            return OptionalLong.empty();
        }
    }
}
