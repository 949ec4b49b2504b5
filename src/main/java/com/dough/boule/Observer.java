/*
 * The callback that BouleObject calls with each event it dispatches.
 */
package com.dough.boule;

@FunctionalInterface
public interface Observer<E extends Event> {
    void handle(E event);
}
