/*
 * A context menu entry for an order chain row that takes its title, icon and tag from the market
 * state snapshots action and exposes the row to JavaScript as a property beside that tag.
 */
package tasty.ui.position;

import jsinterop.annotations.JsProperty;

import tasty.ui.orderchains.BaseChainRowEntry;
import tasty.ui.util.BouleMenuItem;

/** The order chain row's entry that opens the market state snapshots of the chain's orders. */
public class ViewMarketStateSnapshotsMenuItem extends BouleMenuItem {
    private final BaseChainRowEntry row;

    public ViewMarketStateSnapshotsMenuItem(BaseChainRowEntry row) {
        super(ManagePositionAction.MARKET_STATE_SNAPSHOTS.getTitle(), ManagePositionAction.MARKET_STATE_SNAPSHOTS.getIcon(),
            ManagePositionAction.MARKET_STATE_SNAPSHOTS);
        this.row = row;
    }

    @JsProperty
    public BaseChainRowEntry getRow() {
        return row;
    }
}
