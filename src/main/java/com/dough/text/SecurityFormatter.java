/*
 * Formats a security's option fields as display text, and gives an empty string when the security
 * or the field is missing. Dates use a fixed US pattern and strike prices a US decimal format, so
 * the output does not change with the default locale.
 */
package com.dough.text;

import com.dough.trade.model.Security;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Locale;

/** Text for a security's option fields; securities without the field give "". */
public final class SecurityFormatter {
    private SecurityFormatter() {
    }

    /** For example "2024-03-15". */
    public static String expirationDate(Security security) {
        // Building the formatter on each call keeps the method free of a shared SimpleDateFormat,
        // which is not thread-safe.
        return null == security || null == security.getExpirationDate() ? ""
                : new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(security.getExpirationDate());
    }

    public static String strikePrice(Security security) {
        return null == security ? "" : strikePrice(security.getStrikePrice(), security);
    }

    /** Without trailing zeros: 450 gives "450" and 452.5 gives "452.5"; NaN gives "". */
    public static String strikePrice(double strikePrice, Security security) {
        // Infinite prices also return "" here, because Double.isFinite is false for them as well
        // as for NaN.
        if (!Double.isFinite(strikePrice)) {
            return "";
        }
        // The pattern keeps up to six fraction digits and drops the trailing zeros, so 452.50
        // prints as "452.5".
        return new DecimalFormat("0.######", DecimalFormatSymbols.getInstance(Locale.US)).format(strikePrice);
    }

    /** "Call" or "Put". */
    public static String callOrPutLong(Security security) {
        return null == security || null == security.getCallOrPut() ? "" : security.getCallOrPut().getLongName();
    }
}
