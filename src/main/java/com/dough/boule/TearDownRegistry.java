/*
 * Stores tear-downs in registration order; register returns its argument so it can wrap a
 * creation, and ignores null.
 */
package com.dough.boule;

import java.util.ArrayList;
import java.util.List;

/** Collects tear-downs and runs them all, newest first, once. */
public class TearDownRegistry implements TearDownable {
    private final List<TearDownable> items = new ArrayList<>();

    public <T extends TearDownable> T register(T item) {
        if (item != null) {
            items.add(item);
        }
        return item;
    }

    @Override
    public void tearDown() {
        // Copying and clearing first makes a second tearDown do nothing and keeps items registered
        // during this run out of it; e.g. A, B, C registered run as C, B, A.
        List<TearDownable> copy = new ArrayList<>(items);
        items.clear();
        for (int i = copy.size() - 1; i >= 0; i--) {
            copy.get(i).tearDown();
        }
    }
}
