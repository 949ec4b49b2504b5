/*
 * A graph collector for the profit/loss equation; all collecting is done by GraphUtil.Collector
 * with the given context and equation.
 */
package tasty.ui.profitability;

import com.dough.math.util.Equation;

import tasty.ui.util.GraphRenderingUtil;
import tasty.ui.util.GraphUtil;

/** Keeps the price and the profit or loss of the selected positions at every step of the graph. */
public class TheoAccountProfitLossAcc extends GraphUtil.Collector {
    public TheoAccountProfitLossAcc(GraphRenderingUtil.Context context, Equation profitLossEquation) {
        super(context, profitLossEquation);
    }
}
