/*
 * A read-only Boolean property whose one default method narrows change events to a plain boolean
 * for listeners.
 */
package com.dough.boule;

import java.util.function.Consumer;

public interface BouleBooleanReadOnlyProperty extends BouleReadOnlyProperty<Boolean> {

    /** Like addSimpleListener, with null read as false. */
    default TearDownable addBooleanListener(Consumer<Boolean> listener) {
        return addSimpleListener(value -> listener.accept(Boolean.TRUE.equals(value)));
    }
}
