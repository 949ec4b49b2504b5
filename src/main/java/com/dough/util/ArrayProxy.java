/*
 * Implements an observable list whose every mutator funnels into splice. splice snapshots the
 * removed and added items into one ArrayEvent, notifies before-observers, applies the change to
 * the backing list, runs the applied hook and then notifies array observers. Subclasses use
 * applied to keep derived state in step before outside observers see the change.
 */
package com.dough.util;

import com.dough.boule.ArrayEvent;
import com.dough.boule.BouleArray;
import com.dough.boule.Observer;
import com.dough.boule.TearDownable;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.RandomAccess;

/**
 * A {@link BouleArray} on an ArrayList. Each change is a splice that fires one {@link ArrayEvent}
 * (removeAll and removeIf one per removed item). Like other observable objects, an array equals only itself.
 */
public class ArrayProxy<T> extends AbstractList<T> implements BouleArray<T>, RandomAccess {
    private final ArrayList<T> items = new ArrayList<>();
    private final List<Observer<ArrayEvent<T>>> beforeObservers = new ArrayList<>();
    private final List<Observer<ArrayEvent<T>>> observers = new ArrayList<>();

    @Override
    public T get(int index) {
        return items.get(index);
    }

    @Override
    public int size() {
        return items.size();
    }

    @Override
    public boolean add(T item) {
        // A single added item always makes an event, so this always returns true.
        return splice(size(), 0, Collections.singletonList(item)) != null;
    }

    @Override
    public void add(int index, T item) {
        splice(index, 0, Collections.singletonList(item));
    }

    @Override
    public boolean addAll(Collection<? extends T> added) {
        return addAll(size(), added);
    }

    @Override
    public boolean addAll(int index, Collection<? extends T> added) {
        // An empty collection gives no event and returns false.
        return splice(index, 0, added) != null;
    }

    @Override
    public T set(int index, T item) {
        // Both set and remove read their result from the event's removed items. An index out of
        // range fails in subList before any observer runs.
        return splice(index, 1, Collections.singletonList(item)).toRemovedIterable().get(0);
    }

    @Override
    public T remove(int index) {
        return splice(index, 1, List.of()).toRemovedIterable().get(0);
    }

    @Override
    protected void removeRange(int fromIndex, int toIndex) {
        splice(fromIndex, toIndex - fromIndex, List.of());
    }

    @Override
    public void setAll(Collection<? extends T> newItems) {
        splice(0, size(), newItems);
    }

    @Override
    public void sort(Comparator<? super T> comparator) {
        // Sorting a copy and passing it to setAll makes a sort one replace-all event, fired even
        // when the order doesn't change.
        List<T> sorted = new ArrayList<>(items);
        sorted.sort(comparator);
        setAll(sorted);
    }

    /** Replaces count items from start with the added ones; returns the event, null if none. */
    protected ArrayEvent<T> splice(int start, int count, Collection<? extends T> added) {
        // replaced is a live view, so it is copied into the event before the list changes.
        List<T> replaced = items.subList(start, start + count);
        if (replaced.isEmpty() && added.isEmpty()) {
            return null;
        }
        ArrayEvent<T> event = new ArrayEvent<>(this, start, new ArrayList<>(replaced), new ArrayList<>(added));
        notify(beforeObservers, event);
        items.subList(start, start + count).clear();
        // The inserted items are read from the event, so the list gets exactly the snapshot that
        // before-observers saw.
        items.addAll(start, event.toAddedIterable());
        // Bumping modCount makes AbstractList's iterators fail fast on a change made while they
        // iterate.
        modCount++;
        applied(event);
        notify(observers, event);
        return event;
    }

    /** Runs after a change, before the array observers. */
    protected void applied(ArrayEvent<T> event) {
    }

    @Override
    public TearDownable addArrayObserver(Observer<ArrayEvent<T>> observer) {
        observers.add(observer);
        return () -> observers.remove(observer);
    }

    @Override
    public TearDownable addArrayBeforeObserver(Observer<ArrayEvent<T>> observer) {
        beforeObservers.add(observer);
        return () -> beforeObservers.remove(observer);
    }

    @Override
    public void removeArrayObserver(Observer<?> observer) {
        observers.remove(observer);
    }

    @Override
    public void removeArrayBeforeObserver(Observer<?> observer) {
        beforeObservers.remove(observer);
    }

    @Override
    public boolean equals(Object other) {
        // Identity equality overrides AbstractList's element-wise equals, and hashCode matches it,
        // so two arrays with the same items are different keys.
        return this == other;
    }

    @Override
    public int hashCode() {
        return System.identityHashCode(this);
    }

    private void notify(List<Observer<ArrayEvent<T>>> list, ArrayEvent<T> event) {
        // Iterating over a copy lets an observer remove itself, or add another, during handle
        // without disturbing this loop.
        for (Observer<ArrayEvent<T>> observer : new ArrayList<>(list)) {
            observer.handle(event);
        }
    }
}
