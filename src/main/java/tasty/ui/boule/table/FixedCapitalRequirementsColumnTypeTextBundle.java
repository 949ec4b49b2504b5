/*
 * Supplies header titles for both FixedCapitalRequirementsColumnType constants: DESCRIPTION is
 * titled Symbol and BUYING_POWER_EFFECT is titled Requirement. Each uses the same string for the
 * COMPACT, NORMAL and DESCRIPTIVE title types.
 */
package tasty.ui.boule.table;

import tasty.ui.util.TitleLookup;
import tasty.ui.util.TitleType;

public class FixedCapitalRequirementsColumnTypeTextBundle extends BouleColumnTextBundle<FixedCapitalRequirementsColumnType> {
    public FixedCapitalRequirementsColumnTypeTextBundle() {
        super(FixedCapitalRequirementsColumnType.values(), FixedCapitalRequirementsColumnType.DESCRIPTION,
                TitleLookup.titles(TitleType.COMPACT, "Symbol",
                        TitleType.NORMAL, "Symbol",
                        TitleType.DESCRIPTIVE, "Symbol"),
                FixedCapitalRequirementsColumnType.BUYING_POWER_EFFECT,
                TitleLookup.titles(TitleType.COMPACT, "Requirement",
                        TitleType.NORMAL, "Requirement",
                        TitleType.DESCRIPTIVE, "Requirement"));
    }
}
