/*
 * Keeps a key index beside the list. Every change passes through ArrayProxy.splice, whose applied
 * hook updates the keys before array observers run, so findByKey agrees with the list whenever
 * observers fire.
 */
package com.dough.util;

import com.dough.boule.ArrayEvent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

/** An {@link ArrayProxy} indexed by the items' keys; the creator makes the item for a new key. */
public class ArrayProxyMap<K, V> extends ArrayProxy<V> {
    private final KeyAccessor<K, V> keyAccessor;
    private final Function<? super K, ? extends V> creator;
    private final Map<K, V> byKey = new HashMap<>();

    public ArrayProxyMap(Class<V> valueType, KeyAccessor<K, V> keyAccessor, Function<? super K, ? extends V> creator) {
        this.keyAccessor = keyAccessor;
        this.creator = creator;
    }

    /** For maps that never create items. */
    public static <K, V> Function<K, V> noCreator() {
        return key -> {
            throw new UnsupportedOperationException("no creator for " + key);
        };
    }

    public V findByKey(K key) {
        return byKey.get(key);
    }

    public V findByKeyElseCreate(K key) {
        V value = findByKey(key);
        if (value == null) {
            value = creator.apply(key);
            // Adding goes through splice, so creating an item fires an array event and indexes the
            // new item.
            add(value);
        }
        return value;
    }

    public V removeByKeyReturnValue(K key) {
        V value = findByKey(key);
        if (value != null) {
            // remove(Object) finds the item by equals and removes it through remove(int), so it
            // fires one event.
            remove(value);
        }
        return value;
    }

    public boolean removeByKey(K key) {
        return removeByKeyReturnValue(key) != null;
    }

    public List<V> values() {
        return new ArrayList<>(this);
    }

    @Override
    protected void applied(ArrayEvent<V> event) {
        // Removals are applied before additions, so a set that swaps in an item with the same key
        // leaves the new one indexed. The two-argument remove only drops a key still mapped to
        // that exact item.
        event.toRemovedIterable().forEach(value -> byKey.remove(keyAccessor.get(value), value));
        event.toAddedIterable().forEach(value -> byKey.put(keyAccessor.get(value), value));
    }
}
