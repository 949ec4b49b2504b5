/*
 * Defines the two left-aligned, medium-width columns of an order status table, each tied to a
 * UiOrderStatus field, with @JsType exposing the enum to JavaScript.
 */
package tasty.ui.boule.table;

import com.dough.trade.model.OrderStatus;

import java.util.Comparator;

import jsinterop.annotations.JsType;

import tasty.ui.boule.UiBouleBaseField;
import tasty.ui.boule.UiOrderStatus;
import tasty.ui.util.TextAlignment;
import tasty.ui.util.WidthSize;

@JsType
public enum FixedOrderStatusRowColumnType implements BouleColumnType<OrderStatus> {
    STATUS(UiOrderStatus.VISUAL_STATE, WidthSize.MEDIUM, TextAlignment.LEFT),
    SYMBOL(UiOrderStatus.UNDERLYING_SYMBOL, WidthSize.MEDIUM, TextAlignment.LEFT);

    private final UiBouleBaseField<?, OrderStatus> bouleField;
    private final WidthSize widthSize;
    private final TextAlignment textAlignment;

    /**
     * Width comes before alignment here, the reverse of the capital requirements column
     * constructors, so arguments have to follow this order.
     */
    FixedOrderStatusRowColumnType(final UiBouleBaseField<?, OrderStatus> bouleField,
                                  final WidthSize widthSize, final TextAlignment textAlignment) {
        this.bouleField = bouleField;
        this.widthSize = widthSize;
        this.textAlignment = textAlignment;
    }

    @Override
    public UiBouleBaseField<?, OrderStatus> getBouleField() {
        return bouleField;
    }

    /**
     * Returns null for both constants, so neither column supplies a sort order and code reading
     * comparators from this enum gets null.
     */
    @Override
    public Comparator<? super OrderStatus> getComparator() {
        return null;
    }

    @Override
    public WidthSize getWidthSize() {
        return widthSize;
    }

    @Override
    public TextAlignment getTextAlignment() {
        return textAlignment;
    }
}
