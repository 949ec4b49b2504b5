/*
 * Keeps a list of position groups for one underlying; KEY_ACCESSOR reads that underlying as the
 * key and refuses to assign one.
 */
package com.dough.trade.model;

import com.dough.util.ArrayProxy;
import com.dough.util.KeyAccessor;
import tasty.ui.position.PositionGroupMode;

/** The position groups of one underlying in one account under one grouping mode. */
public class PositionGroups extends ArrayProxy<PositionGroup> {
    public static final KeyAccessor<Security, PositionGroups> KEY_ACCESSOR =
            new ReadOnlyKeyAccessor<>(PositionGroups::getUnderlyingSecurity);

    private final Security underlyingSecurity;

    public PositionGroups(PositionGroupMode mode, Account account, Security underlyingSecurity) {
        this.underlyingSecurity = underlyingSecurity;
    }

    public Security getUnderlyingSecurity() {
        return underlyingSecurity;
    }
}
