/*
 * Pairs an underlying with an observable array of its position entries. The underlying is fixed,
 * and whoever holds the object fills the array through getEntries.
 */
package com.dough.ui.manager;

import com.dough.boule.BouleArray;
import com.dough.trade.model.PositionEntry;
import com.dough.trade.model.Security;
import com.dough.util.ArrayProxy;

/** The position entries of one underlying across the included accounts. */
public class UniquePositionEntries {
    private final Security underlyingSecurity;
    private final ArrayProxy<PositionEntry> entries = new ArrayProxy<>();

    public UniquePositionEntries(Security underlyingSecurity) {
        this.underlyingSecurity = underlyingSecurity;
    }

    public Security getUnderlyingSecurity() {
        return underlyingSecurity;
    }

    public BouleArray<PositionEntry> getEntries() {
        return entries;
    }
}
