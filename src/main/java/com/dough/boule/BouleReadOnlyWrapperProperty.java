/*
 * Adds nothing to BouleProperty: setValue stays public and getReadOnlyProperty returns this same
 * object.
 */
package com.dough.boule;

/** A property that its owner sets and that others see through {@link #getReadOnlyProperty()}. */
public class BouleReadOnlyWrapperProperty<T> extends BouleProperty<T> {

    public BouleReadOnlyWrapperProperty(BouleObject owner, Key key) {
        super(owner, key);
    }

    public BouleReadOnlyWrapperProperty(BouleObject owner, Key key, T initialValue) {
        super(owner, key, initialValue);
    }
}
