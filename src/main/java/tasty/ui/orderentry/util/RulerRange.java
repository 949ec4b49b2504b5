/*
 * Stores the axis's ascending tick prices for subclasses, which do their price and index mapping
 * on them.
 */
package tasty.ui.orderentry.util;

import java.util.List;

/**
 * A price axis from a low to a high price over a number of working days (-1 when unknown). It may
 * carry the prices of its ticks in ascending order (null when it has none).
 */
public class RulerRange {
    private final List<Double> ticks;

    public RulerRange(double low, double high, int workingDays, List<Double> ticks) {
        this.ticks = ticks;
    }

    /** Null when the axis has no ticks. */
    public List<Double> getTicks() {
        return ticks;
    }
}
