/*
 * Answers questions about a group of security entries, such as an order's legs; each method
 * streams over the collection once and keeps no state.
 */
package com.dough.trade.util;

import com.dough.trade.model.SecurityEntry;

import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Questions asked of a group of positions or order legs. */
public final class SecurityEntriesUtil {

    private SecurityEntriesUtil() {
    }

    /** Whether any entry closes a position. */
    public static boolean hasClosingEntry(Collection<? extends SecurityEntry> entries) {
        return entries.stream().anyMatch(SecurityEntry::isClosing);
    }

    /** Whether any entry is an option, on equities or futures. */
    public static boolean hasOptions(Collection<? extends SecurityEntry> entries) {
        return entries.stream().anyMatch(entry -> entry.getAssetType().isOptionLike());
    }

    /** Whether any entry holds an underlying itself, such as shares or a future. */
    public static boolean hasUnderlyingEntry(Collection<? extends SecurityEntry> entries) {
        return entries.stream().anyMatch(SecurityEntry::isUnderlying);
    }

    /**
     * One multiplier for the group, the largest of its securities, so that shares count in
     * contracts beside their options (100 shares and an option both give 1); 1 when empty.
     */
    public static int getMultiplier(Collection<? extends SecurityEntry> entries) {
        // Takes the largest of the securities' multipliers; orElse(1) covers the empty group.
        return entries.stream().mapToInt(entry -> entry.getSecurity().getMultiplier()).max().orElse(1);
    }

    /**
     * Whether both hold the same securities on the same sides in the same quantities, in any
     * order. Two nulls are the same; a null and a list are not.
     */
    public static boolean isSameContentAndQuantity(List<? extends SecurityEntry> a, List<? extends SecurityEntry> b) {
        if (null == a || null == b) {
            // Both null gives true through the reference comparison; exactly one null gives false.
            return a == b;
        }
        // The size check only short-cuts, because equal count maps already imply equal sizes.
        return a.size() == b.size() && toCounts(a).equals(toCounts(b));
    }

    /**
     * Counts each (security, side, quantity) triple, so duplicates matter: two legs of A long 1
     * give {(A, long, 1): 2}, which differs from one leg of A long 2. The key lists compare
     * element by element through equals, so the model classes' equals decides what counts as the
     * same.
     */
    private static Map<List<Object>, Integer> toCounts(List<? extends SecurityEntry> entries) {
        Map<List<Object>, Integer> counts = new HashMap<>();
        for (SecurityEntry entry : entries) {
            counts.merge(Arrays.asList(entry.getSecurity(), entry.getPositionType(), entry.getQuantity()), 1, Integer::sum);
        }
        return counts;
    }
}
