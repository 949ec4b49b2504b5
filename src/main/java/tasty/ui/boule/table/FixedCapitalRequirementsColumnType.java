/*
 * Defines the two capital requirements columns declared apart from the configurable figure
 * columns: a left-aligned symbol column and a right-aligned requirement column. It mirrors
 * CapitalRequirementsColumnType, turning an accessor and a value comparator into a row comparator
 * and storing what CapitalRequirementsUtil.createComparator returns. @JsType exposes the enum to
 * JavaScript through JsInterop.
 */
package tasty.ui.boule.table;

import androidx.annotation.Nullable;

import com.dough.trade.model.Cost;
import com.dough.trade.model.CostComparators;

import java.util.Comparator;
import java.util.function.Function;

import jsinterop.annotations.JsType;

import tasty.common.util.ComparatorUtil;
import tasty.ui.boule.UiBouleBaseField;
import tasty.ui.boule.UiCapitalRequirementsRow;
import tasty.ui.position.CapitalRequirementsRow;
import tasty.ui.position.CapitalRequirementsUtil;
import tasty.ui.util.TextAlignment;
import tasty.ui.util.WidthSize;

@JsType
public enum FixedCapitalRequirementsColumnType implements BouleColumnType<CapitalRequirementsRow> {
    /**
     * The lambda returns null for a null row instead of dereferencing it, so the key extractor
     * tolerates null rows. ComparatorUtil.accessorNullsFirst builds the row comparator from that
     * key.
     */
    DESCRIPTION(UiCapitalRequirementsRow.DESCRIPTION,
            ComparatorUtil.accessorNullsFirst(row ->
                    null == row ? null : row.getUnderlyingSecurity())),

    /**
     * Uses the reversed credit-before-debit order, so this column sorts costs the opposite way
     * from the cost columns of CapitalRequirementsColumnType.
     */
    BUYING_POWER_EFFECT(UiCapitalRequirementsRow.BUYING_POWER,
            CapitalRequirementsRow::getBuyingPower, CostComparators.CREDIT_BEFORE_DEBIT.reversed());

    private final UiBouleBaseField<?, CapitalRequirementsRow> bouleField;
    private final WidthSize widthSize;
    private final TextAlignment textAlignment;
    private final Comparator<CapitalRequirementsRow> comparator;

    FixedCapitalRequirementsColumnType(final UiBouleBaseField<?, CapitalRequirementsRow> bouleField,
                                       final TextAlignment textAlignment, final WidthSize widthSize,
                                       final Comparator<CapitalRequirementsRow> comparator) {
        this.bouleField = bouleField;
        this.widthSize = widthSize;
        this.textAlignment = textAlignment;
        this.comparator = CapitalRequirementsUtil.createComparator(comparator);
    }

    FixedCapitalRequirementsColumnType(final UiBouleBaseField<?, CapitalRequirementsRow> bouleField,
                                       final Function<CapitalRequirementsRow, Cost> comparatorFunction,
                                       final Comparator<Cost> comparator) {
        this(bouleField, TextAlignment.RIGHT, WidthSize.MEDIUM, Comparator.comparing(comparatorFunction, comparator));
    }

    /**
     * Takes a ready row comparator and fixes left alignment, which only DESCRIPTION uses; the Cost
     * overload above is right-aligned.
     */
    FixedCapitalRequirementsColumnType(final UiBouleBaseField<?, CapitalRequirementsRow> bouleField,
                                       final Comparator<CapitalRequirementsRow> comparator) {
        this(bouleField, TextAlignment.LEFT, WidthSize.MEDIUM, comparator);
    }

    @Override
    public UiBouleBaseField<?, CapitalRequirementsRow> getBouleField() {
        return bouleField;
    }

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
