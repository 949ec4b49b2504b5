/*
 * Decides whether a position can be rolled, from its asset type and the event-contract check on
 * its security.
 */
package tasty.ui.orderentry.futuresroll;

import com.dough.trade.model.AssetType;
import com.dough.trade.model.FuturesContract;
import com.dough.trade.model.PositionEntry;

import javax.inject.Inject;

/** Rolls futures positions into a later contract month. */
public class FuturesRollEntryManager {

    @Inject
    public FuturesRollEntryManager() {
    }

    /**
     * Only outright futures roll; options on futures and the CME's event contracts, which settle
     * rather than roll, do not.
     */
    public boolean canRoll(PositionEntry positionEntry) {
        // Both checks must hold; for any other asset type the && returns false before the event
        // check runs.
        return AssetType.FUTURES == positionEntry.getAssetType() && !FuturesContract.isCmeEventContract(positionEntry.getSecurity());
    }
}
