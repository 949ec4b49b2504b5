/*
 * Converts a price to a pixel offset on the strike ruler. CurveLegSlider uses it to keep its left
 * offset in step with the price, the ruler and the column width.
 */
package tasty.ui.orderentry.curve;

final class CurveUtil {

    private CurveUtil() {
    }

    /** The price's pixel offset on the ruler at the current column width; NaN without a ruler. */
    static double findLeftOffsetByPrice(StrikeRulerRange rulerRange, CurveVisibleState curveVisibleState, double price) {
        return null == rulerRange ? Double.NaN
                : rulerRange.priceToPixelOffsetByCellSize(price, curveVisibleState.getColumnWidth());
    }
}
