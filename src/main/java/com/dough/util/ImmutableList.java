/*
 * Delegates to List.of, so the list can't be modified and a null item throws.
 */
package com.dough.util;

import java.util.List;

public final class ImmutableList {

    private ImmutableList() {
    }

    @SafeVarargs
    public static <T> List<T> of(T... items) {
        return List.of(items);
    }
}
