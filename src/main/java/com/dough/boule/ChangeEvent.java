/*
 * Carries the old and new values of a keyed change; willTrigger creates one only when the two
 * differ by Objects.equals.
 */
package com.dough.boule;

/** A value under a key changed from the old value to the new one. */
public class ChangeEvent extends Event {
    private final Object oldValue;
    private final Object newValue;

    public ChangeEvent(Object source, Key key, Object oldValue, Object newValue) {
        super(source, key);
        this.oldValue = oldValue;
        this.newValue = newValue;
    }

    public Object getOldValue() {
        return oldValue;
    }

    public Object getNewValue() {
        return newValue;
    }
}
