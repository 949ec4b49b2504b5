/*
 * Gives every curve item placed by price a common ordering, used by flags and leg sliders alike.
 */
package tasty.ui.orderentry.curve;

/** Something placed on the curve by price, which a gutter shows when it is off screen. */
public interface CurveOffscreenIndicatorMeta extends Comparable<CurveOffscreenIndicatorMeta> {

    /** NaN when it has no place on the curve. */
    double getPricePosition();

    /** Ordered by price position. */
    @Override
    default int compareTo(CurveOffscreenIndicatorMeta other) {
        // Double.compare ranks NaN above every number and equal to itself. So items without a
        // place sort last, for example 5.0 before NaN.
        return Double.compare(getPricePosition(), other.getPricePosition());
    }
}
