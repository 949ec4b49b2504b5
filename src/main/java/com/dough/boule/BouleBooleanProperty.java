/*
 * A Boolean property that starts at false unless given a value, and is its own read-only view.
 */
package com.dough.boule;

public class BouleBooleanProperty extends BouleProperty<Boolean> implements BouleBooleanReadOnlyProperty {

    public BouleBooleanProperty(BouleObject owner, Key key) {
        super(owner, key, false);
    }

    public BouleBooleanProperty(BouleObject owner, Key key, boolean initialValue) {
        super(owner, key, initialValue);
    }

    @Override
    public BouleBooleanReadOnlyProperty getReadOnlyProperty() {
        return this;
    }
}
