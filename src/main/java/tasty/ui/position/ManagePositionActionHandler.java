/*
 * Declares the operations that position actions delegate to: opening an order entry for an
 * account, closing positions outright or at a profit percent, starting bracket orders, futures
 * rolls and quick rolls. Every operation returns a RequestState, and the interface is exported to
 * JavaScript through its JsType annotation.
 */
package tasty.ui.position;

import com.dough.trade.model.BelongsToAccount;
import com.dough.trade.model.Cost;
import com.dough.trade.model.OrderEntry;
import com.dough.trade.model.PositionEntry;
import com.dough.util.RequestState;

import java.util.List;
import java.util.Map;

import jsinterop.annotations.JsMethod;
import jsinterop.annotations.JsType;

import tasty.common.Percent;
import tasty.common.Quantity;

@JsType
public interface ManagePositionActionHandler {
    RequestState openOrderEntry(OrderEntry orderEntry, BelongsToAccount account);

    RequestState closePositionEntries(List<PositionEntry> positionEntries);

    RequestState closeAtPercent(Percent percent, List<PositionEntry> positionEntries);

    /**
     * Takes a per-entry quantity map alongside the entry list, so the quantity to close can be set
     * separately for each position.
     */
    RequestState closePositionEntriesAtProfit(Percent percent, List<PositionEntry> positionEntries,
                                              Map<PositionEntry, Quantity> quantitiesToClose);

    /**
     * Extends the profit close with a limit price for the profit target and a price for the
     * stop-loss order.
     */
    RequestState closePositionEntriesAtProfitWithOrderChain(Percent profitTarget,
                                                            List<PositionEntry> positionEntries,
                                                            Map<PositionEntry, Quantity> quantitiesToClose,
                                                            Cost profitTargetLimitPrice,
                                                            Cost stopLossOrderPrice);

    RequestState startBracketOrder(PositionEntry positionEntry);

    /**
     * JavaScript has no method overloading, so this list overload is exported under its own name
     * to avoid clashing with the single-entry startBracketOrder.
     */
    @JsMethod(name = "startBracketOrderMultiLeg")
    RequestState startBracketOrder(List<PositionEntry> positionEntries);

    RequestState startRollFutures(PositionEntry positionEntry);

    RequestState quickRoll(PositionEntry positionEntry);

    /**
     * List counterpart of quickRoll for several entries at once.
     */
    RequestState quickRollEntries(List<PositionEntry> positionEntries);
}
