/*
 * Forwards events to an observer that is reachable only through a WeakReference.
 */
package com.dough.boule;

import java.lang.ref.WeakReference;

/**
 * Holds its observer weakly, so that the observed object doesn't keep the observer's owner alive.
 * The owner keeps a strong reference to the wrapped observer for as long as it listens.
 */
public class WeakObserver<E extends Event> implements Observer<E> {
    private final WeakReference<Observer<E>> observer;

    public WeakObserver(Observer<E> observer) {
        this.observer = new WeakReference<>(observer);
    }

    @Override
    public void handle(E event) {
        // Once the target has been collected, events are dropped silently while this wrapper stays
        // registered.
        Observer<E> target = observer.get();
        if (target != null) {
            target.handle(event);
        }
    }
}
