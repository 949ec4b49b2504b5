/*
 * Lets generic code read a key from a value and write it back.
 */
package com.dough.util;

public interface KeyAccessor<K, V> {
    K get(V value);

    void set(V value, K key);
}
