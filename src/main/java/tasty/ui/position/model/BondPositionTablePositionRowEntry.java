/*
 * A position row for a bond with a description given at construction; KEY_ACCESSOR keys such rows
 * by their position entry, so a row list can find the row of an entry.
 */
package tasty.ui.position.model;

import com.dough.trade.model.PositionEntry;
import com.dough.trade.model.ReadOnlyKeyAccessor;
import com.dough.util.KeyAccessor;

/** The row of a bond position, shown apart from the underlyings, with the bond's description. */
public class BondPositionTablePositionRowEntry extends PositionTablePositionRowEntry {
    public static final KeyAccessor<PositionEntry, BondPositionTablePositionRowEntry> KEY_ACCESSOR =
            new ReadOnlyKeyAccessor<>(BondPositionTablePositionRowEntry::getPositionEntry);

    private final String description;

    public BondPositionTablePositionRowEntry(PositionEntry positionEntry, String description) {
        // The quote supplier always yields null, so getUnderlyingQuote returns null for bond rows.
        super(positionEntry, () -> null);
        this.description = description;
    }

    public String getDescription() {
        return description;
    }
}
