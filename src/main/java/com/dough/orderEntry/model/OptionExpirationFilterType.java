/*
 * Filters option expirations by their type, with ALL letting every expiration through.
 */
package com.dough.orderEntry.model;

import com.dough.trade.model.OptionExpiration;
import com.dough.trade.model.OptionExpirationType;

/** Which expirations the order entry offers: all of them, or those of one listing cycle. */
public enum OptionExpirationFilterType {
    /**
     * The null type marks the filter that accepts everything.
     */
    ALL(null),
    REGULAR(OptionExpirationType.REGULAR),
    WEEKLY(OptionExpirationType.WEEKLY),
    QUARTERLY(OptionExpirationType.QUARTERLY),
    END_OF_MONTH(OptionExpirationType.END_OF_MONTH);

    private final OptionExpirationType expirationType;

    OptionExpirationFilterType(OptionExpirationType expirationType) {
        this.expirationType = expirationType;
    }

    /**
     * For ALL the check stops at the null type, so even a null expiration passes. Any other filter
     * needs exactly its own type, and throws on a null expiration.
     */
    public boolean accepts(OptionExpiration expiration) {
        return null == expirationType || expiration.getExpirationType() == expirationType;
    }
}
