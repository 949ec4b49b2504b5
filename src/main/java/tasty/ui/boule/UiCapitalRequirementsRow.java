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
    public static final UiBouleBaseField<String, CapitalRequirementsRow> DESCRIPTION =
            new UiBouleBaseField<>("description", CapitalRequirementsRow::getDescription, Function.identity());
    public static final UiBouleBaseField<Cost, CapitalRequirementsRow> BUYING_POWER =
            cost("buyingPower", CapitalRequirementsRow::getBuyingPower);
    public static final UiBouleBaseField<Percent, CapitalRequirementsRow> MARGIN_USAGE_PERCENT =
            percent("marginUsagePercent", CapitalRequirementsRow::getMarginUsagePercent);
    public static final UiBouleBaseField<Cost, CapitalRequirementsRow> INITIAL_REQUIREMENT =
            cost("initialRequirement", CapitalRequirementsRow::getInitialRequirement);
    public static final UiBouleBaseField<Cost, CapitalRequirementsRow> MAINTENANCE =
            cost("maintenance", CapitalRequirementsRow::getMaintenance);
    public static final UiBouleBaseField<Cost, CapitalRequirementsRow> ALT_MIN =
            cost("altMin", CapitalRequirementsRow::getAlternativeMinimumCharge);
    public static final UiBouleBaseField<Cost, CapitalRequirementsRow> FINRA_ALT_MIN =
            cost("finraAltMin", CapitalRequirementsRow::getFinraAlternativeMinimumCharge);
    public static final UiBouleBaseField<Cost, CapitalRequirementsRow> ALT_MIN_VEGA =
            cost("altMinVega", CapitalRequirementsRow::getAlternativeVegaMinimumCharge);
    public static final UiBouleBaseField<Percent, CapitalRequirementsRow> ERP_DOWN_PROFIT_LOSS =
            percent("eprDown", CapitalRequirementsRow::getExpectedPriceRangeDown);
    public static final UiBouleBaseField<Percent, CapitalRequirementsRow> ERP_UP_PROFIT_LOSS =
            percent("eprUp", CapitalRequirementsRow::getExpectedPriceRangeUp);
    public static final UiBouleBaseField<Percent, CapitalRequirementsRow> POINT_OF_NO_RETURN =
            percent("pointOfNoReturn", CapitalRequirementsRow::getPointOfNoReturn);

    private UiCapitalRequirementsRow() {
    }

    private static UiBouleBaseField<Cost, CapitalRequirementsRow> cost(String name, Function<CapitalRequirementsRow, Cost> getter) {
        return new UiBouleBaseField<>(name, getter, Cost::toString);
    }

    private static UiBouleBaseField<Percent, CapitalRequirementsRow> percent(String name, Function<CapitalRequirementsRow, Percent> getter) {
        return new UiBouleBaseField<>(name, getter, NumberFormatUtil::percent);
    }
}
