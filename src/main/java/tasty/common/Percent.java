/*
 * Wraps a stripped BigDecimal of percent units. Construction goes only through fromPercent, and
 * equality and ordering come from DecimalValue.
 */
package tasty.common;

import java.math.BigDecimal;
import java.util.Comparator;

/** An exact percentage, held in percent units: 25 is 25%. */
public final class Percent extends DecimalValue<Percent> {

    public static final Percent ZERO = fromPercent(0);
    /**
     * One percent, not 100%.
     */
    public static final Percent ONE = fromPercent(1);
    /** Orders by value, nulls first. */
    public static final Comparator<Percent> COMPARATOR = Comparator.nullsFirst(Comparator.naturalOrder());

    private Percent(BigDecimal value) {
        super(value);
    }

    /** For example, fromPercent(12.5) is 12.5%. */
    public static Percent fromPercent(double percent) {
        // BigDecimal.valueOf takes the double's shortest decimal text, so 0.1 is stored as exactly
        // 0.1 rather than its binary expansion.
        return new Percent(BigDecimal.valueOf(percent));
    }

    /** The value in percent units: 12.5 for 12.5%. */
    public double getPercent() {
        return value.doubleValue();
    }

    @Override
    public String toString() {
        // For example 12.50 prints "12.5%" and 100 prints "100%".
        return super.toString() + "%";
    }
}
