package tasty.ui.boule;

import com.dough.trade.model.Cost;
import com.dough.util.NumberFormatUtil;

import java.util.function.Function;

import tasty.common.Percent;
import tasty.ui.position.CapitalRequirementsRow;

/**
 * The cell fields of a capital requirements row.
 */
public final class UiCapitalRequirementsRow {
    /**
     * Identity formatting shows the description unchanged.
     */
    public static final UiBouleBaseField<String, CapitalRequirementsRow> DESCRIPTION =
            new UiBouleBaseField<>(CapitalRequirementsRow::getDescription, Function.identity());
    public static final UiBouleBaseField<Cost, CapitalRequirementsRow> BUYING_POWER =
            cost(CapitalRequirementsRow::getBuyingPower);
    /**
     * Percent text strips trailing zeros, so 12.50 shows as "12.5%" and zero as "0%".
     */
    public static final UiBouleBaseField<Percent, CapitalRequirementsRow> MARGIN_USAGE_PERCENT =
            percent(CapitalRequirementsRow::getMarginUsagePercent);
    public static final UiBouleBaseField<Cost, CapitalRequirementsRow> INITIAL_REQUIREMENT =
            cost(CapitalRequirementsRow::getInitialRequirement);
    public static final UiBouleBaseField<Cost, CapitalRequirementsRow> MAINTENANCE =
            cost(CapitalRequirementsRow::getMaintenance);
    /**
     * The three charge columns use the same Cost text as buying power.
     */
    public static final UiBouleBaseField<Cost, CapitalRequirementsRow> ALT_MIN =
            cost(CapitalRequirementsRow::getAlternativeMinimumCharge);
    public static final UiBouleBaseField<Cost, CapitalRequirementsRow> FINRA_ALT_MIN =
            cost(CapitalRequirementsRow::getFinraAlternativeMinimumCharge);
    public static final UiBouleBaseField<Cost, CapitalRequirementsRow> ALT_MIN_VEGA =
            cost(CapitalRequirementsRow::getAlternativeVegaMinimumCharge);
    /**
     * The down and up columns share the percent formatting but read separate getters.
     */
    public static final UiBouleBaseField<Percent, CapitalRequirementsRow> ERP_DOWN_PROFIT_LOSS =
            percent(CapitalRequirementsRow::getExpectedPriceRangeDown);
    public static final UiBouleBaseField<Percent, CapitalRequirementsRow> ERP_UP_PROFIT_LOSS =
            percent(CapitalRequirementsRow::getExpectedPriceRangeUp);
    /**
     * Also shown as a percentage.
     */
    public static final UiBouleBaseField<Percent, CapitalRequirementsRow> POINT_OF_NO_RETURN =
            percent(CapitalRequirementsRow::getPointOfNoReturn);

    private UiCapitalRequirementsRow() {
    }

    /**
     * Fixes the value type to Cost, so every money column formats alike.
     */
    private static UiBouleBaseField<Cost, CapitalRequirementsRow> cost(Function<CapitalRequirementsRow, Cost> getter) {
        return new UiBouleBaseField<>(getter, Cost::toString);
    }

    /**
     * Fixes the value type to Percent; no rounding happens here, so every stored digit is shown.
     */
    private static UiBouleBaseField<Percent, CapitalRequirementsRow> percent(Function<CapitalRequirementsRow, Percent> getter) {
        return new UiBouleBaseField<>(getter, NumberFormatUtil::percent);
    }
}
