/*
 * Maps prices to horizontal pixel offsets on the curve grid, where column i is centred on the i-th
 * strike. priceToTickIndex turns a price into a fractional column index by straight-line
 * interpolation between neighbouring strikes, and tickIndexToPrice inverts it; the pixel methods
 * only add or remove the half-cell offset and scale by the cell size.
 */
package tasty.ui.orderentry.curve;

import java.util.List;

import tasty.ui.orderentry.util.RulerRange;

/**
 * The curve's strike axis: one column per strike, each a cell wide, with the strike at the cell's
 * middle. Between strikes prices are interpolated; past the ends the nearest gap carries on.
 */
public class StrikeRulerRange extends RulerRange {

    /** The strikes must be ascending and not empty. */
    public StrikeRulerRange(List<Double> strikes) {
        // strikes.get(0) throws on an empty list; the working days are passed as -1, unknown.
        super(strikes.get(0), strikes.get(strikes.size() - 1), -1, strikes);
    }

    /** For example strikes 100, 105, 110 and cells of 40 px put 107.5 at 100 px. */
    public double priceToPixelOffsetByCellSize(double price, double cellSize) {
        return (priceToTickIndex(price) + .5) * cellSize;
    }

    public double pixelOffsetToPriceByCell(double pixelOffset, double cellSize) {
        // For example strikes 100, 105, 110 and 40 px cells: 80 px gives index 1.5 and so a price
        // of 107.5.
        return tickIndexToPrice(pixelOffset / cellSize - .5);
    }

    /** The index of the column holding the price, kept within the columns. */
    public double findCurveTickIndexForPrice(double price) {
        // For example 120 on strikes 100, 105, 110 gives index 3, clamped to the last column, 2.
        return Math.max(0, Math.min(getTicks().size() - 1, Math.floor(priceToTickIndex(price))));
    }

    /** The fractional column index of the price. */
    double priceToTickIndex(double price) {
        List<Double> ticks = getTicks();
        if (ticks.size() == 1) {
            return price - ticks.get(0);
        }
        int i = 0;
        // The scan stops at the last gap, so prices above the top strike carry on with that gap
        // and prices below the first give negative indexes from the first gap.
        while (i < ticks.size() - 2 && ticks.get(i + 1) <= price) {
            i++;
        }
        return i + (price - ticks.get(i)) / (ticks.get(i + 1) - ticks.get(i));
    }

    double tickIndexToPrice(double index) {
        List<Double> ticks = getTicks();
        if (ticks.size() == 1) {
            return ticks.get(0) + index;
        }
        int i = (int) Math.max(0, Math.min(ticks.size() - 2, Math.floor(index)));
        return ticks.get(i) + (index - i) * (ticks.get(i + 1) - ticks.get(i));
    }
}
