/*
 * Turns a getter into a KeyAccessor whose key always comes from the value, so keyed containers can
 * find values by it while any attempt to assign a key fails.
 */
package com.dough.trade.model;

import com.dough.util.KeyAccessor;

import java.util.function.Function;

/** A key accessor whose key is read from the value and can't be assigned. */
public final class ReadOnlyKeyAccessor<K, V> implements KeyAccessor<K, V> {
    private final Function<V, K> getter;

    public ReadOnlyKeyAccessor(Function<V, K> getter) {
        this.getter = getter;
    }

    @Override
    public K get(V value) {
        return getter.apply(value);
    }

    @Override
    public void set(V value, K key) {
        // Throws on every call, so a container using this accessor can never put a value under a
        // different key.
        throw new UnsupportedOperationException();
    }
}
