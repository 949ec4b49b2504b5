// Stands in for the backend's option chain service: it serves the option chains (expirations with
// their strikes) that the caller puts, by underlying security.
package com.dough.service;

import com.dough.trade.model.OptionExpiration;
import com.dough.trade.model.Security;
import com.dough.util.WrappedRequestState;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

public class OptionChainService {
    private final Map<Security, List<OptionExpiration>> chains = new HashMap<>();

    @Inject
    public OptionChainService() {
    }

    public void putOptionChain(Security underlying, List<OptionExpiration> expirations) {
        chains.put(underlying, expirations);
    }

    /** The underlying's expirations, or an error when none were put. */
    public WrappedRequestState<List<OptionExpiration>> fetchOptionChain(Security underlying) {
        List<OptionExpiration> chain = chains.get(underlying);
        return null == chain ? WrappedRequestState.wrappedError("No option chain for " + underlying)
            : WrappedRequestState.wrappedSuccess(chain);
    }
}
