/*
 * Builds a comparator that orders items by an extracted key. Null keys come before all others, and
 * non-null keys compare by their own compareTo.
 */
package tasty.common.util;

import java.util.Comparator;
import java.util.function.Function;

public final class ComparatorUtil {

    private ComparatorUtil() {
    }

    /** Compares items by the key the accessor gives, in natural order with null keys first. */
    public static <T, U extends Comparable<? super U>> Comparator<T> accessorNullsFirst(
            Function<? super T, ? extends U> accessor) {
        return Comparator.comparing(accessor, Comparator.nullsFirst(Comparator.naturalOrder()));
    }
}
