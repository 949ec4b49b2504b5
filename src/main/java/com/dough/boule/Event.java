/*
 * Base of every event: its source and the key it is delivered under, by which BouleObject.trigger
 * routes it.
 */
package com.dough.boule;

/** Something that happened on a source object, under a key (null for events without one). */
public class Event {
    private final Object source;
    private final Key key;

    public Event(Object source, Key key) {
        this.source = source;
        this.key = key;
    }

    public Object getSource() {
        return source;
    }

    public Key getKey() {
        return key;
    }
}
