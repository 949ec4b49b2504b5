/*
 * Adds no methods to ReadOnlyProperty; the Boule property types implement it.
 */
package com.dough.boule;

public interface BouleReadOnlyProperty<T> extends ReadOnlyProperty<T> {
}
