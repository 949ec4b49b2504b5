/*
 * Builds a bond's position row, taking its description text from the bond details service for the
 * entry's security.
 */
package tasty.ui.position;

import com.dough.service.BondDetailsService;
import com.dough.trade.model.PositionEntry;

import tasty.ui.position.model.BondPositionTablePositionRowEntry;

public final class PositionRowEntryUtil {
    private PositionRowEntryUtil() {
    }

    /** A bond's row, described by the bond details service. */
    public static BondPositionTablePositionRowEntry buildBondPositionRowEntry(PositionEntry entry, BondDetailsService bondDetailsService) {
        return new BondPositionTablePositionRowEntry(entry, bondDetailsService.getDescription(entry.getSecurity()));
    }
}
