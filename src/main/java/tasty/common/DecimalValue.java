/*
 * Stores one stripped BigDecimal and bases comparison, equality, hashing and text on it, so
 * subclasses only add constructors and arithmetic.
 */
package tasty.common;

import java.math.BigDecimal;

/**
 * Exact decimal value shared by {@link Quantity} and {@link Percent}. The value is kept without
 * trailing zeros, so 1.50 and 1.5 are equal; values of different classes never are.
 */
abstract class DecimalValue<T extends DecimalValue<T>> implements Comparable<T> {

    final BigDecimal value;

    DecimalValue(BigDecimal value) {
        // BigDecimal.equals counts scale, so stripping here makes equals and hashCode treat 1.50
        // and 1.5 alike.
        this.value = value.stripTrailingZeros();
    }

    @Override
    public int compareTo(T other) {
        // compareTo ignores scale, so ordering agrees with equals on values of the same class.
        return value.compareTo(other.value);
    }

    @Override
    public boolean equals(Object o) {
        // The exact class check makes a Quantity of 5 unequal to a Percent of 5.
        return o != null && o.getClass() == getClass() && value.equals(((DecimalValue<?>) o).value);
    }

    @Override
    public int hashCode() {
        return value.hashCode();
    }

    @Override
    public String toString() {
        // Stripped 100 is held as 1E+2, and toPlainString still prints "100".
        return value.toPlainString();
    }
}
