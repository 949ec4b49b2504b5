/*
 * Recomputes the value from the whole owner on every event under any dependency key; setValue then
 * fires only when the result differs.
 */
package com.dough.boule.computed;

import com.dough.boule.BouleObject;
import com.dough.boule.BouleProperty;
import com.dough.boule.Key;

import java.util.function.Function;

/** A value of an owner, computed from the owner whenever one of the given keys fires. */
public class DerivedProperty<T, O extends BouleObject> extends BouleProperty<T> {

    public DerivedProperty(O owner, Key key, T initialValue, Function<O, T> compute, Key... dependencies) {
        // The initial value is taken as given, not computed, and stays until a dependency first
        // fires; the observers added here are never removed.
        super(owner, key, initialValue);
        for (Key dependency : dependencies) {
            owner.addObserver(dependency, event -> setValue(compute.apply(owner)));
        }
    }
}
