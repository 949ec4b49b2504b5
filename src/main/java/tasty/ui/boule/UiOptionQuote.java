/*
 * Declares shared option quote fields. Each pairs an OptionQuote getter either with a pattern
 * passed to UiQuote.number or with UiQuote.price for the theoretical price.
 */
package tasty.ui.boule;

import com.dough.trade.model.OptionQuote;

/** The cell fields of an option quote. */
public final class UiOptionQuote {
    /** For example "0.45". */
    public static final UiBouleBaseField<Double, OptionQuote> DELTA =
            UiQuote.number(OptionQuote::getDelta, "0.00");
    /** For example "-0.035". */
    public static final UiBouleBaseField<Double, OptionQuote> THETA =
            UiQuote.number(OptionQuote::getTheta, "0.00#");
    /**
     * The pattern has no decimal places, unlike the greek fields.
     */
    public static final UiBouleBaseField<Double, OptionQuote> OPEN_INTEREST =
            UiQuote.number(OptionQuote::getOpenInterest, "#,##0");
    /**
     * Formatted by UiQuote.price rather than by a fixed pattern.
     */
    public static final UiBouleBaseField<Double, OptionQuote> THEO_PRICE =
            UiQuote.price(OptionQuote::getTheoPrice);

    private UiOptionQuote() {
    }
}
