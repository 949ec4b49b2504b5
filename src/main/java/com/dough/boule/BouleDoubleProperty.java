/*
 * A Double property that starts at 0 unless given a value; getReadOnlyProperty returns the same
 * object, so a cast gives back write access.
 */
package com.dough.boule;

public class BouleDoubleProperty extends BouleProperty<Double> implements BouleDoubleReadOnlyProperty {

    public BouleDoubleProperty(BouleObject owner, Key key) {
        super(owner, key, 0d);
    }

    public BouleDoubleProperty(BouleObject owner, Key key, double initialValue) {
        super(owner, key, initialValue);
    }

    @Override
    public BouleDoubleReadOnlyProperty getReadOnlyProperty() {
        return this;
    }
}
