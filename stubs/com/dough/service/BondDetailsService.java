// Stands in for the backend's bond reference data: it answers with the descriptions that the
// caller puts, by bond symbol.
package com.dough.service;

import com.dough.trade.model.Security;

import java.util.HashMap;
import java.util.Map;

import javax.inject.Inject;

public class BondDetailsService {
    private final Map<String, String> descriptions = new HashMap<>();

    @Inject
    public BondDetailsService() {
    }

    public void putDescription(String symbol, String description) {
        descriptions.put(symbol, description);
    }

    /** Such as "US Treasury 4.25% 11/15/2034"; null for an unknown bond. */
    public String getDescription(Security bond) {
        return descriptions.get(bond.getSymbol());
    }
}
