/*
 * Defines the money columns of the positions table. Each constant gets a getter for a nullable
 * Double. The constructor builds from that getter both the cell field and a comparator, so display
 * and sorting always read the same value. All columns share one width and alignment.
 */
package tasty.ui.boule.table;

import com.dough.trade.model.Security;
import com.dough.trade.position.SummaryPositionStatistics;
import com.dough.util.QuotePriceFormatter;

import java.util.Comparator;
import java.util.function.Function;
import java.util.function.ToDoubleFunction;

import tasty.ui.boule.UiBouleBaseField;
import tasty.ui.position.model.BasePositionRowEntry;
import tasty.ui.util.TextAlignment;
import tasty.ui.util.WidthSize;

/**
 * The columns a user can choose for the positions table; figures are signed (credits positive).
 * The margin requirement is an underlying's, so only its header shows it.
 */
public enum PositionRowColumnType implements BouleColumnType<BasePositionRowEntry> {
    /**
     * Null when the row has no position entry. Otherwise the value is that entry's mark.
     */
    MARK(row -> null == row.getPositionEntry() ? null : row.getPositionEntry().getMark()),
    COST(statistic(SummaryPositionStatistics::getCost)),
    NET_LIQUIDATING_VALUE(statistic(SummaryPositionStatistics::getNetLiquidatingValue)),
    PROFIT_LOSS(statistic(SummaryPositionStatistics::getProfitLoss)),
    MARGIN_REQUIREMENT(statistic(SummaryPositionStatistics::getMarginRequirement));

    private final UiBouleBaseField<Double, BasePositionRowEntry> bouleField;
    private final Comparator<BasePositionRowEntry> comparator;

    PositionRowColumnType(Function<BasePositionRowEntry, Double> getter) {
        // Every cell is formatted with a null Security, so no row's own security affects the text.
        bouleField = new UiBouleBaseField<>(getter, value -> QuotePriceFormatter.format(value, (Security) null));
        // Rows without a value sort first. Example: values 3, null and -5 sort as null, -5, 3.
        comparator = Comparator.comparing(getter, Comparator.nullsFirst(Comparator.naturalOrder()));
    }

    private static Function<BasePositionRowEntry, Double> statistic(ToDoubleFunction<SummaryPositionStatistics> figure) {
        // Gives null when the row has no statistics. Otherwise the primitive figure is boxed into
        // a Double.
        return row -> null == row.getStatistics() ? null : figure.applyAsDouble(row.getStatistics());
    }

    @Override
    public UiBouleBaseField<Double, BasePositionRowEntry> getBouleField() {
        return bouleField;
    }

    @Override
    public Comparator<BasePositionRowEntry> getComparator() {
        return comparator;
    }

    @Override
    public WidthSize getWidthSize() {
        // All columns of this enum share a medium width and right alignment.
        return WidthSize.MEDIUM;
    }

    @Override
    public TextAlignment getTextAlignment() {
        return TextAlignment.RIGHT;
    }
}
