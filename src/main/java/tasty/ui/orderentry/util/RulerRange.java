package tasty.ui.orderentry.util;

import java.util.List;

/**
 * A price axis from a low to a high price. It may span a number of working days (-1 when unknown)
 * and may carry the prices of its ticks in ascending order (null when it has none).
 */
public class RulerRange {
    private final double low;
    private final double high;
    private final int workingDays;
    private final List<Double> ticks;

    public RulerRange(double low, double high, int workingDays, List<Double> ticks) {
        this.low = low;
        this.high = high;
        this.workingDays = workingDays;
        this.ticks = ticks;
    }

    public double getLow() {
        return low;
    }

    public double getHigh() {
        return high;
    }

    /** -1 when unknown. */
    public int getWorkingDays() {
        return workingDays;
    }

    /** Null when the axis has no ticks. */
    public List<Double> getTicks() {
        return ticks;
    }
}
