/*
 * Exact quantities held as stripped BigDecimals. Multiplication is exact, and division rounds to a
 * fixed precision. Comparisons come from DecimalValue, so scale never matters.
 */
package tasty.common;

import java.math.BigDecimal;
import java.math.MathContext;

/** An exact quantity of contracts, shares or units. */
public final class Quantity extends DecimalValue<Quantity> {

    public static final Quantity ZERO = new Quantity(BigDecimal.ZERO);
    public static final Quantity ONE = new Quantity(BigDecimal.ONE);

    private Quantity(BigDecimal value) {
        super(value);
    }

    public static Quantity from(BigDecimal value) {
        return new Quantity(value);
    }

    public static Quantity of(long value) {
        return new Quantity(BigDecimal.valueOf(value));
    }

    public Quantity multiply(Quantity other) {
        // The product is exact: 1.5 × 2 is 3.
        return new Quantity(value.multiply(other.value));
    }

    /** Divides to 16 significant digits, so a third stays close but inexact. */
    public Quantity divide(int divisor) {
        // DECIMAL64 rounds half-even to 16 digits, giving 0.3333333333333333 for 1 ÷ 3; a divisor
        // of 0 throws ArithmeticException.
        return new Quantity(value.divide(BigDecimal.valueOf(divisor), MathContext.DECIMAL64));
    }

    public boolean isGreaterThan(Quantity other) {
        return compareTo(other) > 0;
    }

    public double toDouble() {
        // Converting to double may lose digits that the BigDecimal held.
        return value.doubleValue();
    }
}
