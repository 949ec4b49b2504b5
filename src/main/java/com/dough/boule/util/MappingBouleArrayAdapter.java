/*
 * Mirrors the source array index for index: each removal clears the same range in the result, and
 * each addition inserts the mapped items at the same start. The mapper runs once per added item,
 * so a replaced item is mapped again. The result stays in step only while nothing else writes to
 * it.
 */
package com.dough.boule.util;

import com.dough.boule.BouleArray;
import com.dough.util.ArrayProxy;

import java.util.List;
import java.util.function.Function;
import java.util.stream.Collectors;

/** Keeps a result array in step with a source array, mapping each item as it arrives. */
public class MappingBouleArrayAdapter<S, T> {
    private final ArrayProxy<T> result = new ArrayProxy<>();
    private final BouleArrayObserver<S> sourceObserver;

    public MappingBouleArrayAdapter(Function<? super S, ? extends T> mapper) {
        sourceObserver = new BouleArrayObserver<>(new BouleArrayObserver.Callback<S>() {
            @Override
            public void removedItems(List<S> items, int start, int end) {
                result.subList(start, end).clear();
            }

            @Override
            public void addedItems(List<S> items, int start, int end) {
                result.addAll(start, items.stream().map(mapper).collect(Collectors.toList()));
            }
        });
    }

    public void setSourceArray(BouleArray<S> source) {
        // With notifyExisting true, switching sources empties the result of the old items and maps
        // every item of the new source.
        sourceObserver.setSource(source, true);
    }

    public BouleArray<T> getResultArray() {
        return result;
    }
}
