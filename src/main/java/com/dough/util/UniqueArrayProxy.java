/*
 * Keeps the list free of duplicates by filtering every splice, the single path by which items are
 * inserted here. Added items that are already present, or repeated among themselves, are dropped
 * before the parent splice runs.
 */
package com.dough.util;

import com.dough.boule.ArrayEvent;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/** An {@link ArrayProxy} that holds each item once: adding an item already present does nothing. */
public class UniqueArrayProxy<T> extends ArrayProxy<T> {

    @Override
    protected ArrayEvent<T> splice(int start, int count, Collection<? extends T> added) {
        // Items in the replaced range are removed from the comparison copy, so a replaced item may
        // be added back.
        List<T> kept = new ArrayList<>(this);
        kept.subList(start, start + count).clear();
        // The LinkedHashSet keeps the added order and drops repeats: replacing b in [a,b,c] with
        // [c,d,d] inserts only d, giving [a,d,c].
        Set<T> fresh = new LinkedHashSet<>(added);
        fresh.removeAll(kept);
        return super.splice(start, count, fresh);
    }
}
