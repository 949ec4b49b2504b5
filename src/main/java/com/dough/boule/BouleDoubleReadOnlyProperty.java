/*
 * Marks a read-only property whose value is a Double; it adds no methods.
 */
package com.dough.boule;

public interface BouleDoubleReadOnlyProperty extends BouleReadOnlyProperty<Double> {
}
