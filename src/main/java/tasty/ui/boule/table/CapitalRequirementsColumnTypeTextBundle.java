/*
 * Supplies header titles for every CapitalRequirementsColumnType constant. It hands the superclass
 * the full values() array, followed by alternating pairs of a constant and its TitleLookup in
 * declaration order.
 */
package tasty.ui.boule.table;

import tasty.ui.util.TitleLookup;
import tasty.ui.util.TitleType;

public class CapitalRequirementsColumnTypeTextBundle extends BouleColumnTextBundle<CapitalRequirementsColumnType> {
    /**
     * Each TitleLookup maps the COMPACT, NORMAL and DESCRIPTIVE title types to a string. Most
     * columns repeat one string for all three, while the alternative minimum and EPR columns spell
     * the name out only in the DESCRIPTIVE form. A new enum constant needs its own pair here,
     * because values() will list it whether or not a title is supplied.
     */
    public CapitalRequirementsColumnTypeTextBundle() {
        // The list holds nine pairs, one for each enum constant, from MARGIN_USAGE_PERCENT through
        // POINT_OF_NO_RETURN.
        super(CapitalRequirementsColumnType.values(), CapitalRequirementsColumnType.MARGIN_USAGE_PERCENT,
                TitleLookup.titles(TitleType.COMPACT, "BP Usage %",
                        TitleType.NORMAL, "BP Usage %",
                        TitleType.DESCRIPTIVE, "BP Usage %"),
                CapitalRequirementsColumnType.INITIAL_REQUIREMENT,
                TitleLookup.titles(TitleType.COMPACT, "Initial Requirement",
                        TitleType.NORMAL, "Initial Requirement",
                        TitleType.DESCRIPTIVE, "Initial Requirement"),
                CapitalRequirementsColumnType.MAINTENANCE,
                TitleLookup.titles(TitleType.COMPACT, "Maintenance",
                        TitleType.NORMAL, "Maintenance",
                        TitleType.DESCRIPTIVE, "Maintenance"),
                CapitalRequirementsColumnType.ALT_MIN,
                TitleLookup.titles(TitleType.COMPACT, "Alt Min",
                        TitleType.NORMAL, "Alt Min",
                        TitleType.DESCRIPTIVE, "Alternative Minimum"),
                CapitalRequirementsColumnType.FINRA_ALT_MIN,
                TitleLookup.titles(TitleType.COMPACT, "FINRA Alt Min",
                        TitleType.NORMAL, "FINRA Alt Min",
                        TitleType.DESCRIPTIVE, "FINRA Alternative Minimum"),
                CapitalRequirementsColumnType.ALT_MIN_VEGA,
                TitleLookup.titles(TitleType.COMPACT, "Alt Min Vega",
                        TitleType.NORMAL, "Alt Min Vega",
                        TitleType.DESCRIPTIVE, "Alternative Minimum Vega"),
                CapitalRequirementsColumnType.EPR_DOWN_PROFIT_LOSS,
                TitleLookup.titles(TitleType.COMPACT, "EPR Dn",
                        TitleType.NORMAL, "EPR Dn",
                        TitleType.DESCRIPTIVE, "Expected Price Range Down"),
                CapitalRequirementsColumnType.EPR_UP_PROFIT_LOSS,
                TitleLookup.titles(TitleType.COMPACT, "EPR Up",
                        TitleType.NORMAL, "EPR Up",
                        TitleType.DESCRIPTIVE, "Expected Price Range Up"),
                CapitalRequirementsColumnType.POINT_OF_NO_RETURN,
                TitleLookup.titles(TitleType.COMPACT, "PNR",
                        TitleType.NORMAL, "PNR",
                        TitleType.DESCRIPTIVE, "Point of no Return"));
    }
}
