/*
 * Hands out one shared, live working-order array per underlying, so every view of an underlying
 * watches the same list.
 */
package tasty.ui.orderstatus;

import com.dough.boule.BouleArray;
import com.dough.trade.model.OrderStatus;
import com.dough.trade.model.Security;
import com.dough.util.ArrayProxy;

import java.util.HashMap;
import java.util.Map;

import javax.inject.Inject;

public class UnderlyingWorkingOrderStatusesManager {
    private final Map<Security, BouleArray<OrderStatus>> byUnderlying = new HashMap<>();

    @Inject
    public UnderlyingWorkingOrderStatusesManager() {
    }

    /** The underlying's working orders, which the host adds and removes as the backend reports. */
    public BouleArray<OrderStatus> get(Security underlyingSecurity) {
        // The array is created empty on the first request and reused afterwards; keys match by
        // Security equality.
        return byUnderlying.computeIfAbsent(underlyingSecurity, key -> new ArrayProxy<>());
    }
}
