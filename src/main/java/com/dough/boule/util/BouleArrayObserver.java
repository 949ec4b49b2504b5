/*
 * Turns a source array's splices into removedItems and addedItems calls with index ranges,
 * removals always first, and can switch to another source. setSource detaches the old source
 * before attaching the new one.
 */
package com.dough.boule.util;

import com.dough.boule.BouleArray;
import com.dough.boule.TearDownable;

import java.util.ArrayList;
import java.util.List;

/** Follows one source array at a time and reports its removed and added items to a callback. */
public class BouleArrayObserver<T> {

    /** Items with their index range [start, end). */
    public interface Callback<T> {
        void removedItems(List<T> items, int start, int end);

        void addedItems(List<T> items, int start, int end);
    }

    private final Callback<T> callback;
    private BouleArray<T> source;
    private TearDownable listening;

    public BouleArrayObserver(Callback<T> callback) {
        this.callback = callback;
    }

    /** Follows the new source; with notifyExisting, reports the old items removed, the new added. */
    public void setSource(BouleArray<T> source, boolean notifyExisting) {
        // Example with notifyExisting: going from [a, b] to [c] gives removedItems([a, b], 0, 2),
        // then addedItems([c], 0, 1). Copies are passed so the callback never holds the live
        // array.
        if (this.source != null) {
            listening.tearDown();
            if (notifyExisting) {
                report(0, new ArrayList<>(this.source), List.of());
            }
        }
        this.source = source;
        // A null source only stops following; nothing new is attached.
        if (source != null) {
            listening = source.addArrayObserver(event -> report(event.getStartIndex(), event.toRemovedIterable(), event.toAddedIterable()));
            if (notifyExisting) {
                report(0, List.of(), new ArrayList<>(source));
            }
        }
    }

    public BouleArray<T> getSource() {
        return source;
    }

    private void report(int start, List<T> removed, List<T> added) {
        // An empty side is skipped; a splice at 3 that removes two items and adds one reports [3,
        // 5) and then [3, 4).
        if (!removed.isEmpty()) {
            callback.removedItems(removed, start, start + removed.size());
        }
        if (!added.isEmpty()) {
            callback.addedItems(added, start, start + added.size());
        }
    }
}
