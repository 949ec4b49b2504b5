package com.dough.boule;

/** Names an observable value of a {@link BouleObject}; the property enums implement it. */
public interface Key {
}
