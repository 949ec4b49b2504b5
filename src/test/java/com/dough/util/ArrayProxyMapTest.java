/*
 * Checks ArrayProxyMap's keyed lookups and its change events. Values are keyed by the accessor's
 * get, and findByKeyElseCreate makes missing values with the creator. Each change fires the before
 * observer, then the array observer with the removed and added values.
 */
package com.dough.util;

import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

class ArrayProxyMapTest {

    @Test
    void findsCreatesAndRemovesByKey() {
        ArrayProxyMap<String, StringBuilder> map = new ArrayProxyMap<>(StringBuilder.class, new KeyAccessor<>() {
            @Override
            public String get(StringBuilder v) {
                return v.toString();
            }

            @Override
            public void set(StringBuilder v, String k) {
                throw new UnsupportedOperationException();
            }
        }, StringBuilder::new);
        List<String> seen = new ArrayList<>();
        // Records the size when each before event fires, which shows the event comes ahead of the
        // change.
        map.addArrayBeforeObserver(event -> seen.add("before " + map.size()));
        map.addArrayObserver(event -> seen.add(event.toRemovedIterable() + ">" + event.toAddedIterable()));

        StringBuilder a = map.findByKeyElseCreate("a");
        // A second call with an existing key returns the same object and, as the event list shows,
        // fires nothing.
        assertSame(a, map.findByKeyElseCreate("a"));
        map.findByKeyElseCreate("b");
        assertSame(a, map.removeByKeyReturnValue("a"));
        assertNull(map.findByKey("a"));
        // Removing a key that is already gone returns false and fires no events.
        assertFalse(map.removeByKey("a"));
        // Three changes give three pairs, with sizes 0, 1 and 2 before adding a, adding b and
        // removing a.
        assertEquals(List.of("before 0", "[]>[a]", "before 1", "[]>[b]", "before 2", "[a]>[]"), seen);
        ArrayProxyMap<String, String> plain = new ArrayProxyMap<>(String.class, null, ArrayProxyMap.noCreator());
        // With noCreator, a missing key cannot be created, so the call throws.
        assertThrows(UnsupportedOperationException.class, () -> plain.findByKeyElseCreate("x"));
    }
}
