/*
 * isValid accepts infinities but isReal doesn't: positive infinity is valid yet not real.
 */
package tasty.common.util;

public final class NumberUtil {

    private NumberUtil() {
    }

    /** True unless the value is NaN, which marks an unset number. */
    public static boolean isValid(double value) {
        return !Double.isNaN(value);
    }

    /** True for a finite value: neither NaN nor infinite. */
    public static boolean isReal(double value) {
        return Double.isFinite(value);
    }
}
