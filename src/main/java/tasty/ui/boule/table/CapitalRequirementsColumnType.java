/*
 * Defines the sortable, right-aligned columns of the capital requirements table, one constant for
 * each figure of a CapitalRequirementsRow. Each constant names the UI field it shows and builds
 * its sort order from a row accessor plus a value comparator. Percentage columns compare with
 * Percent.COMPARATOR and money columns with CostComparators.CREDIT_BEFORE_DEBIT. The two short
 * constructors turn that pair into a row comparator and delegate to the full constructor, which
 * fixes medium width and right alignment. The full constructor stores the comparator as
 * CapitalRequirementsUtil.createComparator returns it.
 */
package tasty.ui.boule.table;

import androidx.annotation.Nullable;

import com.dough.trade.model.Cost;
import com.dough.trade.model.CostComparators;

import java.util.Comparator;
import java.util.function.Function;

import tasty.common.Percent;
import tasty.ui.boule.UiBouleBaseField;
import tasty.ui.boule.UiCapitalRequirementsRow;
import tasty.ui.position.CapitalRequirementsRow;
import tasty.ui.position.CapitalRequirementsUtil;
import tasty.ui.util.TextAlignment;
import tasty.ui.util.WidthSize;

public enum CapitalRequirementsColumnType implements BouleColumnType<CapitalRequirementsRow> {
    MARGIN_USAGE_PERCENT(UiCapitalRequirementsRow.MARGIN_USAGE_PERCENT,
            Percent.COMPARATOR, CapitalRequirementsRow::getMarginUsagePercent),

    /**
     * Cost columns pass the accessor before the comparator, while percentage columns pass the
     * comparator first, and that order selects the matching constructor.
     */
    INITIAL_REQUIREMENT(UiCapitalRequirementsRow.INITIAL_REQUIREMENT,
            CapitalRequirementsRow::getInitialRequirement,
            CostComparators.CREDIT_BEFORE_DEBIT),

    MAINTENANCE(UiCapitalRequirementsRow.MAINTENANCE,
            CapitalRequirementsRow::getMaintenance,
            CostComparators.CREDIT_BEFORE_DEBIT),

    ALT_MIN(UiCapitalRequirementsRow.ALT_MIN,
            CapitalRequirementsRow::getAlternativeMinimumCharge,
            CostComparators.CREDIT_BEFORE_DEBIT),

    FINRA_ALT_MIN(UiCapitalRequirementsRow.FINRA_ALT_MIN,
            CapitalRequirementsRow::getFinraAlternativeMinimumCharge,
            CostComparators.CREDIT_BEFORE_DEBIT),

    ALT_MIN_VEGA(UiCapitalRequirementsRow.ALT_MIN_VEGA,
            CapitalRequirementsRow::getAlternativeVegaMinimumCharge,
            CostComparators.CREDIT_BEFORE_DEBIT),
    
    EPR_DOWN_PROFIT_LOSS(UiCapitalRequirementsRow.ERP_DOWN_PROFIT_LOSS,
            Percent.COMPARATOR, CapitalRequirementsRow::getExpectedPriceRangeDown),

    EPR_UP_PROFIT_LOSS(UiCapitalRequirementsRow.ERP_UP_PROFIT_LOSS,
            Percent.COMPARATOR, CapitalRequirementsRow::getExpectedPriceRangeUp),

    POINT_OF_NO_RETURN(UiCapitalRequirementsRow.POINT_OF_NO_RETURN,
            Percent.COMPARATOR, CapitalRequirementsRow::getPointOfNoReturn);

    private final UiBouleBaseField<?, CapitalRequirementsRow> bouleField;
    private final WidthSize widthSize;
    private final TextAlignment textAlignment;
    private final Comparator<CapitalRequirementsRow> comparator;

    /**
     * Every constant reaches this constructor through one of the two below. The comparator is
     * stored as CapitalRequirementsUtil.createComparator returns it, not as passed, so
     * getComparator yields that result.
     */
    CapitalRequirementsColumnType(final UiBouleBaseField<?, CapitalRequirementsRow> bouleField,
                                  final TextAlignment textAlignment, final WidthSize widthSize,
                                  final Comparator<CapitalRequirementsRow> comparator) {
        this.bouleField = bouleField;
        this.widthSize = widthSize;
        this.textAlignment = textAlignment;
        this.comparator = CapitalRequirementsUtil.createComparator(comparator);
    }

    /**
     * Comparator.comparing extracts the Percent from each row and orders rows by
     * Percent.COMPARATOR on that value; for example, MARGIN_USAGE_PERCENT compares two rows by
     * their getMarginUsagePercent values. The parameter order differs from the Cost overload
     * because both erase to a Comparator and a Function, so with the same order the two
     * constructors would clash.
     */
    CapitalRequirementsColumnType(final UiBouleBaseField<?, CapitalRequirementsRow> bouleField,
                                  final Comparator<Percent> comparator,
                                  final Function<CapitalRequirementsRow, Percent> comparatorFunction) {
        this(bouleField, TextAlignment.RIGHT, WidthSize.MEDIUM, Comparator.comparing(comparatorFunction, comparator));
    }

    CapitalRequirementsColumnType(final UiBouleBaseField<?, CapitalRequirementsRow> bouleField,
                                  final Function<CapitalRequirementsRow, Cost> comparatorFunction,
                                  final Comparator<Cost> comparator) {
        this(bouleField, TextAlignment.RIGHT, WidthSize.MEDIUM, Comparator.comparing(comparatorFunction, comparator));
    }

    @Override
    public UiBouleBaseField<?, CapitalRequirementsRow> getBouleField() {
        return bouleField;
    }

    /**
     * Returns the comparator fixed at construction, and the same instance serves every sort of
     * this column.
     */
    @Override
    @Nullable
    public Comparator<CapitalRequirementsRow> getComparator() {
        return comparator;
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
