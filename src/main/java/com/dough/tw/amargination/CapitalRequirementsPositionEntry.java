/*
 * Wraps the one security that a group's position entry refers to; immutable once built.
 */
package com.dough.tw.amargination;

import com.dough.trade.model.Security;

/**
 * A security whose position a capital requirements group covers.
 */
public class CapitalRequirementsPositionEntry {
    private final Security security;

    public CapitalRequirementsPositionEntry(Security security) {
        this.security = security;
    }

    public Security getSecurity() {
        return security;
    }
}
