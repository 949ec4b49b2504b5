/*
 * Holds MinMax, a pair of final doubles; its constructor stores the two values as given, without
 * comparing them.
 */
package tasty.common.util;

public final class MathUtil {

    private MathUtil() {
    }

    /** The lowest and highest of a range of values. */
    public static final class MinMax {

        public final double min;
        public final double max;

        public MinMax(double min, double max) {
            this.min = min;
            this.max = max;
        }
    }
}
