/*
 * Lists the listing cycles an option expiration can belong to.
 */
package com.dough.trade.model;

/** The listing cycle of an option expiration. */
public enum OptionExpirationType {
    REGULAR,
    WEEKLY,
    QUARTERLY,
    END_OF_MONTH
}
