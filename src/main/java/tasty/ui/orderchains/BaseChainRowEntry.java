/*
 * Abstract base for a JavaScript-exposed row that pairs an order chain with one of its nodes and a
 * row type, all fixed at construction. Subclasses can override the null description source and the
 * false last-of-group default. The chain-level checks and the duration text use the whole chain,
 * not just this row's node.
 */
package tasty.ui.orderchains;

import com.dough.tw.orderchain.HasDescription;
import com.dough.tw.orderchain.OrderChain;
import com.dough.tw.orderchain.OrderChainNode;
import com.dough.tw.orderchain.OrderNode;

import java.util.concurrent.TimeUnit;

import jsinterop.annotations.JsMethod;
import jsinterop.annotations.JsProperty;

import tasty.ui.boule.UiOrderChainStatisticsMulti;

public abstract class BaseChainRowEntry {

	private static final double MILLISECONDS_PER_DAY = TimeUnit.DAYS.toMillis(1l);
	private static final double MILLISECONDS_PER_HOUR = TimeUnit.HOURS.toMillis(1l);
	private final OrderChain orderChain;
	private final OrderChainNode node;
	private final OrderChainRowType type;

	public BaseChainRowEntry(OrderChain orderChain, OrderChainNode node, OrderChainRowType type) {
		this.orderChain = orderChain;
		this.node = node;
		this.type = type;
	}

	@JsProperty public OrderChain getOrderChain() {
		return this.orderChain;
	}

	@JsProperty public OrderChainNode getNode() {
		return this.node;
	}

	/**
	 * Default is null; subclasses supply the object that describes the row.
	 */
	@JsMethod public HasDescription getDescriptionSource() {
		return null;
	}

	/**
	 * Compares with ==, so it is true only for the same instance that was given at construction.
	 */
	@JsMethod public boolean isA(OrderChainRowType type) {
		return this.type == type;
	}

	public boolean isLastOfGroup() {
		return false;
	}

	/**
	 * Scans every node of the chain, not only this row's node, and returns false at the first
	 * OrderNode with a null snapshot; other node types are skipped, and a chain with no OrderNodes
	 * yields true.
	 */
	public boolean hasMarketSnapshots() {
		for(OrderChainNode node: getOrderChain().getNodes())
			if (node instanceof OrderNode) {
				OrderNode orderNode = (OrderNode) node;
				if (orderNode.getMarketStateSnapshot() == null)
					return false;
			}
		return true;
	}

	@JsProperty public String getDuration() {
		return UiOrderChainStatisticsMulti.DURATION.format(this.orderChain);
	}

}
