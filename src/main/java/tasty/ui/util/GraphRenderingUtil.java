/*
 * Works out how a price graph is sampled. createContext caps the drawing width and picks a whole
 * number of steps near the preferred pixel size. Context then spreads the price range evenly over
 * those steps and turns each step index back into a price. Both spacings come from the same step
 * count, so step i sits at i times pixelStep across and at priceAt(i) in price.
 */
package tasty.ui.util;

import tasty.ui.orderentry.util.RulerRange;

/** The geometry of a price graph: which prices its steps fall on and where they are drawn. */
public final class GraphRenderingUtil {
    private GraphRenderingUtil() {
    }

    /** A graph's price range cut into steps of about the preferred pixel width, within a view. */
    public static class Context {
        public final RulerRange rulerRange;
        public final double minPrice;
        public final double maxPrice;
        public final int totalStepCount;
        public final double pixelStep;
        public final double priceStep;

        Context(RulerRange rulerRange, double minPrice, double maxPrice, double width, int totalStepCount) {
            this.rulerRange = rulerRange;
            this.minPrice = minPrice;
            this.maxPrice = maxPrice;
            this.totalStepCount = totalStepCount;
            // Both spacings divide by totalStepCount. createContext keeps that count at least 1,
            // so this path never divides by zero.
            this.pixelStep = width / totalStepCount;
            // Example: prices 90 to 110 over 8 steps give priceStep 2.5, so step 4 is 100.
            this.priceStep = (maxPrice - minPrice) / totalStepCount;
        }

        /** Step 0 is the lowest price, step totalStepCount the highest. */
        public double priceAt(int step) {
            return minPrice + step * priceStep;
        }
    }

    /**
     * A context as wide as the view, but no wider than maxWidth, with steps of about the preferred
     * pixel step (at least one step).
     */
    public static Context createContext(RulerRange rulerRange, double minPrice, double maxPrice, double viewWidth,
                                        double viewHeight, double topPadding, double bottomPadding,
                                        double preferredPixelStep, double maxWidth) {
        double width = Math.min(viewWidth, maxWidth);
        // Example: width 500 and preferred step 12 give 41.67, which rounds to 42 steps. A width
        // under half a step rounds to 0 and is raised to 1.
        int steps = Math.max(1, (int) Math.round(width / preferredPixelStep));
        return new Context(rulerRange, minPrice, maxPrice, width, steps);
    }
}
