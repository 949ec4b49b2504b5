/*
 * Samples an equation at every step of a rendering context. simpleCalculate hands a Collector to
 * calculate, which walks the step indexes, asks the accumulator for each value and tracks the
 * lowest and highest. The Collector records each step's price and value in growable Values
 * buffers. These are then trimmed into the arrays, count and bounds of a Result, together with the
 * context's price range and step.
 */
package tasty.ui.util;

import com.dough.math.util.Equation;

import java.util.Arrays;

import tasty.common.util.MathUtil;

/** Computes a graph of an equation step by step over a rendering context's price range. */
public final class GraphUtil {
    private GraphUtil() {
    }

    /** Computes, and may keep, the value at one step of a graph. */
    public interface Accumulator {
        double accumulate(int step);
    }

    /** Keeps the price and the equation's value at every step of the context. */
    public static class Collector implements Accumulator {
        public final Values prices = new Values();
        public final Values values = new Values();
        private final GraphRenderingUtil.Context context;
        private final Equation equation;

        public Collector(GraphRenderingUtil.Context context, Equation equation) {
            this.context = context;
            this.equation = equation;
        }

        @Override
        public double accumulate(int step) {
            // Each price comes from the step index rather than from adding priceStep over and
            // over, so rounding errors do not build up along the graph.
            double price = context.priceAt(step);
            double value = equation.apply(price);
            // The two lists grow in step with each other, so index i of prices pairs with index i
            // of values.
            prices.add(price);
            values.add(value);
            return value;
        }
    }

    /** A growing list of doubles. */
    public static final class Values {
        /**
         * Starts with room for 64 values and doubles when full. A context of 64 steps yields 65
         * points, which causes one doubling.
         */
        private double[] items = new double[64];
        private int size;

        public void add(double value) {
            if (size == items.length) {
                // Example: the 65th add finds size 64 equal to the length and grows the array to
                // 128.
                items = Arrays.copyOf(items, size * 2);
            }
            items[size++] = value;
        }

        public int size() {
            return size;
        }

        public double[] toArray() {
            // The copy is trimmed to size, so later adds do not change arrays that were already
            // handed out.
            return Arrays.copyOf(items, size);
        }
    }

    /** The computed points of a graph, with its value range. */
    public static class Result {
        public final double[] prices;
        public final double[] values;
        public final double maxValue;
        public final double minValue;
        public final double minPrice;
        public final double maxPrice;
        public final double priceStep;
        public final int count;

        public Result(double[] prices, double[] values, double maxValue, double minValue, double minPrice,
                      double maxPrice, double priceStep, int count, Equation equation) {
            this.prices = prices;
            this.values = values;
            this.maxValue = maxValue;
            this.minValue = minValue;
            this.minPrice = minPrice;
            this.maxPrice = maxPrice;
            this.priceStep = priceStep;
            this.count = count;
        }
    }

    /** Runs the accumulator over the steps from first to last, both included; NaN values make NaN bounds. */
    public static MathUtil.MinMax calculate(int firstStep, int lastStep, Accumulator acc) {
        // Starting from the infinities lets the first value set both bounds. If lastStep is below
        // firstStep, the loop never runs and the bounds stay +infinity and -infinity.
        double min = Double.POSITIVE_INFINITY;
        double max = Double.NEGATIVE_INFINITY;
        for (int step = firstStep; step <= lastStep; step++) {
            double value = acc.accumulate(step);
            min = Math.min(min, value);
            max = Math.max(max, value);
        }
        return new MathUtil.MinMax(min, max);
    }

    /** The equation's graph over every step of the context. */
    public static Result simpleCalculate(GraphRenderingUtil.Context context, Equation equation) {
        Collector acc = new Collector(context, equation);
        // Runs from 0 through totalStepCount inclusive, so the result holds totalStepCount + 1
        // points and includes both ends of the price range.
        MathUtil.MinMax minMax = calculate(0, context.totalStepCount, acc);
        return new Result(acc.prices.toArray(), acc.values.toArray(), minMax.max, minMax.min, context.minPrice,
                          context.maxPrice, context.priceStep, acc.prices.size(), equation);
    }
}
