/*
 * Keeps one text bundle per column enum class, filled in the constructor. getTitle finds the
 * bundle by the column's runtime class and asks it for that column's title. Only
 * PositionRowColumnType is registered here.
 */
package tasty.ui.boule.table;

import java.util.HashMap;
import java.util.Map;

import javax.inject.Inject;

import tasty.ui.util.TitleLookup;
import tasty.ui.util.TitleType;

/** Gives the titles of the columns of every table, from each column enum's text bundle. */
public class BouleColumnTextBundleFactory {
    private final Map<Class<?>, BouleColumnTextBundle<?>> bundles = new HashMap<>();

    @Inject
    public BouleColumnTextBundleFactory() {
        bundles.put(PositionRowColumnType.class, new BouleColumnTextBundle<>(PositionRowColumnType.values(),
                PositionRowColumnType.MARK, titles("Mark", "Mark"),
                PositionRowColumnType.COST, titles("Cost", "Cost"),
                PositionRowColumnType.NET_LIQUIDATING_VALUE, titles("Net Liq", "Net Liquidating Value"),
                PositionRowColumnType.PROFIT_LOSS, titles("P/L Open", "Open Profit/Loss"),
                PositionRowColumnType.MARGIN_REQUIREMENT, titles("Margin Req", "Margin Requirement")));
    }

    private static TitleLookup titles(String title, String descriptiveTitle) {
        // The compact and normal titles share the short text, and the descriptive title gets the
        // long one. For example, PROFIT_LOSS shows "P/L Open" twice and "Open Profit/Loss".
        return TitleLookup.titles(TitleType.COMPACT, title, TitleType.NORMAL, title, TitleType.DESCRIPTIVE, descriptiveTitle);
    }

    @SuppressWarnings("unchecked")
    public <T> TitleLookup getTitle(BouleColumnType<T> columnType) {
        // The lookup key is the column's getClass(). A column whose class has no bundle makes get
        // return null and throws NullPointerException.
        return ((BouleColumnTextBundle<BouleColumnType<T>>) bundles.get(columnType.getClass())).getTitle(columnType);
    }
}
