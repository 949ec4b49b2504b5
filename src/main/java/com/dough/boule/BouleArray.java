/*
 * A List with array observers that receive each splice as an ArrayEvent; every add method returns
 * the tear-down that detaches its observer.
 */
package com.dough.boule;

import java.util.Collection;
import java.util.List;
import java.util.function.Consumer;

/** A list whose before-observers see each change ahead of it and array observers after it. */
public interface BouleArray<T> extends List<T> {

    TearDownable addArrayObserver(Observer<ArrayEvent<T>> observer);

    TearDownable addArrayBeforeObserver(Observer<ArrayEvent<T>> observer);

    void removeArrayObserver(Observer<?> observer);

    void removeArrayBeforeObserver(Observer<?> observer);

    void setAll(Collection<? extends T> items);

    /** The listener gets the array after each change. */
    default TearDownable addSimpleArrayListener(Consumer<? super BouleArray<T>> listener) {
        // The event's details are ignored; the listener reads the whole array as it stands after
        // the change.
        return addArrayObserver(event -> listener.accept(this));
    }

    /** The first item, or null when the array is empty. */
    default T getFirstObject() {
        return isEmpty() ? null : get(0);
    }
}
