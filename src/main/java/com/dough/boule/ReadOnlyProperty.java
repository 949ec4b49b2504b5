/*
 * Reads and follows a value; the listener variants wrap an observer that reads the ChangeEvent's
 * new and old values, cast unchecked to T.
 */
package com.dough.boule;

import java.util.function.BiConsumer;
import java.util.function.Consumer;
import java.util.function.Function;

/** A value that can be read and followed. Every add method returns the tear-down that removes it. */
public interface ReadOnlyProperty<T> {

    T getValue();

    default T get() {
        return getValue();
    }

    TearDownable addObserver(Observer<? super ChangeEvent> observer);

    TearDownable addBeforeObserver(Observer<? super ChangeEvent> observer);

    @SuppressWarnings("unchecked")
    default TearDownable addListener(BiConsumer<T, T> listener) {
        return addObserver(event -> listener.accept((T) event.getOldValue(), (T) event.getNewValue()));
    }

    @SuppressWarnings("unchecked")
    default TearDownable addSimpleListener(Consumer<T> listener) {
        return addObserver(event -> listener.accept((T) event.getNewValue()));
    }

    /** A read-only property that follows this one through the function. */
    default <R> BouleReadOnlyProperty<R> thenApply(Function<? super T, ? extends R> function) {
        // The derived value is computed now from the current value and again on each change; its
        // fresh owner keeps its listeners apart, and an unchanged result fires nothing.
        BouleProperty<R> derived = new BouleProperty<>(new BouleObject(), null, function.apply(getValue()));
        addSimpleListener(value -> derived.setValue(function.apply(value)));
        return derived;
    }
}
