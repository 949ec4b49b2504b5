/*
 * Builds quote cell fields. Price fields format through QuotePriceFormatter with the quote's own
 * security. Number fields use a DecimalFormat pattern. The static factories are package-visible so
 * UiQuoteDirection builds its ask and bid fields the same way.
 */
package tasty.ui.boule;

import com.dough.trade.model.Quote;
import com.dough.util.QuotePriceFormatter;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;
import java.util.function.Function;

/** The cell fields of a quote. Unknown numbers show as "--". */
public final class UiQuote {
    /**
     * The mid price goes through the same security-aware price formatting as the bid and ask.
     */
    public static final UiBouleBaseField<Double, Quote> MID_PRICE = price(Quote::getMidPrice);
    /** For example "12,345". */
    public static final UiBouleBaseField<Double, Quote> VOLUME = number(Quote::getVolume, "#,##0");

    private UiQuote() {
    }

    /** A price field, shown as the quote's security quotes prices. */
    static <T extends Quote> UiBouleBaseField<Double, T> price(Function<? super T, Double> getter) {
        // The formatter is not used: prices need the row's security.
        return new UiBouleBaseField<Double, T>(getter, null) {
            @Override
            public String format(T quote) {
                // The getter runs only after the null check, so a null quote gives an empty cell
                // rather than a call on null.
                return null == quote ? "" : QuotePriceFormatter.format(getter.apply(quote), quote.getSecurity());
            }
        };
    }

    /** A number field in the DecimalFormat pattern. */
    static <T extends Quote> UiBouleBaseField<Double, T> number(Function<? super T, Double> getter,
                                                               String pattern) {
        // US symbols keep the separators fixed whatever the device locale. Example: 12345.6 with
        // "#,##0" gives "12,346". A new DecimalFormat is built on every call.
        return new UiBouleBaseField<>(getter, value -> Double.isNaN(value) ? QuotePriceFormatter.NO_PRICE
                : new DecimalFormat(pattern, DecimalFormatSymbols.getInstance(Locale.US)).format(value));
    }
}
