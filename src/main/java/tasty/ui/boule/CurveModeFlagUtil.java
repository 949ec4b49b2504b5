/*
 * Builds flag texts from order legs and positions. The number comes from the quantity's text, and
 * the sign is chosen only by the position type.
 */
package tasty.ui.boule;

import com.dough.trade.model.OrderStatusLeg;
import com.dough.trade.model.PositionEntry;
import com.dough.trade.model.PositionType;

import java.math.BigDecimal;

/** The texts of the curve's flags: signed quantities, "+" for long and "-" for short. */
public final class CurveModeFlagUtil {

    private CurveModeFlagUtil() {
    }

    /** The quantity still working, such as "+2 W" for a buy of 3 with 1 filled. */
    public static String working(OrderStatusLeg leg) {
        // The quantities are converted through their text into BigDecimal, so the subtraction is
        // exact whatever numeric types they are.
        BigDecimal remaining = new BigDecimal(leg.getQuantity().toString())
                .subtract(new BigDecimal(leg.getFilledQuantity().toString()));
        // toPlainString keeps the text free of exponents.
        return signed(leg.getPositionType(), remaining.toPlainString()) + " W";
    }

    /** The position's quantity, such as "-5" for a short position of 5. */
    public static String quantity(PositionEntry position) {
        return signed(position.getPositionType(), position.getQuantity().toString());
    }

    private static String signed(PositionType positionType, String quantity) {
        // Any type that isn't long gets "-".
        return (positionType.isLong() ? "+" : "-") + quantity;
    }
}
