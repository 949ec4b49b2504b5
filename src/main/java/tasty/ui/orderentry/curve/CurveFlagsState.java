/*
 * Keeps the curve's flag list. setEntries tears down the current flags, builds new ones from the
 * given positions and working-order legs, and swaps the list in one call. Flags are never reused
 * between calls, and the state's own tear-down releases whatever flags remain.
 */
package tasty.ui.orderentry.curve;

import com.dough.boule.BouleArray;
import com.dough.boule.BouleObject;
import com.dough.trade.model.OrderStatus;
import com.dough.trade.model.PositionEntry;
import com.dough.trade.model.Quote;
import com.dough.util.ArrayProxy;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import tasty.runloop.RunLoop;

/** The curve's flags: one for each position and one for each leg of each working order. */
public class CurveFlagsState extends BouleObject {

    private final BouleArray<CurveFlag<?>> flags = new ArrayProxy<>();
    private final RunLoop runLoop;

    @Inject
    public CurveFlagsState(RunLoop runLoop) {
        this.runLoop = runLoop;
        // Makes tearing down this state also stop every current flag's updaters.
        registerForTearDown(() -> flags.forEach(CurveFlag::tearDown));
    }

    /**
     * Replaces the flags with those of the underlying's positions and working orders; stock orders
     * that follow the market use the underlying's quote, which may be null.
     */
    public void setEntries(List<PositionEntry> positions, List<OrderStatus> workingOrders, Quote underlyingQuote) {
        // The old flags are torn down first, so their updaters stop before the replacements start.
        flags.forEach(CurveFlag::tearDown);
        List<CurveFlag<?>> next = new ArrayList<>();
        positions.forEach(position -> next.add(CurveFlag.position(runLoop, position)));
        // Adds one flag per leg, not per order. Example: 2 positions and one 3-leg order give 5
        // flags.
        workingOrders.forEach(order -> order.getLegs()
                .forEach(leg -> next.add(CurveFlag.working(runLoop, leg, underlyingQuote))));
        // The whole list is replaced in a single call, not flag by flag.
        flags.setAll(next);
    }

    public BouleArray<CurveFlag<?>> getFlags() {
        return flags;
    }
}
