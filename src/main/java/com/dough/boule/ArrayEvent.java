/*
 * Carries one splice of a BouleArray: at startIndex the removed items were replaced by the added
 * ones. Its key is null, so BouleObject.trigger delivers it only to observers of every event.
 */
package com.dough.boule;

import java.util.List;

/** At the start index of a {@link BouleArray}, the removed items gave way to the added ones. */
public class ArrayEvent<T> extends Event {
    private final int startIndex;
    private final List<T> removed;
    private final List<T> added;

    public ArrayEvent(BouleArray<T> source, int startIndex, List<T> removed, List<T> added) {
        super(source, null);
        this.startIndex = startIndex;
        this.removed = removed;
        this.added = added;
    }

    public int getStartIndex() {
        return startIndex;
    }

    public List<T> toRemovedIterable() {
        return removed;
    }

    public List<T> toAddedIterable() {
        return added;
    }
}
